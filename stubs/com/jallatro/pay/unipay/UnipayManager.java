// Stand-in for China Unicom's Wo billing SDK (com.jallatro.pay.unipay.UnipayManager, also named
// unipay.PayManager, wo.sdk.WoPay and alternate.AlternatePayment by callers), which can't be had
// here. pay charges nothing and credits nothing.
package com.jallatro.pay.unipay;

import android.app.Activity;
import android.util.Log;

public final class UnipayManager {

    public static UnipayManager instance;

    public UnipayManager(Activity activity) {
        instance = this;
    }

    public static void pay(String productId, String uid, String rmb, String name, String gameType, String payType) {
        Log.v("UnipayManager", "order " + productId + " (" + name + ", " + rmb + ") for " + uid + ": nothing charged");
    }
}
