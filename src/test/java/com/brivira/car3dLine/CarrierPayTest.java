/*
 * Drives the coin recharge through the carrier SMS pay dialog under Robolectric. Setup shadows a
 * ready SIM, resets the GameData statics the pay flow reads and registers a guest with the server
 * Loopback.start runs. Each test opens a screen, reads the price lines of the dialog laid over it,
 * confirms or cancels, and waits for the resulting toast. It then checks that gold, points and car
 * unlocks are unchanged. The @After hook releases any GameContext a test leaves, so the next setup
 * starts without one.
 */
package com.brivira.car3dLine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivira.car3dOnline.game.R;
import com.jallatro.net.GameContext;
import com.jallatro.net.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.Loopback;

/** Coin recharge by carrier SMS billing (China Telecom SIM) from the shop and from a car purchase: the billing answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class CarrierPayTest {
	private GameContext ctx;

	@Before
	public void telecomSimOnline() throws Exception {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// The operator code together with SIM_STATE_READY decides which billing channel and packs
		// the shop offers. The first test changes the code midway to see the offer change.
		shadowOf(tm).setSimOperator("46003");
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		Screens.resetMusic();
		// GameData fields are static and outlive a test, so every one the pay flow reads is set
		// here explicitly.
		GameData.bgMusicPlayer = new MediaPlayer();
		GameData.coinMode = 1;
		GameData.gameServerLoggedIn = false; // as login.startLogin leaves it; an earlier lobby may have set it
		GameData.pointLabel = "积分";
		GameData.carUnlocked = new boolean[] { true, false, false, false, false };
		com.jallatro.data.GameData.getInstance().clearItems();
		Loopback.start();
			ctx = Loopback.registerGuest("pay");
	}

	@After
	public void offline() {
		if (GameContext.getInstance() != null)
			GameContext.getInstance().release();
	}

	private static void until(Callable<Boolean> condition) throws Exception {
		// The billing answer and its toast arrive after the click returns, so checks on them wait
		// here, up to the 10000 limit passed to idleUntil.
		Loopback.idleUntil(condition, 10000);
	}

	/** The SMS confirmation the pay dialog put over the screen last. */
	private static View payView(Activity a) {
		ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
		// Must be called right after the click that opens the dialog, since it takes whatever view
		// was added last to android.R.id.content.
		return content.getChildAt(content.getChildCount() - 1);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void shopRechargeSmsIsNotSentSoTheUserIsToldItFailedOrWasCancelled() throws Exception {
		shop_a shop = Robolectric.buildActivity(shop_a.class).setup().get();
		final UserInfo user = ctx.getUserInfo();
		final int gold = user.gold;
		Screens.click(shop, R.id.tab1);
		assertEquals("20元", ((TextView) shop.findViewById(R.id.jinbi_jiage0)).getText().toString());

		Screens.click(shop, R.id.jinbi_buylayout0);
		View pay = payView(shop);
		assertEquals("资费:20元/次(需发送1条共20元,不含通信费)", text(pay, R.id.payprice));
		assertEquals("支付方式:通过中国电信代收", text(pay, R.id.paysp));
		pay.findViewById(R.id.pay_ok).performClick();
		assertEquals(View.GONE, pay.getVisibility());
		until(() -> "购买失败！".equals(ShadowToast.getTextOfLatestToast()));
		// The dialog shown while paying must be closed again once the failure arrives.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		Screens.click(shop, R.id.jinbi_buylayout3);
		pay = payView(shop);
		assertEquals("资费:2元/次(需发送1条共2元,不含通信费)", text(pay, R.id.payprice));
		pay.findViewById(R.id.pay_cancl).performClick();
		Screens.idle();
		assertEquals("购买取消！", ShadowToast.getTextOfLatestToast());

		// China Unicom without the Wo SDK: the same dialog offers the 2-yuan pack only
		shadowOf((TelephonyManager) shop.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
		// A new shop is built after the operator change, so its packs are worked out from the new
		// SIM.
		shop = Robolectric.buildActivity(shop_a.class).setup().get();
		Screens.click(shop, R.id.tab1);
		Screens.click(shop, R.id.jinbi_buylayout0);
		pay = payView(shop);
		assertEquals("资费:2元/次(需发送1条共2元,不含通信费)", text(pay, R.id.payprice));
		pay.findViewById(R.id.pay_ok).performClick();
		until(() -> "购买失败！".equals(ShadowToast.getTextOfLatestToast()));
		// gold was read before any purchase, so this check spans all three attempts.
		assertEquals(gold, user.gold);
	}

	@Test
	public void carPurchaseShortOfCoinsOffersSmsRechargeWhichIsNotPaid() throws Exception {
		selectChangci lobby = Robolectric.buildActivity(selectChangci.class).setup().get();
		// Login and the item list must both be in before the car's price and exchange offer can be
		// shown.
		until(() -> GameData.gameServerLoggedIn && !com.jallatro.data.GameData.getInstance().getItems().isEmpty());
		final UserInfo user = ctx.getUserInfo();
		// Ten coins leave the user short for car 1, so the offer, once accepted, leads to the SMS
		// pay dialog.
		user.gold = 10;
		final int points = user.points;
		selectCar page = LobbyOnlineTest.carChoice(1);
		AlertDialog offer = LobbyOnlineTest.exchangeOffer(page);
		assertTrue(shadowOf(offer).getMessage().toString().endsWith("点击'是'进入购买确认页?"));
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();

		View pay = payView(page);
		assertEquals("兑换方式:[示例20金币]兑换16.0dip[20金币]", text(pay, R.id.paypricename));
		pay.findViewById(R.id.pay_ok).performClick();
		until(() -> "购买失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, user.gold);
		assertEquals(points, user.points);
		assertFalse(GameData.carUnlocked[1]);
		lobby.finish();
	}
}
