/*
 * Cancel button of the leave prompt: only clears MainMenuRenderer.popupShowing, so the game stays
 * where it is.
 */
package com.brivira.car3dOnline.game;

import android.content.DialogInterface;

final class LeaveCancelListener implements DialogInterface.OnClickListener {
    LeaveCancelListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainMenuRenderer.popupShowing = false;
    }
}
