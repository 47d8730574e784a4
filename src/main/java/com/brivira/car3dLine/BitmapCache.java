/*
 * Static holders for one bitmap, its input stream and its decode options.
 */
package com.brivira.car3dLine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public final class BitmapCache {
	static BitmapFactory.Options bitmapOptions = null;
	static InputStream stream = null;
	static Bitmap bitmap = null;
}
