package com.brivira.car3dLine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;

import com.brivira.car3dOnline.game.R;
import com.jallatro.net.GameContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Loopback;

/** Jobs 22-24: registering from the login screen, with the avatar popup. */
@RunWith(RobolectricTestRunner.class)
public class RegTest {

	@Before
	public void setUp() {
		Screens.resetMusic();
		Loopback.start();
		// commit writes synchronously, so the keys are gone before any screen reads the
		// preferences.
		Screens.prefs().edit().remove("uList").remove("loginum").remove("firstReg").commit();
	}

	private static reg open() {
		login page = Screens.loginFromMenu();
		Screens.click(page, R.id.login_reg_button);
		// Login finishes when it starts registration, so Back from reg must start login anew.
		assertTrue(page.isFinishing());
		return Screens.next(page, reg.class);
	}

	private static void fill(reg page, String name, String pass, String again) {
		((EditText) page.findViewById(R.id.uname_txt)).setText(name);
		((EditText) page.findViewById(R.id.upass_txt)).setText(pass);
		((EditText) page.findViewById(R.id.upass2_txt)).setText(again);
		Screens.click(page, R.id.reg_sex_creat);
	}

	@Test
	public void registerWithAFaceSavesTheAccountAndOpensTheLobby() throws Exception {
		final reg page = open();
		Screens.click(page, R.id.reg_uface);
		// OK with no face chosen is refused; the popup stays open.
		page.popup.dialog.findViewById(R.id.selectface_pop_ok).performClick();
		assertTrue("no face chosen yet: the popup stays", page.popup.dialog.isShowing());
		page.popup.dialog.findViewById(R.id.face3).performClick();
		assertEquals(3, page.selectedFace);
		// The chosen face's layout takes the selected background; the index into faceLayouts is
		// the face number.
		assertEquals(R.drawable.selectface_pop_select_bg, Screens.image(page.faceLayouts[3].getBackground()));
		page.popup.dialog.findViewById(R.id.selectface_pop_ok).performClick();
		// Once a face is chosen, OK closes the popup and clears its dialog to null.
		assertNull(page.popup.dialog);
		assertEquals(GameData.faceDrawables[3], Screens.image(((ImageView) page.findViewById(R.id.reg_uface)).getDrawable()));

		fill(page, "新车手", "pass1", "pass1");
		Loopback.idleUntil(() -> page.isFinishing(), 5000);
		int uid = GameContext.getInstance().getUserInfo().uid;
		assertEquals("the chosen face goes with the account", 3, GameContext.getInstance().getUserInfo().headIndex);
		// The account list holds one entry with a trailing comma; for example, with uid 42 it is
		// exactly "42#pass1#1#0#1,".
		assertEquals(uid + "#pass1#1#0#1,", Screens.prefs().getString("uList", ""));
		// Both keys were removed in setUp, so 0 proves the registration wrote them; -1 would mean
		// unwritten.
		assertEquals(0, Screens.prefs().getInt("firstReg", -1));
		assertEquals(0, Screens.prefs().getInt("loginum", -1));
		assertEquals(selectChangci.class.getName(), Screens.started(page));
	}

	/** Registers without choosing a face; the lobby that the registration opens. */
	private static selectChangci register(String name, String pass) throws Exception {
		final reg page = open();
		fill(page, name, pass, pass);
		Loopback.idleUntil(() -> page.isFinishing(), 5000);
		return Screens.next(page, selectChangci.class);
	}

	@Test
	public void registerWithoutAFaceOpensTheLobbyWithTheServersFace() throws Exception {
		selectChangci lobby = register("无头像", "pass2");
		// Without a face choice the lobby shows face 0.
		assertEquals(GameData.faceDrawables[0], Screens.image(lobby.userFace.getDrawable()));
	}

	@Test
	public void aSecondRegistrationInOneRunLogsItsLobbyInToo() throws Exception {
		// Two registrations in one run; clearItems before each makes the item-list wait below end
		// only on this round's reply.
		for (String name : new String[] { "第一位", "第二位" }) {
			com.jallatro.data.GameData.getInstance().clearItems();
			selectChangci lobby = register(name, "pw");
			// The lobby's item list is in too, so no reply reaches it after the session ends.
			Loopback.idleUntil(() -> GameContext.loginVerified && GameData.gameServerLoggedIn
					&& !com.jallatro.data.GameData.getInstance().getItems().isEmpty(), 5000);
			// Back and 确定 lead to the menu.
			lobby.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// Back in the lobby raises a confirm alert; its positive button leads to the main
			// menu.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Screens.idle();
			assertEquals(index.class.getName(), Screens.started(lobby));
		}
	}

	/** Checks run in order: passwords match, nickname given, password given, no ',' or '#'. */
	@Test
	public void badFormsAreRefusedBeforeAnythingIsSent() {
		// One page serves every case; fill presses create each time, and a refusal shows only a
		// toast and leaves progressDialog null.
		reg page = open();
		String[][] cases = {
				{"a", "x1", "x2", "两次密码输入不同,请重新输入"},
				{"", "x", "x", "昵称不能为空."},
				{"a", "", "", "密码输入不能为空."},
				{"a", "x,y", "x,y", "请不要输入特殊符号"},
				{"a", "x#y", "x#y", "请不要输入特殊符号"}};
		for (String[] c : cases) {
			fill(page, c[0], c[1], c[2]);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
			assertNull(page.popup.progressDialog);
		}
	}

	@Test
	public void nicknameTakenIsReportedAndBackLeadsToLogin() throws Exception {
		// A separate Peer registers the name on the same server first, so this screen's attempt
		// gets the taken-name reply.
		new standin.Peer(Loopback.start()).register("重名", "p").close();
		final reg page = open();
		fill(page, "重名", "p", "p");
		Loopback.idleUntil(() -> "昵称已被使用".equals(ShadowToast.getTextOfLatestToast()), 5000);
		// After that reply the progress dialog is either cleared or no longer showing.
		assertFalse(page.popup.progressDialog != null && page.popup.progressDialog.isShowing());
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(login.class.getName(), Screens.started(page));
	}
}
