/*
 * run only schedules a TimeoutTask on a daemon Timer and then ends; a daemon timer does not keep
 * the process alive.
 */
package com.brivira.car3dOnline.xakj.view;

import java.util.Timer;

/** After the online race's result table: a second later the view returns to the stage select. */
public final class RaceThread extends Thread {
    /** Wait before the return, in ms. */
    static final long DELAY = 1000L;
    final GameSurfaceView owner;

    public RaceThread(GameSurfaceView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        new Timer(true).schedule(new TimeoutTask(this), DELAY);
    }
}
