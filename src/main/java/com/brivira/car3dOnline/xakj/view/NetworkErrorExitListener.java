/*
 * Opens the login activity from the view's static context and finishes that context when it is an
 * Activity, so the game screen does not stay under the login screen.
 */
package com.brivira.car3dOnline.xakj.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.brivira.car3dLine.login;

/** "退出" of the network error dialog: the game closes and the login screen opens. */
final class NetworkErrorExitListener implements DialogInterface.OnClickListener {
    final GameSurfaceView owner;

    NetworkErrorExitListener(GameSurfaceView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissed first, before the activity that shows it finishes.
        dialog.dismiss();
        Intent intent = new Intent(GameSurfaceView.appContext, login.class);
        GameSurfaceView.appContext.startActivity(intent);
        if (GameSurfaceView.appContext instanceof Activity) {
            ((Activity) GameSurfaceView.appContext).finish();
        }
    }
}
