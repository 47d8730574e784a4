/*
 * Two static ints shared process-wide; they start at 0 until assigned.
 */
package com.brivira.car3dOnline.xakj;

public final class GameState {
	public static int firstValue;
	public static int secondValue;
}
