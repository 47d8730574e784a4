/*
 * Walks the race choice screen's menu-key popup, its options layout and each lobby button,
 * checking which activity every click starts. Settings and help are each opened and backed out of.
 * The later clicks therefore run on the lobby instance that help returned to, not the one built at
 * the start.
 */
package com.brivira.car3dLine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.brivira.car3dOnline.game.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Loopback;

/** The race choice screen's own buttons and options menu: settings and help come back to it; ranks, shop, switch account, lottery. */
@RunWith(RobolectricTestRunner.class)
public class LobbyMenuTest {

	@Before
	public void setUp() {
		Screens.resetMusic();
		Loopback.start();
	}

	@Test
	public void lobbyButtonsOpenTheirScreensAndSettingsAndHelpReturn() throws Exception {
		selectChangci lobby = Screens.lobbyAsGuest();
		lobby.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(lobby.popupMenu.isShowing());
		Screens.click(lobby, R.id.xuanxiang);
		assertEquals(View.VISIBLE, lobby.optionsLayout.getVisibility());
		Screens.click(lobby, R.id.shezhi);
		assertEquals(View.INVISIBLE, lobby.optionsLayout.getVisibility());
		setting settings = Screens.next(lobby, setting.class);
		Screens.click(settings, R.id.login_back);
		lobby = Screens.next(settings, selectChangci.class);
		Screens.click(lobby, R.id.bangzhu);
		help page = Screens.next(lobby, help.class);
		Screens.click(page, R.id.login_back);
		final selectChangci back = Screens.next(page, selectChangci.class);

		int[] buttons = {R.id.paihangs, R.id.shop_but, R.id.qiehuan};
		Class<?>[] screens = {ranlist.class, shop_a.class, login.class};
		// Set before the clicks so the test can see the switch-account button clear it; the
		// assertion after the loop fails if it stays true.
		GameData.autoLoginPending = true;
		for (int i = 0; i < buttons.length; i++) {
			Screens.click(back, buttons[i]);
			assertEquals(screens[i].getName(), Screens.started(back));
		}
		assertFalse("switching account does not log in by itself", GameData.autoLoginPending);
		// The lottery dialog must start hidden, so the click below is what shows it.
		assertFalse(back.lottery.isShowing());
		Screens.click(back, R.id.choujiang);
		assertTrue(back.lottery.isShowing());
	}
}
