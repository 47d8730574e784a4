/*
 * Static tables of floats and drawable resource ids; final fixes only the array references, so any
 * caller can still overwrite the contents.
 */
package com.brivira.car3dOnline.xakj;

import com.brivira.car3dOnline.game.R;

public final class CarConfig {
	public static final float[] offsets = {
		0F, 0F, 5F, 5F, -5F, 0F, 0F
	};

	/**
	 * colorA through colorD each hold four floats in the 0 to 1 range with a last component of 1;
	 * colorA and colorC hold identical values.
	 */
	public static final float[] colorA = {
		0.4235294F, 0.4784314F, 0.6078432F, 1F
	};

	public static final float[] colorB = {
		0.5F, 0.5F, 0.5F, 1F
	};

	public static final float[] colorC = {
		0.4235294F, 0.4784314F, 0.6078432F, 1F
	};

	public static final float[] colorD = {
		0.5843138F, 0.5843138F, 0.6980392F, 1F
	};

	/**
	 * Seven rows of five floats each; the third value is 0 in every row.
	 */
	public static final float[][] carParams = {
		{
			6.5F, 0.17F, 0F, 1.4F, 0.12F
		}, {
			6.5F, 0.18F, 0F, 1.5F, 0.15F
		}, {
			6.4F, 0.19F, 0F, 1.65F, 0.13F
		}, {
			6F, 0.18F, 0F, 1.85F, 0.16F
		}, {
			6F, 0.19F, 0F, 2F, 0.18F
		}, {
			6F, 100.22F, 0F, 3.5F, 0.3F
		}, {
			6F, 0F, 0F, 3.5F, 0.3F
		}
	};

	/**
	 * Seven rows of three drawable ids, the same row count as carParams; several rows reuse the
	 * same images.
	 */
	public static final int[][] carImages = {
		{
			R.drawable.car3d_lansh, R.drawable.acceleration_1, R.drawable.eau2
		}, {
			R.drawable.car3d_huangsh, R.drawable.after_the_model, R.drawable.eau2
		}, {
			R.drawable.car3d_car3sh, R.drawable.app_car3d, R.drawable.eau2
		}, {
			R.drawable.car3d_car4sh, R.drawable.back, R.drawable.eau2
		}, {
			R.drawable.car3d_huangsh, R.drawable.again_1, R.drawable.eau2
		}, {
			R.drawable.car3d_huangsh, R.drawable.duo, R.drawable.shan2
		}, {
			R.drawable.car3d_car4sh, R.drawable.duo, R.drawable.car3d_red
		}
	};
}
