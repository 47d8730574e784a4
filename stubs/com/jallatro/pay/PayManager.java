// Stand-in for the carrier billing aggregator SDK (com.jallatro.pay.PayManager, also named
// pay.channel.PayManager, pay2.PayManager and PayConfig by callers), which can't be had here.
// It charges nothing: every requestPay answers the order listener with resultFailed, unless a
// test has set another answer with setAnswer.
package com.jallatro.pay;

import android.app.Activity;
import android.util.Log;

public final class PayManager {

    public static PayManager instance;

    /** Billing channel the operator configured; "" keeps the callers on their SMS dialogs. */
    public static String preferredChannel = "";

    public static final Channel unionPayHandler = new Channel("union");

    public static final Channel telecomPayHandler = new Channel("telecom");

    private static int answer = PayResultCode2.resultFailed;

    public Activity activity;

    /** Price code of the next order, set by applyResponseCode. */
    public int payState;

    /** Messages sent per order. */
    public int maxAttempts = 1;

    private PayOrderListener orderListener;

    private int payType;

    private PayManager(Activity activity) {
        this.activity = activity;
    }

    public static PayManager create(Activity activity, PayCallback callback, PayOrderListener listener, int payType) {
        PayManager manager = new PayManager(activity);
        manager.orderListener = listener;
        manager.payType = payType;
        instance = manager;
        return manager;
    }

    /** Answer every later order gets (a PayResultCode2 value); only tests call this. */
    public static void setAnswer(int result) {
        answer = result;
    }

    public void startPayFlow() {
        Log.v("PayManager", "pay flow started, type " + payType);
    }

    public int detectPayType() {
        return payType;
    }

    public void applyResponseCode(int code) {
        payState = code;
    }

    public static final class Channel {

        private final String name;

        Channel(String name) {
            this.name = name;
        }

        public void requestPay(int price, int appId, String orderId, String extra, String productName, int count) {
            Log.v("PayManager", name + " order " + productName + " " + price + "x" + count + ": nothing charged");
            if (instance != null && instance.orderListener != null) {
                instance.orderListener.onOrder(answer, name, 0);
            }
        }
    }
}
