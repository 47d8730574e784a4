/*
 * Plain mutable record of one seat; name starts empty and index at -1, every other field at zero.
 */
package com.jallatro.data;

/**
 * Player -- one seat of a room as the server reports it.
 */
public final class Player {
	public int userId;
	public String name = "";
	public int sex;
	/** Face (avatar) index. */
	public int img;
	public int start;
	/** Seat number; -1 until the server gives one. */
	public int index = -1;
	public int ts;
	public int distance;
	public float speed;
	public float steering;
	public int pos;
	public int moto;
	/** Race score (wscore). */
	public int winScore;
	public int winMoney;
	public int times;
	public long updateTime;
}
