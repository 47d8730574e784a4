/*
 * Passes timer messages to the wait activity on the handler's thread. The integer under "num" in
 * the message bundle goes to showTimer; Bundle.getInt gives 0 when the key is absent.
 */
package com.brivira.car3dLine;

import android.os.Handler;
import android.os.Message;

final class WaitHandler extends Handler {
    final wait waitActivity;

    public WaitHandler(wait wait1) {
        waitActivity = wait1;
    }

    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        waitActivity.showTimer(msg.getData().getInt("num"));
    }
}
