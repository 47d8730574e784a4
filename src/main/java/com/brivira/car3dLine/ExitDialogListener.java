/*
 * Handles the button of a dialog raised from the wait activity: it dismisses the dialog, finishes
 * that activity and starts the login activity.
 */
package com.brivira.car3dLine;

import android.content.DialogInterface;
import android.content.Intent;

final class ExitDialogListener implements DialogInterface.OnClickListener {
    final wait waitActivity;

    ExitDialogListener(wait wait1) {
        waitActivity = wait1;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        // finish() only marks the activity to close, so the intent below is still built and
        // started from it within this same call.
        waitActivity.finish();
        Intent intent = new Intent();
        intent.setClass(waitActivity, login.class);
        waitActivity.startActivity(intent);
    }
}
