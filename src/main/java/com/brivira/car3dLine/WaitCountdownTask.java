/*
 * Once-a-second countdown for the wait screen. Each run decrements the activity's countdown, and
 * while the count is above zero it sends the remaining value to refreshHandler under the key
 * "num". It then reposts itself one second later.
 */
package com.brivira.car3dLine;

import android.os.Bundle;
import android.os.Message;

import com.brivira.car3dOnline.game.MainMenuRenderer;

final class WaitCountdownTask implements Runnable {
    final wait waitActivity;

    WaitCountdownTask(final wait waitActivity) {
        this.waitActivity = waitActivity;
    }

    @Override
    public final void run() {
        // For example, from 5 the message carries 4. From 1 the count becomes 0 and no message is
        // sent.
        this.waitActivity.countdown--;
        if (this.waitActivity.countdown <= 0) {
            if (!MainMenuRenderer.enabled) {
            }
        } else {
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("num", this.waitActivity.countdown);
            message.setData(bundle);
            this.waitActivity.refreshHandler.sendMessage(message);
        }
        // The repost happens on every run, including after the count reaches zero, so the task
        // keeps running until it is removed from the handler.
        this.waitActivity.refreshHandler.postDelayed(this, 1000L);
    }
}
