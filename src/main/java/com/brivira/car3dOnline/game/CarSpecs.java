/*
 * Three parallel tables indexed by the same car number, 0 to 4; car 4, for example, reads 280
 * km/h, 4.6 s and rating 9. The arrays are public and can be changed.
 */
package com.brivira.car3dOnline.game;

/**
 * The figures selectCar shows for the five online cars (index = car, in price order): top speed in
 * km/h, 0-100 km/h time in seconds (below 10) and a handling rating.
 */
public final class CarSpecs {
	public static int[] topSpeeds = {180, 200, 220, 250, 280};
	public static float[] accelTimes = {8.6f, 7.8f, 6.9f, 5.8f, 4.6f};
	public static int[] handlingRatings = {5, 6, 7, 8, 9};

	private CarSpecs() {
	}
}
