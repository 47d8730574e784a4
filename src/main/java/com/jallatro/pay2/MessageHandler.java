/*
 * Android Handler that records payment success: a message whose what is 10000 sets the static
 * paySuccess flag, and every other code is ignored.
 */
package com.jallatro.pay2;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public final class MessageHandler extends Handler{

    /**
     * Nothing here resets it, so once set it stays true for the process.
     */
    public static boolean paySuccess = false;
    private Activity activity;
    public MessageHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 10000:
                paySuccess= true;
                break;

            default:
                break;
        }
    }

}
