/*
 * Mode 0 becomes 1 and any other mode becomes 0. Touch steering is zeroed so no old input carries
 * over, and the choice is saved under the key that GameRenderer.loadSettings reads.
 */
package com.brivira.car3dOnline.game;

import android.content.Context;
import android.content.DialogInterface;

import com.brivira.car3dOnline.xakj.engine.PrefStore;

/** "切换": steering changes between tilt and touch, is saved, and the race goes on. */
final class SwitchConfirmListener implements DialogInterface.OnClickListener {
    final Context context;

    SwitchConfirmListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RaceScene.controlMode = RaceScene.controlMode == 0 ? 1 : 0;
        RaceScene.touchSteer = 0.0F;
        PrefStore.putInt("controlMode", RaceScene.controlMode);
        SwitchCancelListener.resumeRace();
    }
}
