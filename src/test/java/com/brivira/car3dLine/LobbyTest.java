/*
 * Drives the lobby screens under Robolectric (hall, creat_room, friends, friends_search and
 * ChatPop) by clicking their views through Screens, then checks paging, how far selections can
 * move, the dialogs shown and which activity each action starts. setUp gives every test a fresh
 * background MediaPlayer and a GameContext before any screen is built. Dialog buttons go through
 * press, which also drains the main looper. List rows are read with row, which builds an adapter
 * view. Some tests write static fields such as GameData.activityId or selectCar.selectedCar before
 * building a screen, so a value left by an earlier test never decides a result.
 */
package com.brivira.car3dLine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivira.car3dOnline.game.R;
import com.jallatro.net.GameContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The lobby screens that work on the data the code has: DIY rooms, friends, friend search, chat. */
@RunWith(RobolectricTestRunner.class)
public class LobbyTest {

	@Before
	public void setUp() {
		Screens.resetMusic();
		// A new player is put in the shared static after the music reset, so screens that use
		// GameData.bgMusicPlayer never get one left over from an earlier test.
		GameData.bgMusicPlayer = new MediaPlayer();
		// A GameContext is built only when getInstance returns null, so one that already exists is
		// kept rather than replaced.
		if (GameContext.getInstance() == null)
			new GameContext(RuntimeEnvironment.getApplication());
	}

	/** Presses a dialog button; the press is delivered through the main looper. */
	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling the main looper makes the work queued by the click run before the caller asserts
		// on the dialog or on the activity that was started.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static String row(ListView list, int i, int id) {
		// Passing null as the convertView makes the adapter build a new row for position i, so the
		// text read back always comes from the adapter's data at i.
		View v = list.getAdapter().getView(i, null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void hallListsNineteenRoomsSevenPerPageAndJoinOpensTheWaitingRoom() {
		hall page = Robolectric.buildActivity(hall.class).setup().get();
		ListView list = (ListView) page.findViewById(R.id.list);
		// Nineteen rooms at seven per page give pages of 7, 7 and 5 rows, and on the first page
		// the left button is disabled.
		assertEquals(7, list.getAdapter().getCount());
		assertFalse(page.findViewById(R.id.btnLeft).isEnabled());
		Screens.click(page, R.id.btnRight);
		Screens.click(page, R.id.btnRight);
		// Two right clicks reach the third page, whose 5 rows are rooms 15 to 19, so row 4 is the
		// last room (14 + 4 + 1 = 19).
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("the last room keeps its texts", "房间19", row(list, 4, R.id.online_hall_list_roomname));
		assertEquals("1919", row(list, 4, R.id.online_hall_list_gamemoney));

		// The first row's button opens page.popup; the exit button must leave it closed, and the
		// check accepts either no dialog or one that is hidden.
		list.getAdapter().getView(0, null, list).findViewById(R.id.view_btn).performClick();
		page.popup.dialog.findViewById(R.id.online_hall_pop_exit).performClick();
		assertFalse(page.popup.dialog != null && page.popup.dialog.isShowing());
		list.getAdapter().getView(0, null, list).findViewById(R.id.view_btn).performClick();
		// Confirming in the reopened popup starts the waiting room.
		page.popup.dialog.findViewById(R.id.online_hall_pop_ok).performClick();
		assertEquals(wait.class.getName(), Screens.started(page));
		// The back key on the hall finishes it rather than starting another screen.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
	}

	@Test
	public void createRoomChoosesCarAndTypeThenWaitsOrGoesBack() {
		creat_room page = Robolectric.buildActivity(creat_room.class).setup().get();
		// selectedCar is static and shared with other screens, so it is reset to 0 before counting
		// clicks.
		selectCar.selectedCar = 0;
		Screens.click(page, R.id.online_creatroom_right2);
		Screens.click(page, R.id.online_creatroom_right2);
		assertEquals(2, selectCar.selectedCar);
		// The car5 button jumps straight to index 4, and a further right click leaves it at 4
		// because the car index is capped there.
		Screens.click(page, R.id.online_creat_room_car5);
		assertEquals(4, selectCar.selectedCar);
		Screens.click(page, R.id.online_creatroom_right2);
		assertEquals("the car stays within 0..4", 4, selectCar.selectedCar);
		// right1 moves the room type from 0 to 1, and a second click leaves it at 1.
		Screens.click(page, R.id.online_creatroom_right1);
		assertEquals(1, page.typeIndex);
		Screens.click(page, R.id.online_creatroom_right1);
		assertEquals("the room type stays within 0..1", 1, page.typeIndex);
		Screens.click(page, R.id.playmod_go);
		assertEquals(wait.class.getName(), Screens.started(page));
		// Back from creat_room starts playdiy, while the go button starts wait.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(playdiy.class.getName(), Screens.started(page));
	}

	@Test
	public void friendsPageSixAtATimeShowAFriendAndOpenChatOrSearch() {
		GameData.activityId = 3;
		friends page = Robolectric.buildActivity(friends.class).setup().get();
		assertEquals("玩家0", ((TextView) page.findViewById(R.id.friend1_name)).getText().toString());
		// Six friends per page: the first page starts at friend 0 and one right click moves it to
		// friend 6.
		Screens.click(page, R.id.btnRight);
		assertEquals("玩家6", ((TextView) page.findViewById(R.id.friend1_name)).getText().toString());
		// Reaching friend 48 takes 8 clicks (48 / 6) and the test makes 11, so the extra clicks
		// must not move past the last page.
		for (int i = 0; i < 10; i++)
			Screens.click(page, R.id.btnRight);
		assertEquals("the last page shows friends 48 and 49", "玩家48", ((TextView) page.findViewById(R.id.friend1_name)).getText().toString());
		// The last page holds only friends 48 and 49, so the third slot is hidden with GONE.
		assertEquals(View.GONE, page.findViewById(R.id.friend3).getVisibility());

		Screens.click(page, R.id.friend1);
		// Clicking a friend fills loadingDialog's popup, whose friend_id text starts with the ID
		// label, and its ok button starts ChatPop.
		View pop = page.loadingDialog.dialog.findViewById(R.id.friend_id);
		assertTrue(((TextView) pop).getText().toString().startsWith("ID:"));
		page.loadingDialog.dialog.findViewById(R.id.selectface_pop_ok).performClick();
		assertEquals(ChatPop.class.getName(), Screens.started(page));

		Screens.click(page, R.id.fadd);
		assertEquals(friends_search.class.getName(), Screens.started(page));

		// Feeding onText this string raises an AlertDialog on the friends screen, and its positive
		// button starts login.
		page.onText("断开");
		AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue("the error dialog is built on the screen itself", error.isShowing());
		press(error, DialogInterface.BUTTON_POSITIVE);
		assertEquals(login.class.getName(), Screens.started(page));
	}

	@Test
	public void searchAsksForAVerificationMessageAndRefusesAnEmptyOne() {
		GameData.activityId = 5;
		friends_search page = Robolectric.buildActivity(friends_search.class).setup().get();
		// Picking face2 and pressing ok brings up an AlertDialog whose view is an EditText for the
		// message.
		Screens.click(page, R.id.face2);
		Screens.click(page, R.id.selectface_pop_ok);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		// An empty message gives the toast and the dialog stays open; once text is set on the
		// dialog's EditText, the next press closes it.
		press(ask, DialogInterface.BUTTON_POSITIVE);
		assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue("an empty message keeps the dialog open", ask.isShowing());
		((EditText) org.robolectric.Shadows.shadowOf(ask).getView()).setText("加个好友");
		press(ask, DialogInterface.BUTTON_POSITIVE);
		assertFalse("a message typed after the refusal closes it", ask.isShowing());
		// The close button starts friends again.
		Screens.click(page, R.id.close);
		assertEquals(friends.class.getName(), Screens.started(page));
	}

	@Test
	public void chatSendsTypedTextAndRefusesEmptyText() {
		// sentMessages is a shared static list, so it is cleared first to make the later size
		// check count only this send.
		GameData.sentMessages.clear();
		ChatPop page = Robolectric.buildActivity(ChatPop.class).setup().get();
		LinearLayout log = (LinearLayout) page.findViewById(R.id.chat_msg1);
		int before = log.getChildCount();
		// Sending with an empty field only gives a toast and adds nothing to the chat log.
		Screens.click(page, R.id.send_msg);
		assertEquals("请输入聊天内容", ShadowToast.getTextOfLatestToast());
		((EditText) page.findViewById(R.id.msg_con)).setText("你好");
		Screens.click(page, R.id.send_msg);
		// A typed send adds two children to chat_msg1, shows ltab1 and records exactly one entry
		// in GameData.sentMessages.
		assertEquals("a line and the text", before + 2, log.getChildCount());
		assertEquals(View.VISIBLE, page.findViewById(R.id.ltab1).getVisibility());
		assertEquals(1, GameData.sentMessages.size());
		Screens.click(page, R.id.close);
		assertTrue(page.isFinishing());
	}
}
