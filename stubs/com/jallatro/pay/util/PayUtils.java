// Stand-in for the carrier billing SDK's SMS helper (com.jallatro.pay.util.PayUtils), which can't be
// had here. sendSms sends nothing and reports the SMS as not sent, unless a test has set
// another answer with setSmsAnswer.
package com.jallatro.pay.util;

import android.app.Activity;
import android.util.Log;

public final class PayUtils {

    private static boolean smsAnswer = false;

    private PayUtils() {
    }

    /** Answer every later sendSms gives; only tests call this. */
    public static void setSmsAnswer(boolean sent) {
        smsAnswer = sent;
    }

    public static boolean sendSms(String number, String text, Activity activity) {
        Log.v("PayUtils", "SMS to " + number + " not sent: " + text);
        return smsAnswer;
    }
}
