/*
 * Exercises the login screen against the GameServer started by Loopback. Accounts are created
 * through a Peer connection before the screen is opened, and the screen itself is reached through
 * Screens.loginFromMenu. Replies come back over a socket, so after a click the tests poll with
 * Loopback.idleUntil until the page finishes or a toast text appears. The saved-account list in
 * the "uList" preference is a string of records, each ending in a comma with its fields split by
 * '#'. The tests pin the order and flags of these records, and also the "loginum" count.
 */
package com.brivira.car3dLine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brivira.car3dOnline.game.R;
import com.jallatro.net.GameContext;
import com.jallatro.net.UserInfo;
import com.jallatro.net.UserInfoDao;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;
import standin.Loopback;
import standin.Peer;

/** Jobs 13-21: the login screen against the stand-in game server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * Set up fresh in setUp and used by registered and Peer to create accounts on the server.
	 */
	private GameServer server;

	@Before
	public void setUp() {
		Screens.resetMusic();
		server = Loopback.start();
		// Saved accounts and the login count are removed so that every test starts as a device
		// with no saved account.
		Screens.prefs().edit().putBoolean("soundOn", true).remove("uList").remove("loginum").commit();
		// Static flags are cleared so that no test starts with an auto login or guest state left
		// by another test.
		GameData.autoLoginPending = false;
		GameData.guest = false;
	}

	private static login open() {
		return Screens.loginFromMenu();
	}

	private static void type(login page, String name, String pass) {
		((EditText) page.findViewById(R.id.uname_txt)).setText(name);
		((EditText) page.findViewById(R.id.upass_txt)).setText(pass);
	}

	private static void awaitLeaving(final login page) throws Exception {
		// Polls for up to 5000 ms; a successful login finishes the page, so finishing is the sign
		// that the server's reply was handled.
		Loopback.idleUntil(() -> page.isFinishing(), 5000);
	}

	private int registered(String name, String pwd) throws Exception {
		// The Peer registers the account and closes its connection; the uid the server gave stays
		// readable on the Peer after close.
		Peer peer = new Peer(server).register(name, pwd);
		peer.close();
		return peer.uid;
	}

	/** Points the client back at the stand-in server (one test aims it at a closed port). */
	@After
	public void tearDown() {
		Loopback.start();
	}

	@Test
	public void emptyAccountOrPasswordIsRefused() {
		login page = open();
		type(page, "12345", "");
		Screens.click(page, R.id.login_go);
		assertEquals("用户名/密码不可为空", ShadowToast.getTextOfLatestToast());
		// The missing password is refused on the device, and progressDialog still being null shows
		// that no request was sent.
		assertNull("no login under way", page.loadingDialog.progressDialog);
	}

	@Test
	public void accountLoginSavesTheAccountAndOpensTheLobby() throws Exception {
		int uid = registered("车手甲", "pw1");
		login page = open();
		type(page, String.valueOf(uid), "pw1");
		Screens.click(page, R.id.login_savepass);
		assertTrue(((CheckBox) page.findViewById(R.id.login_savepass)).isChecked());
		Screens.click(page, R.id.login_go);
		assertTrue(page.loadingDialog.progressDialog.isShowing());
		awaitLeaving(page);
		assertEquals(selectChangci.class.getName(), Screens.started(page));
		// Record fields are uid, password, savepass 1 (box checked), autologin 0 and notGuest 1.
		assertEquals(uid + "#pw1#1#0#1,", Screens.prefs().getString("uList", ""));
		// A first login on a device with no count stores 0.
		assertEquals(0, Screens.prefs().getInt("loginum", -1));
		assertEquals(1, GameData.coinMode);
		assertEquals("积分", GameData.pointLabel);
	}

	/** A known account's record moves to the front with the new password; the login count stops at 4. */
	@Test
	public void repeatedLoginMovesItsRecordFirst() throws Exception {
		int uid = registered("车手丁", "pw2");
		// The target account is seeded second with an old password, and the count is set at its
		// cap of 4.
		Screens.prefs().edit().putString("uList", "999#x#0#0#1," + uid + "#old#0#0#1,").putInt("loginum", 4).commit();
		login page = open();
		type(page, String.valueOf(uid), "pw2");
		Screens.click(page, R.id.login_go);
		awaitLeaving(page);
		// Traced: the record for uid is taken out of second place and written first with pw2 and
		// savepass 0 (box unchecked), and 999's record moves to second.
		assertEquals(uid + "#pw2#0#0#1,999#x#0#0#1,", Screens.prefs().getString("uList", ""));
		assertEquals(4, Screens.prefs().getInt("loginum", -1));
		assertEquals(4, GameData.currentLevel);
	}

	/** A saved account whose id ends in the same digits is another account: its record stays. */
	@Test
	public void loginKeepsTheRecordOfAnAccountWhoseIdEndsInTheSameDigits() throws Exception {
		int uid = registered("车手己", "pw3");
		// With uid 10003 this seeds 910003; records must match on the whole id, so both records
		// remain after the login.
		Screens.prefs().edit().putString("uList", "9" + uid + "#x#0#0#1,").commit();
		login page = open();
		type(page, String.valueOf(uid), "pw3");
		Screens.click(page, R.id.login_go);
		awaitLeaving(page);
		assertEquals(uid + "#pw3#0#0#1,9" + uid + "#x#0#0#1,", Screens.prefs().getString("uList", ""));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		int uid = registered("车手乙", "right");
		login page = open();
		type(page, String.valueOf(uid), "wrong");
		Screens.click(page, R.id.login_go);
		// Waits for the server's refusal text; the page stays open and no record is saved for the
		// failed login.
		Loopback.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertFalse(page.isFinishing());
		assertEquals("", Screens.prefs().getString("uList", ""));
	}

	@Test
	public void guestLoginKeepsTheNewAccountAsGuest() throws Exception {
		login page = open();
		Screens.click(page, R.id.login_guest);
		awaitLeaving(page);
		GameContext ctx = GameContext.getInstance();
		// A guest login saves its record with savepass 1, autologin 1 and notGuest 0.
		String record = ctx.getUserInfo().uid + "#" + ctx.getUserInfo().upwd + "#1#1#0,";
		assertEquals(record, Screens.prefs().getString("uList", ""));
		assertTrue(GameData.guest);

		// forgot password: the account saved on this device is filled in
		GameData.autoLoginPending = false;
		// autoLoginPending is cleared before this second login screen is built, so the saved guest
		// record, whose autologin flag is 1, is not logged in again.
		login again = Robolectric.buildActivity(login.class).setup().get();
		Screens.click(again, R.id.login_repass_button);
		assertEquals(String.valueOf(ctx.getUserInfo().uid), again.accountEdit.getText().toString());
		assertEquals(ctx.getUserInfo().upwd, again.passwordEdit.getText().toString());
	}

	/** Puts an account on this device as a login saves it (table myinfo). */
	private static void saveOnDevice(int uid, String pwd, int face) {
		GameContext.appContext = RuntimeEnvironment.getApplication();
		UserInfo user = new UserInfo();
		user.uid = uid;
		user.upwd = pwd;
		user.headIndex = face;
		// This writes the row that login_repass_button reads back.
		new UserInfoDao().saveUserInfo(user);
	}

	@Test
	public void forgotPasswordFillsTheTypedAccountsSavedPassword() {
		saveOnDevice(10001, "first", 0);
		saveOnDevice(10002, "second", 0);
		login page = open();
		type(page, "10002", "");
		// With two saved accounts, the typed account 10002 picks the second one, so the lookup
		// goes by the typed id rather than by the first or latest row.
		Screens.click(page, R.id.login_repass_button);
		assertEquals("10002", page.accountEdit.getText().toString());
		assertEquals("second", page.passwordEdit.getText().toString());
	}

	/** The face that the last account on this device had does not go to the next account. */
	@Test
	public void loginKeepsTheFaceTheServerHolds() throws Exception {
		Peer b = new Peer(server).register("车手戊", "pwb");
		// The face change to index 3 is sent on the server and its echo awaited, so the server
		// holds face 3 before the client logs in.
		b.send("111&imgidx=3");
		b.await("111&imgidx=3");
		b.close();
		// A different account (uid + 1000) with face 6 is saved on the device, and the lobby must
		// still show 3.
		saveOnDevice(b.uid + 1000, "pwa", 6);
		login page = open();
		type(page, String.valueOf(b.uid), "pwb");
		Screens.click(page, R.id.login_go);
		awaitLeaving(page);
		selectChangci lobby = Screens.next(page, selectChangci.class);
		assertEquals(GameData.faceDrawables[3], Screens.image(lobby.userFace.getDrawable()));
	}

	/** Saved records are name#password#savepass#autologin#notGuest, newest first. */
	@Test
	public void savedAccountFillsTheFormByItsFlags() {
		// When saved records exist, the account spinner is shown, the register button is hidden
		// and guest login is disabled. The first record, 111, fills the form with savepass 0 (so
		// the password stays blank) and notGuest 0 (so GameData.guest becomes true).
		Screens.prefs().edit().putString("uList", "111#secret#0#0#0,222#pw#1#0#1,").commit();
		login page = open();
		assertEquals(View.VISIBLE, page.findViewById(R.id.uname_select).getVisibility());
		assertEquals(View.INVISIBLE, page.findViewById(R.id.login_reg_button).getVisibility());
		assertFalse(page.findViewById(R.id.login_guest).isEnabled());
		EditText name = (EditText) page.findViewById(R.id.uname_txt);
		EditText pass = (EditText) page.findViewById(R.id.upass_txt);
		assertEquals("111", name.getText().toString());
		assertEquals("password not saved", "", pass.getText().toString());
		assertFalse(page.savePasswordBox.isChecked());
		assertTrue("guest account", GameData.guest);

		((android.widget.Spinner) page.findViewById(R.id.uname_select)).setSelection(1);
		// Idling runs the spinner's selection callback, which refills the form from record 222.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("222", name.getText().toString());
		assertEquals("pw", pass.getText().toString());
		assertTrue(page.savePasswordBox.isChecked());
		assertFalse(page.autoLoginBox.isChecked());
		assertFalse(GameData.guest);
	}

	@Test
	public void autoLoginBoxAlsoSavesThePasswordAndUnsavingClearsIt() {
		login page = open();
		// Checking auto login also checks save password, and unchecking save password also clears
		// auto login, so auto login is never on without a saved password.
		Screens.click(page, R.id.login_autologin);
		assertTrue(page.autoLoginBox.isChecked());
		assertTrue(page.savePasswordBox.isChecked());
		Screens.click(page, R.id.login_savepass);
		assertFalse(page.savePasswordBox.isChecked());
		assertFalse(page.autoLoginBox.isChecked());
	}

	@Test
	public void autoLoginAccountLogsInWhenComingFromTheMenu() throws Exception {
		int uid = registered("车手丙", "auto");
		// A record with autologin 1 logs in as soon as the screen opens, with no click, and
		// autoLoginPending is consumed.
		Screens.prefs().edit().putString("uList", uid + "#auto#1#1#1,").commit();
		login page = open();
		awaitLeaving(page);
		assertFalse(GameData.autoLoginPending);
		assertEquals(selectChangci.class.getName(), Screens.started(page));
	}

	@Test
	public void loginHelpShowsTheContacts() {
		login page = open();
		Screens.click(page, R.id.zhushou);
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		// The help dialog's message ends with the phone and qq strings joined by a newline, and
		// its positive button closes it once the looper is idled.
		assertEquals("登录问题小助手", shadowOf(help).getTitle().toString());
		assertTrue(shadowOf(help).getMessage().toString().endsWith(
				page.getString(R.string.phone) + "\n" + page.getString(R.string.qq)));
		help.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertFalse(help.isShowing());
	}

	@Test
	public void unreachableServerIsReportedOnTheLoginScreen() throws Exception {
		// Binding port 0 gets a free port; after it is closed, connecting to that port is refused,
		// and the property points the client there.
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("car3d.server.port", String.valueOf(closed.getLocalPort()));
		closed.close();
		login page = open();
		type(page, "1", "x");
		Screens.click(page, R.id.login_go);
		// The failure comes back as an alert showing GameContext.networkFailMsg, and the progress
		// dialog is no longer showing.
		AlertDialog notice = Screens.awaitAlert();
		assertEquals("提示消息", shadowOf(notice).getTitle().toString());
		assertEquals(GameContext.networkFailMsg, shadowOf(notice).getMessage().toString());
		assertFalse(page.loadingDialog.progressDialog != null && page.loadingDialog.progressDialog.isShowing());
	}

	@Test
	public void backReturnsToTheMenu() {
		login page = open();
		// The back button and the back key both start the index menu.
		Screens.click(page, R.id.login_back);
		assertEquals(index.class.getName(), Screens.started(page));
		login other = open();
		other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(index.class.getName(), Screens.started(other));
	}
}
