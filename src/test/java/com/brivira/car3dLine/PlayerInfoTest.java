/*
 * Tests the player_info profile screen for a guest logged in on the Loopback GameServer, opened
 * from the lobby's face button. setUp clears the saved accounts and guestModPass and empties the
 * item store. It then polls until item0 has text, so every test starts after the profile's own
 * item reply has arrived. Changes go through popupHelper's dialog or an AlertDialog holding an
 * EditText. Results that need the server are awaited as toast texts with Loopback.idleUntil, while
 * refusals made on the device are asserted at once.
 */
package com.brivira.car3dLine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivira.car3dOnline.game.R;
import com.jallatro.net.GameContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Loopback;

/** Jobs 25-30: the profile of a player logged in on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PlayerInfoTest {
	private player_info page;
	private standin.GameServer server;

	@Before
	public void setUp() throws Exception {
		Screens.resetMusic();
		server = Loopback.start();
		// Cleared so the guest record written by a password change is the only one in uList.
		Screens.prefs().edit().remove("uList").remove("guestModPass").commit();
		// Screens.lobbyAsGuest waits for the lobby's own item reply before the profile asks for the items itself
		selectChangci lobby = Screens.lobbyAsGuest();
		// The items are emptied after the lobby's reply, so any item text shown afterwards comes
		// from the profile's own request.
		com.jallatro.data.GameData.getInstance().clearItems();
		Screens.click(lobby, R.id.reg_uface);
		page = Screens.next(lobby, player_info.class);
		// Polls for up to 5000 ms until the item reply has filled item0.
		Loopback.idleUntil(() -> ((TextView) page.findViewById(R.id.item0)).getText().length() > 0, 5000);
	}

	private static String text(player_info p, int id) {
		return ((TextView) p.findViewById(id)).getText().toString();
	}

	@Test
	public void profileShowsTheAccount() {
		com.jallatro.net.UserInfo me = GameContext.getInstance().getUserInfo();
		assertEquals("ID:" + me.uid, text(page, R.id.uid));
		assertEquals("金币:" + me.gold, text(page, R.id.umoney));
		assertEquals(GameData.pointLabel + ":" + me.points, text(page, R.id.umoto_money));
		assertEquals("昵称:" + me.uname, text(page, R.id.uname1));
		// After the item store is cleared, item3 shows a count of 0, and the reply also closes the
		// progress dialog.
		assertEquals("x0", text(page, R.id.item3));
		assertFalse("progress closed by the item reply", page.popupHelper.progressDialog != null);
	}

	@Test
	public void changeAvatar() throws Exception {
		Screens.click(page, R.id.reg_uface);
		Dialog pop = page.popupHelper.dialog;
		// Choosing face7 and confirming sends the change; the success toast comes from the
		// server's reply, after which the face image is faceDrawables[7].
		pop.findViewById(R.id.face7).performClick();
		pop.findViewById(R.id.selectface_pop_ok).performClick();
		Loopback.idleUntil(() -> "更换头像成功.".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals(player_info.faceDrawables[7], Screens.image(((ImageView) page.findViewById(R.id.reg_uface)).getDrawable()));
	}

	@Test
	public void nicknameOfOneToFiveCharactersIsSent() throws Exception {
		Screens.click(page, R.id.chgname);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText edit = (EditText) shadowOf(dialog).getView();
		// Six characters are one over the limit of five, so a toast refuses them and the dialog
		// stays open for another try.
		edit.setText("太长的昵称啊");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertEquals("昵称字数不能超过5位,不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue("stays open for another try", dialog.isShowing());
		// Three characters are accepted: the dialog closes, and after the server's success reply
		// the nickname label changes.
		edit.setText("飞车王");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertFalse(dialog.isShowing());
		Loopback.idleUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals("昵称:飞车王", text(page, R.id.uname1));
	}

	@Test
	public void nicknameTakenByAnotherPlayerIsReportedAsFailed() throws Exception {
		// Registers another account under this nickname, so renaming to it is refused by the
		// server and the label keeps its old text.
		new standin.Peer(server).register("占用", "p").close();
		String before = text(page, R.id.uname1);
		Screens.click(page, R.id.chgname);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("占用");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Loopback.idleUntil(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals(before, text(page, R.id.uname1));
	}

	@Test
	public void passwordChangeWithAWrongOldPasswordFails() throws Exception {
		String saved = Screens.prefs().getString("uList", "");
		Dialog pop = passwordPopup("not-it", "newpw", "newpw");
		// A wrong old password is refused by the server, yet the popup still closes and the saved
		// uList is left unchanged.
		Loopback.idleUntil(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertFalse(pop.isShowing());
		assertEquals(saved, Screens.prefs().getString("uList", ""));
	}

	private Dialog passwordPopup(String old, String pass, String again) {
		Screens.click(page, R.id.repass);
		Dialog pop = page.popupHelper.dialog;
		((EditText) pop.findViewById(R.id.upassold_txt)).setText(old);
		((EditText) pop.findViewById(R.id.upass_txt)).setText(pass);
		((EditText) pop.findViewById(R.id.upass2_txt)).setText(again);
		// Fills the old, new and repeated password fields of popupHelper's dialog, presses pass_ok
		// and returns the dialog so callers can check whether it closed.
		pop.findViewById(R.id.pass_ok).performClick();
		return pop;
	}

	@Test
	public void passwordMismatchOrSpecialCharactersAreRefused() {
		// A mismatch and a comma or '#' (the characters that split uList records and fields) are
		// refused on the device, so progressDialog stays null.
		passwordPopup("x", "a1", "a2");
		assertEquals("两次密码输入不同,请重新输入", ShadowToast.getTextOfLatestToast());
		passwordPopup("x", "a,1", "a,1");
		assertEquals("请不要输入,或#符号", ShadowToast.getTextOfLatestToast());
		passwordPopup("x", "a#1", "a#1");
		assertEquals("请不要输入,或#符号", ShadowToast.getTextOfLatestToast());
		assertEquals(null, page.popupHelper.progressDialog);
	}

	@Test
	public void passwordChangeResavesTheGuestAccount() throws Exception {
		com.jallatro.net.UserInfo me = GameContext.getInstance().getUserInfo();
		Dialog pop = passwordPopup(me.upwd, "newpw", "newpw");
		Loopback.idleUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertFalse(pop.isShowing());
		// A successful change rewrites the guest record with the new password and flags 0#0#0, and
		// sets guestModPass to 1.
		assertEquals(me.uid + "#newpw#0#0#0,", Screens.prefs().getString("uList", ""));
		assertEquals(1, Screens.prefs().getInt("guestModPass", 0));
	}

	@Test
	public void switchAccountOpensLoginWithoutAutoLogin() {
		GameData.autoLoginPending = true;
		Screens.click(page, R.id.exit);
		Dialog pop = page.popupHelper.dialog;
		assertEquals("确定要切换账号吗?", ((TextView) pop.findViewById(R.id.pop_str)).getText().toString());
		// Confirming the switch clears autoLoginPending, so the login screen opened next does not
		// log straight back in.
		pop.findViewById(R.id.online_hall_pop_ok).performClick();
		assertFalse(GameData.autoLoginPending);
		assertEquals(login.class.getName(), Screens.started(page));
	}

	@Test
	public void backReturnsToTheScreenItCameFrom() {
		// The back button returns to selectChangci, the lobby the profile was opened from.
		Screens.click(page, R.id.login_back);
		assertEquals(selectChangci.class.getName(), Screens.started(page));
	}
}
