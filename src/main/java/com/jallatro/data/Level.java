/*
 * Holds a level id and difficulty fixed at construction, plus three growing lists of scores,
 * bonuses and times. The add methods box ints as Integer and floats as Float, and the getters
 * return the live lists.
 */
package com.jallatro.data;

import java.util.ArrayList;

public final class Level {
	int levelId = 0;
	ArrayList scores = new ArrayList();
	ArrayList bonuses = new ArrayList();
	ArrayList times = new ArrayList();
	int difficulty = 0;

	public Level(int id, int diff) {
		levelId = id;
		difficulty = diff;
	}

	public final void addScore(int s) {
		scores.add(s);
	}

	public final int getLevelId() {
		return levelId;
	}

	public final void addBonus(int b) {
		bonuses.add(b);
	}

	public final ArrayList getScores() {
		return scores;
	}

	public final ArrayList getBonuses() {
		return bonuses;
	}

	public final ArrayList getTimes() {
		return times;
	}

	public final void addTime(float t) {
		times.add(Float.valueOf(t));
	}
}
