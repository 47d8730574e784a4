/*
 * resumeRace is shared with the confirm button. It clears pauseRequested and moves raceState 5
 * back to 1, leaving any other state unchanged.
 */
package com.brivira.car3dOnline.game;

import android.content.DialogInterface;

/** "不切换": the race goes on with the same steering. */
final class SwitchCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        resumeRace();
    }

    static void resumeRace() {
        RaceScene.pauseRequested = 0;
        if (RaceScene.raceState == 5) {
            RaceScene.raceState = 1;
        }
    }
}
