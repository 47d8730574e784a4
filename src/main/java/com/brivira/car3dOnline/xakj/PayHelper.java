/*
 * Singleton that wires the game to PayManager. create picks and persists the payment type, and
 * showPurchaseDialog shows a confirmation whose buttons start or drop a payment. onOrder receives
 * the outcome, then grants rewards, shows toasts and reports events. create must run first, since
 * it builds the PayManager and sets the activities the dialog and toasts use. showPurchaseDialog
 * stores the price in payCode, and onOrder branches on it, so the last dialog shown decides what a
 * result grants.
 */
package com.brivira.car3dOnline.xakj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.brivira.car3dLine.CmccLogo;
import com.brivira.car3dLine.GameData;
import com.brivira.car3dOnline.xakj.data.GameProgress;
import com.brivira.car3dOnline.xakj.engine.PrefStore;
import com.jallatro.net.GameContext;
import com.jallatro.pay.PayCallback;
import com.jallatro.pay.PayManager;
import com.jallatro.pay.PayOrderListener;
import com.jallatro.pay.PayResultCode2;
import com.jallatro.net.CommonUtils;
import com.jallatro.sdk.SdkAgent;

public final class PayHelper implements PayCallback, PayOrderListener {

	public static PayHelper instance;

	/**
	 * Starts as 2, but create replaces it with the server index and then with any nonzero saved
	 * value.
	 */
	public static int payType = 2;

	public static int savedPayType;
	/**
	 * Price of the last dialog shown; in onOrder, 100 means coins and 1000 unlocks all tracks.
	 */
	int payCode;
	String payTitle = "支付";
	PayManager payManager;
	String buyName = "";

	int responseCode;

	String successMsg = "购买成功！";

	String failMsg = "购买失败！";

	String cancelMsg = "购买取消！";

	Handler handler = new Handler();
	public static SharedPreferences prefs;
	Activity activity;
	public static Activity gameActivity;

	public int detectedType = 0;

	private PayHelper() {
	}

	/**
	 * 创建支付助手
	 */
	public static PayHelper create(Activity mainActivity, Activity curAct) {
		PayHelper payHelper = instance = new PayHelper();
		payHelper.activity = mainActivity;
		gameActivity = curAct;

		prefs = mainActivity.getSharedPreferences("datenew", 0);
		try {
			payType = GameContext.serverIndex;
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (prefs != null) {
			savedPayType = prefs.getInt("payxo", 0);
		}

		// 已保存的值优先，否则保存当前值
		if (savedPayType != 0) {
			// A nonzero saved value wins over the server index; 0 counts as nothing saved, so the
			// current value is stored under payxo.
			payType = savedPayType;
		} else {
			SharedPreferences.Editor ed = prefs.edit();
			if (prefs != null) {
				ed.putInt("payxo", payType);
				ed.commit();
			}
		}

		Log.v("", "api" + payType);

		// This helper serves as both callback and order listener, so PayManager reports results
		// back to onOrder.
		payHelper.payManager = PayManager.create(mainActivity,
				payHelper, payHelper, payType);
		payHelper.payManager.startPayFlow();

		payHelper.detectedType = payHelper.payManager.detectPayType();

		return payHelper;
	}

	public final void showPurchaseDialog(int price, int paykey) {
		payCode = price;

		String messageText = "";

		String named = "";

		String title;
		String productName;

		// Only 100 gets the coin offer; every other price, including 1000, shows the track-unlock
		// text.
		if (price == 100) {
			named = "确认购买";
			messageText = "5元钱可购得50金币兑换125万金币."
					+ "购买此功能资费:5元,点击确认进入确认购买页,是否确认购买?";

			title = "购买金币";
			productName = "125万金币";
			responseCode = 5;
		} else {
			named = "确认开启";
			messageText = "该关卡还没有开启,请进行全部赛道开启,一次开启可开通所有赛道,信息费5元,通过短信代收,5元/次"
					+ "(不含通信费),是否开启？感谢支持正版,有您的支持我们将开发更优秀的游戏!";

			title = "全部赛道解锁";
			productName = "全部赛道解锁";
			responseCode = 5;
		}

		// Both branches set 5, so the response code does not depend on the price.
		payManager.applyResponseCode(responseCode);
		final TextView resultText = new TextView(gameActivity);
		resultText.setText(Html.fromHtml(messageText));
		AlertDialog.Builder builder = new AlertDialog.Builder(gameActivity);
		builder.setTitle(title);
		builder.setView(resultText);
		// paykey becomes the channel, so ConfirmPayListener starts a payment only when it is 2 or
		// 3.
		builder.setPositiveButton(named, new ConfirmPayListener(this, paykey, productName));
		builder.setNegativeButton("取消", new CancelPayListener(this));
		builder.setCancelable(false).create().show();
	}

	@Override
	public final void onOrder(int result, String payTypeName, int adviseExit) {
		Log.d("notifyResult", "payTypeName=" + payTypeName + ",result="
						+ result + ",imsi=" + adviseExit + ",buyName==" + buyName);

		CommonUtils.dismissProgress();

		if (result == PayResultCode2.resultSuccess) {
			handler.post(new PaySuccessToast(this));
			// Example: a dialog with price 1000 ends here on success, setting both unlock counters
			// to 1000 in prefs and memory and adding 5000 money.
			if (payCode == 1000) {
				PrefStore.putInt("unlockedtracks", 1000);
				PrefStore.putInt("unlockedsolotracks", 1000);
				GameProgress.unlockedLevels = 1000;
				GameProgress.unlockedSolo = 1000;

				int coins = PrefStore.getInt("money",  0);
				PrefStore.putInt("money", coins + 5000);
				
				SdkAgent reporter = CmccLogo.sdk;
				SdkAgent.onEvent("pay_jh", "pay_jh", "2");
			} else if (payCode == 100) {
				// For price 100 the stored money grows by 1250000; prices other than 100 and 1000
				// grant nothing beyond the success toast.
				int coins = PrefStore.getInt("money",  -1);
				PrefStore.putInt("money", coins + 1250000);

				GameData.paying = false;
				
				SdkAgent reporter = CmccLogo.sdk;
				SdkAgent.onEvent("paycash", "paycash", "3");
				
			}
		} else if (result == PayResultCode2.resultFailed) {
			handler.post(new PayFailToast(this));
			if (payCode == 1000) {
				SdkAgent reporter = CmccLogo.sdk;
				SdkAgent.onEvent("pay_jh", "pay_jh", "22");
			} else if (payCode == 100) {
				SdkAgent reporter = CmccLogo.sdk;
				SdkAgent.onEvent("paycash", "paycash", "32");
			}

		} else if (result == PayResultCode2.resultCancelled) {// 用户取消计费
			handler.post(new PayCancelToast(this));

			// Cancellation shows two toasts: the generic one posted above and this
			// product-specific one shown at once.
			if (payCode == 1000) {
				Toast.makeText(activity, "全部赛道开启取消.", 0).show();
				SdkAgent reporter = CmccLogo.sdk;
				SdkAgent.onEvent("pay_jh", "pay_jh", "21");
			} else if (payCode == 100) {
				Toast.makeText(activity, "购买训练分取消.", 0).show();
				SdkAgent reporter = CmccLogo.sdk;
				SdkAgent.onEvent("paycash", "paycash", "31");
			}
		}
	}
}
