package com.brivira.car3dLine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.brivira.car3dOnline.game.R;
import com.jallatro.net.GameConstants;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Loopback;

/** Jobs 33-35: the mode screen and the DIY room menus. */
@RunWith(RobolectricTestRunner.class)
public class PlaymodTest {

	/**
	 * Music is reset before the server starts, so each test's main menu builds a fresh player.
	 */
	@Before
	public void setUp() {
		Screens.resetMusic();
		Loopback.start();
	}

	/** Points the client back at the stand-in server (one test aims it at a closed port). */
	@After
	public void tearDown() {
		Loopback.start();
	}

	@Test
	public void goJoinsARoomInTheStoredModeAndTheReplyClosesTheProgress() throws Exception {
		final login start = Screens.loginFromMenu();
		Screens.click(start, R.id.login_guest);
		// The mode screen is built only after the guest login has finished, and the stored mode is
		// checked only then.
		Loopback.idleUntil(() -> start.isFinishing(), 5000);
		final playmod page = Robolectric.buildActivity(playmod.class).setup().get();
		assertEquals(GameConstants.typeCode4, com.jallatro.data.GameData.getInstance().getMode());
		// the seat reply goes to the callback the car choice screen (selectCar) leaves on RoomState
		final boolean[] seated = {false};
		// Takes the place of the callback the car choice screen registers; the wait below ends
		// only once a reply arrives with ok true.
		RoomState.getInstance().setCallback(new ResultCallback() {
			public boolean onResult(boolean ok, String msg) {
				seated[0] = ok;
				return true;
			}

			public void onMessage(String msg) {
			}
		});
		Screens.click(page, R.id.playmod_go);
		// The progress dialog shows at once on the click; after the seat reply it is expected to
		// be cleared to null, not merely hidden.
		assertTrue(page.popup.progressDialog.isShowing());
		Loopback.idleUntil(() -> seated[0], 5000);
		assertEquals(null, page.popup.progressDialog);
	}

	@Test
	public void networkErrorOffersTheWayBackToLogin() throws Exception {
		// Port 0 takes a free port from the system; closing the socket leaves nothing listening
		// there, so the client's connect fails and the error alert follows.
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("car3d.server.port", String.valueOf(closed.getLocalPort()));
		closed.close();
		Screens.loginFromMenu();
		playmod page = Robolectric.buildActivity(playmod.class).setup().get();
		Screens.click(page, R.id.playmod_go);
		AlertDialog dialog = Screens.awaitAlert();
		assertEquals("网络异常", shadowOf(dialog).getTitle().toString());
		// The alert can't be cancelled, so its positive button is the only way on; Screens.idle
		// then runs the button's effect.
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertEquals(login.class.getName(), Screens.started(page));
	}

	@Test
	public void backFromModeScreenGoesToCarChoice() {
		Screens.loginFromMenu();
		playmod page = Robolectric.buildActivity(playmod.class).setup().get();
		Screens.click(page, R.id.login_back);
		assertEquals(selectCar.class.getName(), Screens.started(page));
	}

	@Test
	public void diyMenuLeadsToItsScreens() {
		// The DIY menu is built directly and needs no login.
		playdiy menu = Robolectric.buildActivity(playdiy.class).setup().get();
		Screens.click(menu, R.id.playdiy_info);
		playdiy_info info = Screens.next(menu, playdiy_info.class);
		Screens.click(info, R.id.login_back);
		menu = Screens.next(info, playdiy.class);
		Screens.click(menu, R.id.playdiy_join);
		assertEquals(hall.class.getName(), Screens.started(menu));
		// Joining starts hall without finishing the menu, which is why the same menu instance can
		// still be clicked for create and back.
		assertFalse("joining keeps the menu", menu.isFinishing());
		Screens.click(menu, R.id.playdiy_creat);
		assertEquals(creat_room.class.getName(), Screens.started(menu));
		Screens.click(menu, R.id.login_back);
		assertEquals(index.class.getName(), Screens.started(menu));
	}
}
