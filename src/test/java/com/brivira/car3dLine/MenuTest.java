/*
 * Covers the index menu and the about, help and settings screens it opens, all built with no
 * network. setUp turns sound and music on in the preferences and builds a new menu for each test.
 * Images are checked by comparing the int from Screens.image with R.drawable ids. Several checks
 * read static state, such as GameData.coinMode, pointLabel, bgMusicPlayer and MainMenuRenderer's
 * flags, which the menu's clicks set before they start the next activity.
 */
package com.brivira.car3dLine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivira.car3dOnline.game.MainMenuRenderer;
import com.brivira.car3dOnline.game.R;
import com.brivira.car3dOnline.game.car3DActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 3-12: the main menu and the screens it opens without the network. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	private index menu;

	@Before
	public void setUp() {
		Screens.resetMusic();
		// Both switches start on, so the music is playing when settings opens (checked after the
		// settings screen starts).
		Screens.prefs().edit().putBoolean("soundOn", true).putBoolean("musicOn", true).commit();
		menu = Robolectric.buildActivity(index.class).setup().get();
	}

	private static int image(index a, int id) {
		return Screens.image(((ImageView) a.findViewById(id)).getDrawable());
	}

	private static void touch(ImageView v, int action) {
		long t = SystemClock.uptimeMillis();
		// Builds an event at point (1, 1) with metaState 0 and the same down time and event time,
		// and dispatches it so the view's touch handling runs as it would for a finger.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
	}

	@Test
	public void pressedButtonShowsItsPressedImageUntilReleased() {
		ImageView about = (ImageView) menu.findViewById(R.id.index_foot_guanyu);
		// Pressing shows about's _1 image while the other buttons keep their own images, and
		// releasing brings back _0.
		touch(about, MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.index_foot_guanyu_1, image(menu, R.id.index_foot_guanyu));
		assertEquals(R.drawable.index_foot_shezhi_0, image(menu, R.id.index_foot_shezhi));
		assertEquals(R.drawable.danji, image(menu, R.id.index_danji));
		touch(about, MotionEvent.ACTION_UP);
		assertEquals(R.drawable.index_foot_guanyu_0, image(menu, R.id.index_foot_guanyu));

		touch((ImageView) menu.findViewById(R.id.index_danji), MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.danji_1, image(menu, R.id.index_danji));
	}

	@Test
	public void aboutShowsVersionAndReturns() {
		Screens.click(menu, R.id.index_foot_guanyu);
		// Opening about finishes the menu; the version text is the about_version_new string
		// followed by "1.0".
		assertTrue(menu.isFinishing());
		about page = Screens.next(menu, about.class);
		String version = ((TextView) page.findViewById(R.id.about_version)).getText().toString();
		assertEquals(page.getString(R.string.about_version_new) + "1.0", version);
		Screens.click(page, R.id.login_back);
		Screens.next(page, index.class);
	}

	@Test
	public void helpReturnsToMenuAndOpensTeaching() {
		Screens.click(menu, R.id.index_foot_bangzhu);
		help page = Screens.next(menu, help.class);
		// The back key finishes help and starts index.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
		Screens.next(page, index.class);

		page = org.robolectric.Robolectric.buildActivity(help.class).setup().get();
		// tech starts the teaching activity by its class name and sets MainMenuRenderer.pageTag
		// and GameData.singTag for it.
		Screens.click(page, R.id.tech);
		assertEquals("com.brivira.car3dOnline.game.Moto3DTeachActivity", Screens.started(page));
		assertEquals("tech", MainMenuRenderer.pageTag);
		assertEquals("online", GameData.singTag);
	}

	@Test
	public void settingsToggleSavedAndShownThenLeave() {
		Screens.click(menu, R.id.index_foot_shezhi);
		setting page = Screens.next(menu, setting.class);
		assertTrue(GameData.bgMusicPlayer.isPlaying());

		// Turning sound off writes false and pauses the music at once; turning it on again resumes
		// it and restores the open icon.
		Screens.click(page, R.id.game_sound);
		assertFalse(Screens.prefs().getBoolean("soundOn", true));
		assertFalse("sound off pauses the music at once", GameData.bgMusicPlayer.isPlaying());
		assertEquals(R.drawable.ui_sound_close, Screens.image(page.soundIcon.getDrawable()));
		Screens.click(page, R.id.game_sound);
		assertTrue(GameData.bgMusicPlayer.isPlaying());
		assertEquals(R.drawable.ui_sound_open, Screens.image(page.soundIcon.getDrawable()));

		Screens.click(page, R.id.game_music);
		assertFalse(Screens.prefs().getBoolean("musicOn", true));
		assertEquals(R.drawable.ui_music_close, Screens.image(page.musicIcon.getDrawable()));

		// Vibration, view mode and display each flip one boolean preference and swap their icon.
		Screens.click(page, R.id.zhendong);
		assertFalse(Screens.prefs().getBoolean("vibrate", true));
		assertEquals(R.drawable.ui_vibration_close, Screens.image(page.vibrationIcon.getDrawable()));

		Screens.click(page, R.id.shijiao);
		assertTrue(Screens.prefs().getBoolean("cockpitView", false));
		assertEquals(R.drawable.ui_view_front, Screens.image(page.viewModeIcon.getDrawable()));

		Screens.click(page, R.id.xianshi);
		assertTrue(Screens.prefs().getBoolean("lowEnd", false));
		assertEquals(R.drawable.ui_display_general, Screens.image(page.displayIcon.getDrawable()));

		int[] control = {R.drawable.ui_touch, R.drawable.ui_keyboard, R.drawable.ui_gravity_induction};
		// Each click moves controlMode to the next value mod 3, so three clicks give modes 1, 2, 0
		// with the touch, keyboard and gravity icons in turn.
		for (int i = 0; i < 3; i++) {
			Screens.click(page, R.id.caozuo);
			assertEquals((i + 1) % 3, Screens.prefs().getInt("controlMode", -1));
			assertEquals(control[i], Screens.image(page.controlIcon.getDrawable()));
		}

		Screens.click(page, R.id.login_back);
		Screens.next(page, index.class);
	}

	@Test
	public void exitAsksOnceAndCancelKeepsTheMenu() {
		Screens.click(menu, R.id.index_foot_tuichu);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("确认要立即退出游戏吗?", shadowOf(dialog).getMessage().toString());
		// The exit dialog can't be cancelled, and a back key while it shows does not raise a
		// second dialog.
		assertFalse(shadowOf(dialog).isCancelable());
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("shown once", dialog, ShadowDialog.getLatestDialog());
		// The negative button closes the dialog once the looper is idled, and the menu keeps
		// running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Screens.idle();
		assertFalse(dialog.isShowing());
		assertFalse(menu.isFinishing());
	}

	@Test
	public void singlePlayerStartsTheRaceOffline() {
		// Single player sets coinMode 0 and its own point label, disables MainMenuRenderer, stops
		// the music, then starts car3DActivity and finishes the menu.
		Screens.click(menu, R.id.index_danji);
		assertEquals(0, GameData.coinMode);
		assertEquals("训练分", GameData.pointLabel);
		assertFalse(MainMenuRenderer.enabled);
		assertFalse(GameData.bgMusicPlayer.isPlaying());
		assertEquals(car3DActivity.class.getName(), Screens.started(menu));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void playOnlineOpensLoginWithAutoLoginPending() {
		GameData.autoLoginPending = false;
		// Online play marks an auto login as pending and sets coinMode 1 before starting login.
		Screens.click(menu, R.id.index_playmod);
		assertTrue(GameData.autoLoginPending);
		assertEquals(1, GameData.coinMode);
		assertEquals(login.class.getName(), Screens.started(menu));
		assertTrue(menu.isFinishing());
	}
}
