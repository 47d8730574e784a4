// Stand-in for China Mobile's SMS billing SDK (com.jallatro.pay.sms.SmsPayManager, also named
// mobile.PayManager, mobile.core.MobilePay, core.sms.SmsPay and standard.StandardPayment by
// callers), which can't be had here. pay sends no SMS, charges nothing and credits nothing.
package com.jallatro.pay.sms;

import android.app.Activity;
import android.util.Log;

public final class SmsPayManager {

    public static SmsPayManager instance;

    public SmsPayManager(Activity activity) {
        instance = this;
    }

    public static void pay(int rmb, String uid, String gameType, String payType) {
        Log.v("SmsPayManager", "order of " + rmb + " (" + payType + ") for " + uid + ": nothing charged");
    }
}
