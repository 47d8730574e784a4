/*
 * Runs on the Looper of the thread that created it, so other threads can post here to reach the
 * UI; every what other than 1000 opens the network error dialog.
 */
package com.brivira.car3dOnline.xakj.view;

import android.os.Handler;
import android.os.Message;

/** Messages to the game view on the UI thread: 1000 returns to the stage select, others are a lost connection. */
final class MessageHandler extends Handler {
    final GameSurfaceView owner;

    MessageHandler(GameSurfaceView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1000) {
            GameSurfaceView.returnToStageSelect();
        } else {
            GameSurfaceView.showNetworkErrorDialog(owner);
        }
    }
}
