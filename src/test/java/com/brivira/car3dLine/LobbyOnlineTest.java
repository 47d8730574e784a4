/*
 * Exercises the online lobby screens end to end under Robolectric against the GameServer that
 * Loopback.start returns, with a guest registered for each test. Setup resets the statics in
 * GameData, RoomState and the com.jallatro.data.GameData store that an earlier test could leave
 * behind. lobby() then opens the race choice screen and waits until login, entry costs and the
 * item list have arrived, which most tests need first. Clicks run on the main looper while server
 * replies arrive asynchronously, so every step that depends on a reply waits with until() before
 * asserting. carChoice and exchangeOffer are package-visible so CarrierPayTest reuses the same
 * path to a car purchase.
 */
package com.brivira.car3dLine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivira.car3dOnline.game.R;
import com.brivira.car3dOnline.game.car3DActivity;
import com.jallatro.data.Player;
import com.jallatro.handler.GameCommands;
import com.jallatro.net.GameConstants;
import com.jallatro.net.GameContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.GameServer;
import standin.Loopback;
import standin.Peer;

/** The online lobby against the stand-in game server: race choice, car choice and purchase, shop, lottery, ranks, waiting room. */
@RunWith(RobolectricTestRunner.class)
public class LobbyOnlineTest {
	private GameContext ctx;
	private GameServer server;
	/**
	 * Two GameData classes are in use. This field is the network data singleton (items, zones,
	 * mode, page, version), while bare GameData names the static fields of this package's class.
	 */
	private com.jallatro.data.GameData store = com.jallatro.data.GameData.getInstance();

	@Before
	public void online() throws Exception {
		Screens.resetMusic();
		GameData.bgMusicPlayer = new MediaPlayer();
		// These statics survive from one test to the next in the same process. Each is put back to
		// the value the assertions below count from; for example, pendingIndex is -1 until the
		// free lottery sets it.
		GameData.gameServerLoggedIn = false;
		GameData.guest = false;
		GameData.pendingIndex = -1;
		GameData.currentLevel = 0;
		com.brivira.car3dOnline.xakj.data.GameProgress.selectedType = 0;
		GameData.pointLabel = "积分";
		GameData.carUnlocked = new boolean[] { true, false, false, false, false };
		RoomState.instance = null;
		store.clearItems();
		store.clearZones();
		store.clearZoneBuckets();
		// The returned server is kept for rankListAsksEachTabAndPagesItsRows, which registers
		// extra Peer accounts on it.
		server = Loopback.start();
			ctx = Loopback.registerGuest("lobby");
	}

	@After
	public void offline() {
		if (GameContext.getInstance() != null)
			GameContext.getInstance().release();
	}

	private static void until(Callable<Boolean> condition) throws Exception {
		Loopback.idleUntil(condition, 10000);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void back(android.app.Activity a) {
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Logs in to the game server and loads the item list, as the race choice screen does on entry. */
	private selectChangci lobby() throws Exception {
		selectChangci page = Robolectric.buildActivity(selectChangci.class).setup().get();
		// Waiting for login alone could let a test read entryCosts or the items before they
		// arrive. entryCosts[3] == 1200 shows the price list has been applied.
		until(() -> GameData.gameServerLoggedIn && GameData.entryCosts[3] == 1200 && !store.getItems().isEmpty());
		return page;
	}

	/** The car choice screen opened on this car, as the lobby opens it. */
	static selectCar carChoice(int car) {
		// Both statics are set because selectCar reads the room and the car separately; raceChoice
		// shows that the room number does not pick the car.
		GameData.selectedRoom = car;
		selectCar.selectedCar = car;
		return Robolectric.buildActivity(selectCar.class).setup().get();
	}

	/** Start on a car not yet bought, then OK on its price: the dialog shown last (the exchange offer). */
	static AlertDialog exchangeOffer(selectCar page) {
		Screens.click(page, R.id.online_selectcar_start);
		// page.popup.dialog is the price confirmation that start opens. Its OK brings up the
		// exchange offer, which is then the latest dialog.
		page.popup.dialog.findViewById(R.id.online_hall_pop_ok).performClick();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void raceChoiceLogsInLoadsPricesAndEntersARoom() throws Exception {
		selectCar.selectedCar = 0;
		selectChangci page = lobby();
		// The guest starts with 10000 points and 100 coins, the figures the later tests count
		// from.
		assertEquals("积分:10000\n金币:100", text(page, R.id.index_umoney));
		assertEquals(1500, GameData.entryCosts[0]);
		assertEquals(500000, GameData.buyPrices[4]);
		assertFalse(GameData.carUnlocked[1]);

		long t = SystemClock.uptimeMillis();
		// A bare ACTION_DOWN selects the room without a click, so selectedRoom and the reward text
		// change before any tap is counted.
		page.findViewById(R.id.cc2).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(1, (int) GameData.selectedRoom);
		assertEquals(GameData.rewardTexts[1].split("#")[0], text(page, R.id.jiangli_text0));
		Screens.click(page, R.id.cc2);
		assertFalse("one tap only selects", page.isFinishing());
		Screens.click(page, R.id.cc2);
		assertTrue(page.isFinishing());
		assertEquals("1", store.getVersion());
		selectCar cars = Screens.next(page, selectCar.class);
		assertEquals("the room number does not choose the car", 0, selectCar.selectedCar);
		assertEquals("免费", text(cars, R.id.car_money));
	}

	@Test
	public void carChoiceShowsSpecsKeepsRoomZeroToTheFirstCarAndJoinsTheRoom() throws Exception {
		lobby();
		// Room 0 takes only the first car. With car 3 unlocked by hand and updateViews re-run,
		// start must be refused with a toast instead of joining.
		GameData.selectedRoom = 0;
		store.setVersion("0");
		selectCar.selectedCar = 0;
		selectCar page = Robolectric.buildActivity(selectCar.class).setup().get();
		assertEquals("免费", text(page, R.id.car_money));
		Screens.click(page, R.id.carb3);
		assertEquals("10万积分", text(page, R.id.car_money));
		assertEquals("最高时速:  220KM", text(page, R.id.speed_txt));
		GameData.carUnlocked[2] = true;
		page.updateViews();
		Screens.click(page, R.id.online_selectcar_start);
		assertEquals("初级场只能使用第一辆车.", ShadowToast.getTextOfLatestToast());

		Screens.click(page, R.id.carb1);
		Screens.click(page, R.id.online_selectcar_start);
		// Joining fills store.getZones() with eight seats; the loop looks for the guest's uid
		// among them.
		until(() -> store.getZones().size() == 8);
		boolean seated = false;
		for (Object p : store.getZones())
			seated |= ((Player) p).userId == ctx.getUserInfo().uid;
		assertTrue(seated);
		assertEquals(GameConstants.typeCode4, store.getMode());
		assertFalse("the race starts when the server says so", page.isFinishing());
		until(() -> page.isFinishing());
		assertEquals(car3DActivity.class.getName(), Screens.started(page));
	}

	@Test
	public void buyingACarWithTooFewPointsOffersCoinsThenBuysOrIsRefused() throws Exception {
		lobby();
		selectCar page = carChoice(1);
		Screens.click(page, R.id.online_selectcar_start);
		assertEquals("购买 " + GameData.carNames[1] + " 需要50000积分", ((TextView) page.popup.dialog.findViewById(R.id.pop_str)).getText().toString());
		page.popup.dialog.findViewById(R.id.online_hall_pop_ok).performClick();
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		// With 10000 points against a price of 50000, the shortfall is 40000 points offered as 40
		// coins, i.e. 1000 points per coin.
		assertTrue(shadowOf(offer).getMessage().toString().startsWith("兑换该道具需要40000积分(40金币)"));
		LobbyTest.press(offer, DialogInterface.BUTTON_POSITIVE);
		// 100 coins minus the 40 exchanged leaves the 60 waited for.
		until(() -> ctx.getUserInfo().gold == 60);
		// Either toast is accepted because the purchase can still be refused after the exchange.
		// The two assertions after it tie the unlock and the balance to whichever toast came.
		until(() -> "购买成功.".equals(ShadowToast.getTextOfLatestToast()) || "积分不足".equals(ShadowToast.getTextOfLatestToast()));
		boolean bought = "购买成功.".equals(ShadowToast.getTextOfLatestToast());
		assertEquals(bought, GameData.carUnlocked[1]);
		// Points stay above 10000 only when the purchase did not spend the exchanged points.
		assertEquals(!bought, ctx.getUserInfo().points > 10000);

		// the last car needs over 300 coins more than the player has: refused offline, the shop online
		Screens.click(page, R.id.carb5);
		// coinMode 0 must give the refusal toast. coinMode 1 must send the user to the shop, which
		// the assertion after the loop checks.
		for (int mode = 0; mode < 2; mode++) {
			GameData.coinMode = mode;
			Screens.click(page, R.id.online_selectcar_start);
			page.popup.dialog.findViewById(R.id.online_hall_pop_ok).performClick();
			LobbyTest.press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
			if (mode == 0)
				assertEquals("金币不足,无法兑换", ShadowToast.getTextOfLatestToast());
		}
		assertEquals(shop_a.class.getName(), Screens.started(page));
	}

	/** The points went elsewhere before the exchanged coins bought the car: the refusal closes the loading dialog. */
	@Test
	public void aRefusedCarPurchaseClosesItsLoadingDialog() throws Exception {
		lobby();
		selectCar page = carChoice(1);
		AlertDialog offer = exchangeOffer(page);
		// setBalance takes uid, gold, then points. With 100 coins and 0 points, exchanging 40
		// coins gives only 40000 of the 50000 price, so the purchase is refused.
		Loopback.setBalance(ctx.getUserInfo().uid, 100, 0);
		LobbyTest.press(offer, DialogInterface.BUTTON_POSITIVE);
		until(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(GameData.carUnlocked[1]);
		assertFalse("no loading dialog is left", ShadowDialog.getLatestDialog().isShowing());
	}

	/** A buy pressed before the item list is in asks for the list; pressed again, it offers the exchange. */
	@Test
	public void buyingBeforeThePricesAreInWaitsForThem() throws Exception {
		lobby();
		selectCar page = carChoice(1);
		store.clearItems();
		Screens.click(page, R.id.online_selectcar_start);
		page.popup.dialog.findViewById(R.id.online_hall_pop_ok).performClick();
		until(() -> !store.getItems().isEmpty());
		AlertDialog offer = exchangeOffer(page);
		assertTrue(shadowOf(offer).getMessage().toString().startsWith("兑换该道具需要40000积分(40金币)"));
	}

	/** Room 4, the duel against a computer driver: the lobby asks for its level; the car's start races at once. */
	@Test
	public void challengeRoomShowsItsLevelAndStartsTheDuel() throws Exception {
		// -1 lets the wait below tell when the lobby has received the challenge level.
		GameData.selectedIndex = -1;
		selectCar.selectedCar = 0;
		selectChangci page = lobby();
		until(() -> GameData.selectedIndex >= 0);
		// The label counts levels from 1, so selectedIndex 0 shows level 1.
		assertTrue(text(page, R.id.cs5_txt).contains("挑战第" + (1 + GameData.selectedIndex) + "关:参赛费" + GameData.coinCounter));
		long t = SystemClock.uptimeMillis();
		// A down event to select, then two clicks: the first only selects, as in the race choice
		// test, and the second opens the car choice.
		page.findViewById(R.id.cc5).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Screens.click(page, R.id.cc5);
		Screens.click(page, R.id.cc5);
		selectCar cars = Screens.next(page, selectCar.class);
		Screens.click(cars, R.id.online_selectcar_start);
		assertEquals(car3DActivity.class.getName(), Screens.started(cars));
	}

	@Test
	public void shopBuysItemsWithPointsAndShowsTheOwnedCount() throws Exception {
		lobby();
		GameData.activityId = 3;
		shop_a shop = Robolectric.buildActivity(shop_a.class).setup().get();
		until(() -> text(shop, R.id.item0_num).equals("X 0"));
		Screens.click(shop, R.id.item0);
		for (int i = 0; i < 5; i++)
			shop.popupDialog.dialog.findViewById(R.id.left).performClick();
		assertEquals("5", ((TextView) shop.popupDialog.dialog.findViewById(R.id.item_num)).getText().toString());
		shop.popupDialog.dialog.findViewById(R.id.online_hall_pop_ok).performClick();
		until(() -> ctx.getUserInfo().points == 10000 - 5 * 1500 && text(shop, R.id.item0_num).equals("X 5"));
		// The owned count is also stored in the shared preferences under boost_online_num, not
		// only on screen.
		assertEquals(5, Screens.prefs().getInt("boost_online_num", 0));

		Screens.click(shop, R.id.item1);
		for (int i = 0; i < 60; i++)
			shop.popupDialog.dialog.findViewById(R.id.right).performClick();
		assertEquals("at most 50", "50", ((TextView) shop.popupDialog.dialog.findViewById(R.id.item_num)).getText().toString());
		shop.popupDialog.dialog.findViewById(R.id.online_hall_pop_exit).performClick();
		Screens.click(shop, R.id.login_back);
		assertEquals(selectChangci.class.getName(), Screens.started(shop));
	}

	@Test
	public void shopExchangesCoinsForPointsAndRechargeChargesNothing() throws Exception {
		lobby();
		shop_a shop = Robolectric.buildActivity(shop_a.class).setup().get();
		Screens.click(shop, R.id.tab2);
		assertEquals(View.VISIBLE, shop.findViewById(R.id.main2).getVisibility());
		Screens.click(shop, R.id.dh2);
		Screens.click(shop, R.id.dh_cut);
		Screens.click(shop, R.id.dh_bt);
		// The prompt's 9 coins at 1000 points each give its 9000 points, and 100 - 9 leaves the 91
		// coins waited for below.
		assertEquals("确认要用9金币兑换9000积分吗?", ((TextView) shop.popupDialog.dialog.findViewById(R.id.pop_str)).getText().toString());
		shop.popupDialog.dialog.findViewById(R.id.online_hall_pop_ok).performClick();
		until(() -> ctx.getUserInfo().gold == 91);
		assertEquals("兑换成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(ctx.getUserInfo().points > 10000);

		Screens.click(shop, R.id.tab1);
		Screens.click(shop, R.id.jb_right);
		assertEquals("the coin pages turn with no billing channel set up", 4, shop.coinPageIndex);
		String secondPage = text(shop, R.id.jinbi_jiage0);
		Screens.click(shop, R.id.jb_left);
		assertEquals(0, shop.coinPageIndex);
		assertFalse(secondPage.equals(text(shop, R.id.jinbi_jiage0)));
		Screens.click(shop, R.id.jinbi_buylayout0);
		// With no SIM set up in this test the buy stops at a toast, and the 91 coins stay.
		assertEquals("您的SIM卡无效,不能支付.", ShadowToast.getTextOfLatestToast());
		assertEquals(91, ctx.getUserInfo().gold);

		// China Telecom with a ready SIM: its SMS billing page opens; cancelling it charges nothing
		android.telephony.TelephonyManager phone = (android.telephony.TelephonyManager) shop.getSystemService(android.content.Context.TELEPHONY_SERVICE);
		shadowOf(phone).setSimOperator("46003");
		shadowOf(phone).setSimState(android.telephony.TelephonyManager.SIM_STATE_READY);
		Screens.click(shop, R.id.jinbi_buylayout1);
		// The cancel button is looked up in the shop's own view tree, where the pay view is
		// attached.
		View billing = shop.findViewById(com.brivira.car3dOnline.game.R.id.pay_cancl);
		assertNotNull(billing);
		billing.performClick();
		// Idling the main looper posts the cancel toast before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("购买取消！", ShadowToast.getTextOfLatestToast());
		assertEquals(91, ctx.getUserInfo().gold);
	}

	@Test
	public void freeLotteryOpensByItselfShowsThePrizeAndUnlocksAfterTheFlip() throws Exception {
		selectChangci page = lobby();
		// The lottery opens with no click. pendingIndex then holds the prize that the flip must
		// reveal.
		until(() -> page.lottery.isShowing());
		assertTrue(GameData.pendingIndex >= 0);
		int prize = GameData.pendingIndex;
		page.lottery.findViewById(R.id.card03).performClick();
		// The name shown comes from rewardNames at the prize index, not from the card that was
		// clicked.
		assertEquals(page.lottery.rewardNames[prize], ((TextView) page.lottery.findViewById(R.id.tishi2)).getText().toString());
		assertEquals("the free draw is used once", -1, GameData.pendingIndex);
		until(() -> "免费抽奖成功".equals(ShadowToast.getTextOfLatestToast()));
		flipEnds(page.lottery);
		assertFalse(page.lottery.locked);

		int gold = ctx.getUserInfo().gold;
		// restart readies the cards for a paid draw on card05. The coin label must then match the
		// user's updated gold.
		page.lottery.findViewById(R.id.restart).performClick();
		page.lottery.findViewById(R.id.card05).performClick();
		until(() -> ShadowToast.getTextOfLatestToast().startsWith("恭喜您抽奖获得:"));
		assertEquals("金币:" + ctx.getUserInfo().gold, ((TextView) page.lottery.findViewById(R.id.jinbi)).getText().toString());
		assertTrue("a paid draw costs coins or wins them", gold != ctx.getUserInfo().gold);
		flipEnds(page.lottery);
		page.lottery.findViewById(R.id.back).performClick();
		assertFalse(page.lottery.isShowing());
	}

	@Test
	public void lobbyHearsOfABrokenConnectionAfterTheFreeLotteryCloses() throws Exception {
		selectChangci page = lobby();
		until(() -> page.lottery.isShowing());
		// Closing the lottery first leaves the network notice as the latest alert for awaitAlert
		// to find.
		page.lottery.findViewById(R.id.back).performClick();
		Loopback.drop(ctx.getUserInfo().uid);
		// the break shows at the second keep-alive after it, 3 s apart
		AlertDialog notice = Screens.awaitAlert(20000);
		assertEquals("网络异常", shadowOf(notice).getTitle().toString());
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle();
		// Accepting the notice sends the player to login rather than back to the menu.
		assertEquals(login.class.getName(), Screens.started(page));
	}

	/** Runs the card flip to its last frame; then the dialog takes clicks again. */
	private static void flipEnds(LotteryDialog lottery) throws Exception {
		// Each round advances the main looper 300 ms and sleeps 50 ms of real time. It stops as
		// soon as locked clears, or after 50 rounds.
		for (int i = 0; i < 50 && lottery.locked; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			Thread.sleep(50);
		}
		assertFalse("the flip ends the draw", lottery.busy);
	}

	/** Text of a view in row i of the page shown, "" while the page is empty. */
	private static String cell(ListView list, int i, int id) {
		// getView is given a null convertView, so every read builds a fresh row. Indexes past the
		// rows on the page read as "".
		if (list.getAdapter().getCount() <= i)
			return "";
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void rankListAsksEachTabAndPagesItsRows() throws Exception {
		// eight accounts above all others: the more gold, the fewer points
		String[] names = new String[8];
		for (int i = 0; i < 8; i++) {
			// The nanoTime suffix keeps these names apart from accounts registered in earlier
			// runs.
			names[i] = "rich" + i + "_" + System.nanoTime() % 100000;
			Peer peer = new Peer(server).register(names[i], "pw");
			// Gold runs from 100000 down to 99993 and points from 10000000 up to 10000007, so the
			// gold tab ranks rich0 first and the points tab ranks rich7 first.
			Loopback.setBalance(peer.uid, 100000 - i, 10000000 + i);
			peer.close();
		}
		ranlist page = Robolectric.buildActivity(ranlist.class).setup().get();
		ListView list = (ListView) page.findViewById(R.id.list);
		// The assertions treat a page as seven rows, so the ten ranked rows split 7 + 3 over pages
		// 0 and 1.
		until(() -> list.getAdapter().getCount() == 7);
		assertEquals("gold tab", names[0], cell(list, 0, R.id.online_ran_list1));
		assertEquals("100000", cell(list, 0, R.id.online_ran_list2));
		assertEquals(names[6], cell(list, 6, R.id.online_ran_list1));
		Screens.click(page, R.id.btnRight);
		assertEquals("the second page holds rows 8-10", 3, list.getAdapter().getCount());
		// Row 0 of page 1 is rank 1 * 7 + 0 + 1 = 8.
		assertEquals("8", cell(list, 0, R.id.online_ran_list0));
		Screens.click(page, R.id.btnRight);
		assertEquals("no page after the last", 1, page.pageIndex);
		Screens.click(page, R.id.btnLeft);
		assertEquals(7, list.getAdapter().getCount());
		Screens.click(page, R.id.online_ranlist_select_bt1);
		until(() -> names[7].equals(cell(list, 0, R.id.online_ran_list1)));
		assertEquals("points tab", "10000007", cell(list, 0, R.id.online_ran_list2));
		Screens.click(page, R.id.online_ranlist_select_bt0);
		// Going back to the gold tab reloads it, so the test waits on both the full list of 10 and
		// the first page of 7.
		until(() -> page.goldList.size() == 10 && list.getAdapter().getCount() == 7);
		Screens.click(page, R.id.online_ranlist_select_bt3);
		assertEquals(3, page.tabHost.getCurrentTab());
		Screens.click(page, R.id.online_ranlist_select_bt3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// Rows on the current page plus pageIndex * viewCount must equal championList.size(),
		// which a duplicated list would exceed.
		assertEquals("a reload does not double the list", page.championList.size(), list.getAdapter().getCount() + page.pageIndex * page.viewCount);
		Screens.click(page, R.id.friend);
		assertEquals(friends.class.getName(), Screens.started(page));
		back(page);
		assertEquals(selectChangci.class.getName(), Screens.started(page));
	}

	@Test
	public void waitingRoomShowsPlayersChangesSeatPageAndTeamThenLeaves() throws Exception {
		lobby();
		// the race's load order ("12") is taken by the screen that joined
		RoomState.getInstance().setCallback(new ResultCallback() {
			public boolean onResult(boolean ok, String msg) {
				return true;
			}

			public void onMessage(String msg) {
			}
		});
		store.setMode(GameConstants.typeCode5);
		// The join uses typeCode5 before creat_room opens, and the waiting screen then reports
		// teamMode from it.
		GameCommands.joinRoom("0", store.getMode());
		until(() -> store.getZones().size() == 8);
		creat_room room = Robolectric.buildActivity(creat_room.class).setup().get();
		Screens.click(room, R.id.playmod_go);
		wait page = Screens.next(room, wait.class);
		assertTrue(page.teamMode);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// After 2 s of the 30 s countdown 28 remains, so the ones digit shows numberDrawables[8].
		assertEquals("the countdown runs down from 30", GameData.numberDrawables[8], Screens.image(page.timeOnes.getDrawable()));

		Screens.click(page, R.id.right);
		until(() -> store.getPage() == 1);
		assertEquals(GameData.waitDrawablesA[1], Screens.image(page.findViewById(R.id.online_wait_sd1).getBackground()));
		for (int i = 0; i < 8; i++)
			Screens.click(page, R.id.right);
		// One plus eight presses would reach page 9, so ending at 6 shows the page stops at its
		// last value.
		assertEquals("seat pages run 0..6", 6, store.getPage());
		assertEquals("page 6 is the last of the second window", GameData.waitDrawablesA[6], Screens.image(page.findViewById(R.id.online_wait_sd3).getBackground()));
		// Slot 5 lies in team 1's half (slots 4-7), so the tap moves the guest to that team. The
		// wait ends when slot 7 shows.
		Screens.click(page, R.id.online_user_lin_5);
		until(() -> page.findViewById(R.id.online_face_lin_7).getVisibility() == View.VISIBLE);
		assertEquals("team 1 fills slots 4-7", View.VISIBLE, page.findViewById(R.id.online_face_lin_4).getVisibility());
		assertEquals(4, store.getZoneBuckets()[1].size());

		back(page);
		until(() -> page.isFinishing());
		assertEquals(selectChangci.class.getName(), Screens.started(page));
	}

	@Test
	public void leavingOnlineCanBeCancelledAndNetworkErrorsLeadToLogin() throws Exception {
		selectChangci page = lobby();
		// Back on the lobby raises the leave dialog; its negative button must keep the lobby open.
		back(page);
		AlertDialog leave = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定退出联网模式，并重新登录吗？", shadowOf(leave).getMessage().toString());
		LobbyTest.press(leave, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(page.isFinishing());
		// Each of the four screens implements ResultListener and gets the same error text. Each
		// must finish and start login after its dialog's OK.
		android.app.Activity[] screens = { page,
				Robolectric.buildActivity(selectCar.class).setup().get(), Robolectric.buildActivity(shop_a.class).setup().get(),
				Robolectric.buildActivity(wait.class).setup().get() };
		for (android.app.Activity screen : screens) {
			((com.jallatro.net.ResultListener) screen).onText("网络连接失败");
			AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("网络连接失败", shadowOf(error).getMessage().toString());
			LobbyTest.press(error, DialogInterface.BUTTON_POSITIVE);
			assertTrue(screen.isFinishing());
			assertEquals(login.class.getName(), Screens.started(screen));
		}
	}

	@Test
	public void waitingRoomStartsTheRaceWhenTheServerSaysSo() throws Exception {
		lobby();
		creat_room room = Robolectric.buildActivity(creat_room.class).setup().get();
		Screens.click(room, R.id.playmod_go);
		wait page = Screens.next(room, wait.class);
		// Joining with typeCode4 after the waiting room opens leads the server to start the race,
		// which finishes the waiting screen.
		GameCommands.joinRoom("0", GameConstants.typeCode4);
		until(() -> page.isFinishing());
		assertEquals(car3DActivity.class.getName(), Screens.started(page));
		assertNotNull(text(page, R.id.online_username_tex_7));
	}
}
