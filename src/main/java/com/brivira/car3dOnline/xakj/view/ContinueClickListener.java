/*
 * Clears the pause request and puts a race in state 5 back to state 1; a race in any other state
 * is left as it is.
 */
package com.brivira.car3dOnline.xakj.view;

import android.content.DialogInterface;

import com.brivira.car3dOnline.game.RaceScene;

/** "继续比赛": a race that the dialog paused goes on. */
final class ContinueClickListener implements DialogInterface.OnClickListener {
    final GameSurfaceView owner;

    ContinueClickListener(GameSurfaceView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RaceScene.pauseRequested = 0;
        if (RaceScene.raceState == 5) {
            RaceScene.raceState = 1;
        }
    }
}
