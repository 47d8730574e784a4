/*
 * Closes the billing confirmation dialog on its cancel button; no order is sent.
 */
package com.brivira.car3dOnline.game;

import android.content.DialogInterface;

final class WoPayCancelListener implements DialogInterface.OnClickListener {
    WoPayCancelListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
