/*
 * An activity that exchanges props for points and buys coins. showExchangeDialog records the
 * request, loads or rebuilds prices in priceMap, and then either uses the prop right away or, when
 * points fall short, converts the shortfall to coins and asks for confirmation in a dialog.
 * recharge picks a payment path from the operator type that CommonUtils reports. lookupCost and
 * lookupBonus turn an amount into an index into the shop_a tables and store names and ids into
 * fields as side effects.
 */
package com.brivira.car3dLine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.jallatro.data.GameItem;
import com.jallatro.data.GameData;
import com.jallatro.handler.PropRequest;
import com.jallatro.handler.PropResponseHandler;
import com.jallatro.net.ConnectionCallback;
import com.jallatro.net.GameContext;
import com.jallatro.net.CommonUtils;
import com.jallatro.net.ResultListener;
import com.jallatro.pay.PayManager;
import com.jallatro.pay.sms.SmsPayManager;
import com.jallatro.pay.unipay.UnipayManager;
import com.jallatro.sdk.SdkAgent;
import com.jallatro.sdk.pay.PayDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity holding the prop-exchange and coin-recharge logic. Server results come back through
 * propCallback, exchangeCallback and the ResultListener methods.
 */
public class bItem extends Activity
        implements ResultListener {
    Handler handler = new Handler();
    Context context;
    int tabIndex = 0;
    /**
     * Collects the coin amount picked by lookupCost or lookupBonus. lookupCost empties the list
     * first, while lookupBonus only appends.
     */
    ArrayList rewardList = new ArrayList();
    selectCar carSelector = new selectCar();
    shop_a shop = new shop_a();
    /**
     * Selects which screen refreshPrices updates once prices are loaded: 0 means the car
     * selector's money and 1 means the shop's gold text.
     */
    int pageType = 0;
    LoadingDialog loader = new LoadingDialog();
    boolean loading = false;
    /**
     * Maps a GameItem name to a one-element String array holding its price as text. refreshPrices
     * creates it on first use.
     */
    Map priceMap;
    ConnectionCallback propCallback = new PurchaseEventListener(this);

    ConnectionCallback exchangeCallback = new ExchangeEventListener(this);

    int selectedIndex;
    int quantity;
    int goldCoins;
    int points;
    /**
     * The coin count k computed for the most recent points shortfall.
     */
    int exchangeCost;

    int mode;
    String propId;
    public String title;
    public String description;
    int level;
    /**
     * Set by lookupBonus from shop_a.productIds and passed as the first argument to
     * UnipayManager.pay.
     */
    public String serverUrl;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Copies each cached GameItem's price into priceMap as a string, then updates the money text
     * on the screen chosen by pageType and dismisses the loader. An empty item list goes straight
     * to the updates.
     */
    final void refreshPrices() {
        if (this.priceMap == null)
            this.priceMap = new HashMap();
        ArrayList localArrayList = GameData.getInstance().getItems();
        for (int i = 0; ; i++) {
            if (i >= localArrayList.size()) {
                if (this.pageType == 0)
                    this.carSelector.updateMoney();
                if (this.pageType == 1)
                    this.shop.updateGoldText();
                this.loader.dismissAll();
                return;
            }
            GameItem localGameItem = (GameItem) localArrayList.get(i);
            // Items with the same name overwrite earlier entries, so the last one in the list
            // wins.
            this.priceMap.put(localGameItem.name, new String[]{""
                    + localGameItem.price});
        }
    }

    /**
     * Delegates to the static recharge with this activity as the item.
     */
    final void startPayment(int i) {
        recharge(this, i);
    }

    // Starts a coin purchase through the payment channel of the current pay type
    static void recharge(bItem item, int i) {
        SdkAgent paySdk = CmccLogo.sdk;
        // Operator type 2 goes through a PayDialog unless PayManager's preferred channel equals
        // the literal checked here; in that case UnipayManager.pay is called with amount i. Type 3
        // uses a PayDialog's show, and every other type pays by SMS. Each of the dialog and SMS
        // paths first requires the SIM state to be ready.
        if (CommonUtils.getOperatorType(item.context) == 2) {
            if (!PayManager.instance.preferredChannel.equals("wosdk")) {
                PayDialog operatorPay = new PayDialog((Activity) item.context, new PurchaseResultHandler(item));
                String desc = CommonUtils.replaceAllText(CommonUtils.replaceAllText("", "$name$", "20金币"), "$rmb$", "20金币");
                if (CommonUtils.getOperatorType(item.context) == 2
                        && ((TelephonyManager) item.context.getSystemService("phone")).getSimState() == TelephonyManager.SIM_STATE_READY) {
                    operatorPay.pay(GameContext.getInstance().getUserInfo().uid, "", desc);
                }
            } else if (i == 1) {
                UnipayManager.pay(item.serverUrl, "" + GameContext.getInstance().getUserInfo().uid, String.valueOf(i), "1金币",
                        "netgame", "cash");
            } else {
                // The label is built from i * 10, so i = 3 gives 30. The amount itself is passed
                // as String.valueOf(i).
                UnipayManager.pay(item.serverUrl, "" + GameContext.getInstance().getUserInfo().uid, String.valueOf(i), i * 10 + "金币",
                        "netgame", "cash");
            }
        } else if (CommonUtils.getOperatorType(item.context) == 3) {
            PayDialog smsPay = new PayDialog((Activity) item.context, new PaymentResultHandler(item));
            String desc = CommonUtils.replaceAllText(CommonUtils.replaceAllText("", "$name$", "20金币"), "$rmb$", "20金币");
            if (((TelephonyManager) item.context.getSystemService("phone")).getSimState() == TelephonyManager.SIM_STATE_READY) {
                smsPay.show(2, GameContext.getInstance().getUserInfo().uid, "", desc, "20金币", 1);
            }
        } else {
            String name = i * 10 + "金币";
            CommonUtils.replaceAllText(CommonUtils.replaceAllText(shop_a.smsDescTemplate, "$name$", name), "$rmb$", String.valueOf(i));
            if (((TelephonyManager) item.context.getSystemService("phone")).getSimState() == TelephonyManager.SIM_STATE_READY) {
                // SmsPayManager.pay receives i itself as the amount, not i * 10.
                SmsPayManager.pay(i, "" + GameContext.getInstance().getUserInfo().uid, "netgame", "cash");
            }
        }
    }

    /**
     * Stores the request in fields before anything else, so refreshPrices and the listeners built
     * here can read it. Creates a GameContext when none exists, then reads the user's gold and
     * points.
     */
    public final void showExchangeDialog(Context context, int mode, String propId, int quantity, int level, int pageType) {
        this.quantity = quantity;
        this.propId = propId;
        this.mode = mode;
        this.level = level;
        this.context = context;
        this.pageType = pageType;
        if (GameContext.getInstance() == null)
            new GameContext(context);
        this.goldCoins = GameContext.getInstance().getUserInfo().gold;
        this.points = GameContext.getInstance().getUserInfo().points;

        // If no items are loaded yet, the prop list is requested and priceMap is filled by the
        // callback; the exchange waits for the next press. Otherwise prices are rebuilt from the
        // cached items.
        if (GameData.getInstance().getItems().size() == 0) {
            ConnectionCallback localConnectionCallback = this.propCallback;
            PropResponseHandler localPropResponseHandler = new PropResponseHandler(localConnectionCallback);
            GameContext.getInstance().getServerConfig().sendWithFilter("72&type=1&list=5&pid=41", localPropResponseHandler);
            return;
        } else {
            refreshPrices();
        }
        // j is the total points cost, quantity times the cached price. A propId missing from
        // priceMap leads to a NullPointerException at the array read.
        int j = quantity * Integer.parseInt(((String[]) this.priceMap.get(propId))[0]);
        if (j > this.points) {
            int m = j - this.points;
            // The shortfall m is converted at 1000 points per coin and rounded up: m = 2500 gives
            // k = 3, and m = 2000 gives k = 2.
            int k = m / 1000;
            if (m % 1000 != 0)
                ++k;
            this.exchangeCost = k;
            new StringBuilder("您当前的积分不足,至少要用").append(k).append("金币兑换,是否兑换?");

            int n = this.points;
            String message;
            // One of three messages is chosen from the coins held: enough coins, a gap over 300,
            // or a smaller gap. For example, k = 400 with 50 coins is a gap of 350 and takes the
            // second message. Each message shows m, k, the points n and goldCoins.
            if (this.goldCoins >= k) {
                message = "兑换该道具需要" + m + "积分(" + k + "金币),您当前拥有" + n + "积分(" + this.goldCoins + ")金币,积分不足无法兑换,是否立即兑换?";
            } else if (k - this.goldCoins > 300) {
                message = "兑换该道具需要" + m + "积分(" + k + "金币),您当前拥有" + n + "积分(" + this.goldCoins + ")金币,无法兑换,是否立即充值,点击'是'进入商城充值";
            } else {
                message = "兑换该道具需要" + m + "积分(" + k + "金币),您当前拥有" + n + "积分(" + this.goldCoins + ")金币,无法兑换,是否立即充值,点击'是'进入购买确认页?";
            }
            // The listener gets k and the context. The dialog cannot be cancelled, and the
            // negative button only closes it.
            ExchangeClickListener localExchangeClickListener = new ExchangeClickListener(this, k, context);
            new AlertDialog.Builder(context).setCancelable(false).setTitle("兑换积分").setMessage(message)
                    .setPositiveButton("是", localExchangeClickListener).setNegativeButton("否", null).show();
        } else {
            // With enough points, the prop is used right away, reporting to propCallback.
            PropRequest.sendUseProp(propId, this.quantity, this.propCallback);
        }
    }

    @Override
    public final void onText(String paramString) {
        // Releases carSelector and shop, which refreshPrices reads when pageType is 0 or 1.
        this.carSelector = null;
        this.shop = null;
    }

    @Override
    public final void onData(String paramString, HashMap paramHashMap) {
    }

    /**
     * Clears rewardList, then maps an amount in 1..200 to a table index from 7 down to 1, with
     * higher amounts getting lower indices; 50 falls in 41..60 and gets index 5. Returns
     * shop_a.coinAmountsDesc at that index and sets title from coinPriceNamesDesc. Amounts over
     * 200 keep index 0. Zero or negative amounts return 0 and leave title unchanged.
     */
    protected final int lookupCost(int paramInt) {
        int i = 0;
        this.rewardList.removeAll(this.rewardList);
        if (paramInt > 0) {
            if (paramInt <= 20) {
                i = 7;
            } else if ((paramInt > 20) && (paramInt <= 40)) {
                i = 6;
            } else if ((paramInt > 40) && (paramInt <= 60)) {
                i = 5;
            } else if ((paramInt > 60) && (paramInt <= 80)) {
                i = 4;
            } else if ((paramInt > 80) && (paramInt <= 100)) {
                i = 3;
            } else if ((paramInt > 100) && (paramInt <= 160)) {
                i = 2;
            } else if ((paramInt > 160) && (paramInt <= 200)) {
                i = 1;
            }
            int j = shop_a.coinAmountsDesc[i];
            this.title = shop_a.coinPriceNamesDesc[i];
            this.rewardList.add(Integer.valueOf(shop_a.coinAmountsDesc[i]));
            i = j;
        }
        return i;
    }

    /**
     * Maps an amount to an index k into the ascending shop_a tables, then sets serverUrl, title
     * and description from them and appends the quantity to rewardList without clearing it. 21..30
     * gives k = 2, and the steps continue up to k = 7 for amounts over 100; 45 gives 3. Zero or
     * negative amounts return 0 and change nothing.
     */
    protected final int lookupBonus(int paramInt) {
        int i = 0;
        int k = 1;
        if (paramInt > 0) {
            // The condition reduces to amount > 20, so amounts 1 through 20 skip the range checks
            // and keep k = 1.
            if (paramInt > 1 && (paramInt <= 0 || paramInt > 20)) {
                if ((paramInt > 20) && (paramInt <= 30)) {
                    k = 2;
                } else if ((paramInt > 30) && (paramInt <= 50)) {
                    k = 3;
                } else if ((paramInt > 50) && (paramInt <= 60)) {
                    k = 4;
                } else if ((paramInt > 60) && (paramInt <= 80)) {
                    k = 5;
                } else if ((paramInt > 80) && (paramInt <= 100)) {
                    k = 6;
                } else if (paramInt > 100) {
                    k = 7;
                } else {
                    k = 0;
                }
            }
            i = shop_a.coinQuantities[k];
            this.serverUrl = shop_a.productIds[k];
            this.title = shop_a.coinNamesAsc[k];
            this.description = shop_a.coinValuesAsc[k];
            this.rewardList.add(Integer.valueOf(shop_a.coinQuantities[k]));
        }
        return i;
    }
}
