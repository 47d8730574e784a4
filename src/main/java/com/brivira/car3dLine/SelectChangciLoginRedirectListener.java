/*
 * Dialog button handler bound to one selectChangci screen. It closes the dialog and that screen,
 * then starts login with an explicit Intent.
 */
package com.brivira.car3dLine;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * A dialog button dismisses the dialog, closes the room-select screen and opens the login screen.
 */
final class SelectChangciLoginRedirectListener implements DialogInterface.OnClickListener {
    final selectChangci activity;

    SelectChangciLoginRedirectListener(final selectChangci activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The dialog is dismissed before its owning activity finishes, so its window is not still
        // attached when the activity goes away.
        dialog.dismiss();
        this.activity.finish();
        Intent intent = new Intent();
        intent.setClass(this.activity, login.class);
        this.activity.startActivity(intent);
    }
}
