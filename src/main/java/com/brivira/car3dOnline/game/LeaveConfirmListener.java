/*
 * Confirm button of the leave prompt. Progress is saved before the music stops and the start
 * screen opens.
 */
package com.brivira.car3dOnline.game;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.brivira.car3dLine.index;
import com.brivira.car3dOnline.xakj.engine.PrefStore;
import com.brivira.car3dOnline.xakj.engine.audio.BgmPlayer;

/** 离开单机游戏: saves, stops the music and goes back to the start screen. */
public final class LeaveConfirmListener implements DialogInterface.OnClickListener {
    final Context context;

    public LeaveConfirmListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainMenuRenderer.popupShowing = false;
        PrefStore.save();
        BgmPlayer.stop();
        Intent intent = new Intent(context, index.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context that is
        // not an Activity, so the flag is added only then. An Activity context is finished after
        // the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
