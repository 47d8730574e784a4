/*
 * Runs once on the owner's Timer thread. Cancelling that timer from inside its own task ends the
 * thread, so a later cooldown needs a new Timer.
 */
package com.brivira.car3dOnline.game;

import java.util.TimerTask;

/** The end of an item's cooldown: the next item may be used, and the timer's thread ends. */
final class RefreshTask extends TimerTask {
    final RaceScene owner;

    RefreshTask(RaceScene owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        RaceScene.itemCooling = false;
        owner.timer.cancel();
    }
}
