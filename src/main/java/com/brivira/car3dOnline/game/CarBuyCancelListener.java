/*
 * Cancel button of the car purchase: clears MainMenuRenderer.popupShowing and changes nothing
 * else.
 */
package com.brivira.car3dOnline.game;

import android.content.DialogInterface;

final class CarBuyCancelListener implements DialogInterface.OnClickListener {
    CarBuyCancelListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainMenuRenderer.popupShowing = false;
    }
}
