/*
 * Starts the app's launcher activity the way the system does and checks the splash-to-menu
 * handover and the sound settings it leaves. launchToIndex resolves the launcher intent, builds
 * the splash, steps the main looper past its timer and returns the menu activity it started. The
 * tests then inspect the menu's buttons, background, saved preferences and background music
 * player.
 */
package com.brivira.car3dLine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.brivira.car3dOnline.game.R;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Job 1-2: the launcher splash hands over, after its timer, to the main menu. */
@RunWith(RobolectricTestRunner.class)
public class CmccLogoTest {

	@Before
	public void setUp() {
		// Reset first because the tests assert on GameData.bgMusicPlayer, a static that would
		// otherwise carry over from another test.
		Screens.resetMusic();
	}

	/** Starts the launcher activity the way the system does and lets its 2 s timer run out. */
	private static index launchToIndex() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Confirms the manifest's launcher entry is CmccLogo, so the test follows the real start
		// path rather than building the splash directly.
		assertEquals(CmccLogo.class.getName(), launch.getComponent().getClassName());
		Activity logo = Robolectric.buildActivity(CmccLogo.class, launch).setup().get();
		assertNotNull(((ImageView) logo.findViewById(R.id.startlogo)).getDrawable());
		// 1900 ms is just under the 2 s timer, so nothing may have started yet. The next 200 ms
		// crosses it, 2100 ms in all, and the splash must be finishing.
		ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
		assertNull("hands over only after the timer", shadowOf(logo).getNextStartedActivity());
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertTrue(logo.isFinishing());
		return Screens.next(logo, index.class);
	}

	@Test
	public void splashHandsOverToMenuWhichPlaysMusic() {
		index menu = launchToIndex();
		assertTrue(CmccLogo.screenWidth > 0 && CmccLogo.screenHeight > 0);
		assertTrue(Screens.prefs().getBoolean("soundOn", false));
		assertTrue(Screens.prefs().getBoolean("musicOn", false));
		int[] buttons = {R.id.index_playmod, R.id.index_danji, R.id.index_foot_guanyu,
				R.id.index_foot_shezhi, R.id.index_foot_bangzhu, R.id.index_foot_tuichu};
		int[] images = {R.drawable.lianwang_1, R.drawable.danji, R.drawable.index_foot_guanyu_0,
				R.drawable.index_foot_shezhi_0, R.drawable.index_foot_bangzhu_0, R.drawable.index_foot_tuichu_0};
		for (int i = 0; i < buttons.length; i++) {
			ImageView button = (ImageView) menu.findViewById(buttons[i]);
			assertEquals(View.VISIBLE, button.getVisibility());
			// buttons[i] and images[i] are paired by index, so adding a button means adding its
			// drawable at the same position.
			assertEquals(images[i], Screens.image(button.getDrawable()));
		}
		assertEquals(R.drawable.online_login_bg, Screens.image(menu.findViewById(R.id.lay).getBackground()));
		assertTrue(GameData.bgMusicPlayer.isPlaying());
		assertTrue(GameData.bgMusicPlayer.isLooping());
	}

	/** The splash keeps sound and music off only when both were off; the menu then stays silent. */
	@Test
	public void soundAndMusicBothOffStayOff() {
		// commit() writes the preferences synchronously, so both flags are off before the splash
		// reads them on launch.
		Screens.prefs().edit().putBoolean("soundOn", false).putBoolean("musicOn", false).commit();
		launchToIndex();
		assertFalse(Screens.prefs().getBoolean("soundOn", true));
		assertFalse(Screens.prefs().getBoolean("musicOn", true));
		assertFalse(GameData.bgMusicPlayer.isPlaying());
	}
}
