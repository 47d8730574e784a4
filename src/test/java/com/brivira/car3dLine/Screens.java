/*
 * Shared steps the car3dLine screen tests use to move through the app as a player would. They
 * build the main menu, click views, and follow each hand-over by reading the next started intent
 * and building that activity. Both next and started take that intent off the shadow's queue, so
 * for one hand-over only one of them can be used. prefs opens the same "Moto3DActivity" file the
 * screens write. lobbyAsGuest and awaitAlert wait with Loopback.idleUntil, which serves the
 * network replies.
 */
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
		// MediaInfo(1000, 0) gives each source a 1000 ms duration and no preparation delay, so no
		// audio file is needed.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Cleared so the next menu creates its player instead of reusing one left from an earlier
		// test.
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
		// Class names are compared, so a wrong hand-over fails showing both names.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Building with the started intent passes the screen the extras the previous screen set.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The login screen, reached from the main menu as the player does (the menu starts the music). */
	static login loginFromMenu() {
		index menu = Robolectric.buildActivity(index.class).setup().get();
		click(menu, com.brivira.car3dOnline.game.R.id.index_playmod);
		return next(menu, login.class);
	}

	/** The lobby after a quick (guest) login on the stand-in server, as the login screen opens it. */
	static selectChangci lobbyAsGuest() throws Exception {
		// Cleared first, so the wait on a non-empty list below ends only on this login's reply.
		com.jallatro.data.GameData.getInstance().clearItems();
		final login start = loginFromMenu();
		click(start, com.brivira.car3dOnline.game.R.id.login_guest);
		standin.Loopback.idleUntil(() -> start.isFinishing(), 5000);
		selectChangci lobby = next(start, selectChangci.class);
		standin.Loopback.idleUntil(() -> com.jallatro.net.GameContext.loginVerified, 5000);
		// The lobby's item list is in too, so its reply can't reach the lobby after a test has left it.
		standin.Loopback.idleUntil(() -> !com.jallatro.data.GameData.getInstance().getItems().isEmpty(), 5000);
		return lobby;
	}

	/** Class name of the screen `from` started last. */
	static String started(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Null when nothing was started; like next, this removes the intent from the queue.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** Resource id of the image a view shows (decoded through changeAcc). */
	static int image(Drawable d) {
		// The cast requires a BitmapDrawable; the result is the resource id the bitmap was decoded
		// from.
		return shadowOf(((BitmapDrawable) d).getBitmap()).getCreatedFromResId();
	}

	/** Waits (serving the network replies) for an alert dialog other than a progress dialog. */
	static android.app.AlertDialog awaitAlert() throws Exception {
		return awaitAlert(5000);
	}

	static android.app.AlertDialog awaitAlert(long timeoutMs) throws Exception {
		standin.Loopback.idleUntil(() -> {
			android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
			// ProgressDialog extends AlertDialog, so progress dialogs are skipped to wait for a
			// real alert.
			return d != null && !(d instanceof android.app.ProgressDialog);
		}, timeoutMs);
		return org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Runs what is due on the main looper (dialog buttons act through it). */
	static void idle() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static void click(Activity a, int id) {
		View v = a.findViewById(id);
		// Fails here on a wrong id rather than with a NullPointerException on the click.
		assertNotNull(v);
		v.performClick();
	}
}
