/*
 * Reads MainMenuRenderer.purchaseCost and payType when clicked, so both must be set before the
 * dialog is shown.
 */
package com.brivira.car3dOnline.game;

import android.content.DialogInterface;

import com.jallatro.pay.sms.SmsPayManager;

/** Sends the SMS order of the carrier billing (training points or all tracks). */
final class SmsPayConfirmListener implements DialogInterface.OnClickListener {
    SmsPayConfirmListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SmsPayManager.pay(MainMenuRenderer.purchaseCost, "", "singlegame",
                MainMenuRenderer.payType);
    }
}
