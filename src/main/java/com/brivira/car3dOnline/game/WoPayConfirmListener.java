/*
 * Handles the confirm button of the billing dialog. It passes the order to UnipayManager.pay with
 * the item type given here and the cost, pay type and item index that MainMenuRenderer holds in
 * static fields when the button is pressed.
 */
package com.brivira.car3dOnline.game;

import android.content.DialogInterface;

import com.jallatro.pay.unipay.UnipayManager;

/** Sends the order of the Unicom Wo billing (training points or all tracks). */
final class WoPayConfirmListener implements DialogInterface.OnClickListener {
    final int protTypeid;

    WoPayConfirmListener(int protTypeid) {
        this.protTypeid = protTypeid;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UnipayManager.pay("" + protTypeid, "", "" + MainMenuRenderer.purchaseCost, MainMenuRenderer.payType,
                "singlegame", "" + MainMenuRenderer.purchaseIndex);
    }
}
