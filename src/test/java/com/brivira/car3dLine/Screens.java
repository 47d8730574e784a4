package com.brivira.car3dLine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Shared steps of the screen tests: music stand-in, prefs, following the app's own hand-overs. */
final class Screens {
	private Screens() {
	}

	/** Every data source plays as a 1 s clip; the menu music starts from a fresh player. */
	static void resetMusic() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		GameData.bgMusicPlayer = null;
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Moto3DActivity", Context.MODE_PRIVATE);
	}

	/** The screen `from` started last, built and shown as the system would; fails if it is not `cls`. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Class name of the screen `from` started last. */
	static String started(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** Resource id of the image a view shows (decoded through changeAcc). */
	static int image(Drawable d) {
		return shadowOf(((BitmapDrawable) d).getBitmap()).getCreatedFromResId();
	}

	/** Runs what is due on the main looper (dialog buttons act through it). */
	static void idle() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(v);
		v.performClick();
	}
}
