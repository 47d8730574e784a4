/*
 * Checks that the lobby's back button raises the confirmation dialog, and that accepting it starts
 * the menu screen and leaves GameContext.getInstance() null. Each run starts Loopback so the guest
 * lobby has a server to log in to.
 */
package com.brivira.car3dLine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.brivira.car3dOnline.game.R;
import com.jallatro.net.GameContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Loopback;

/** Job 36: leaving online mode from the lobby returns to the menu and ends the session. */
@RunWith(RobolectricTestRunner.class)
public class LeaveOnlineTest {

	@Before
	public void setUp() {
		Screens.resetMusic();
		Loopback.start();
	}

	@Test
	public void leavingOnlineModeEndsTheSession() throws Exception {
		selectChangci lobby = Screens.lobbyAsGuest();
		Screens.click(lobby, R.id.login_back);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出联网", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertEquals(index.class.getName(), Screens.started(lobby));
		// Null here shows that accepting ended the network session, not only the screen.
		assertNull(GameContext.getInstance());
	}
}
