/*
 * Cancel button of the SMS payment dialog: only dismisses it, and no order is sent.
 */
package com.brivira.car3dOnline.game;

import android.content.DialogInterface;

final class SmsPayCancelListener implements DialogInterface.OnClickListener {
    SmsPayCancelListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
