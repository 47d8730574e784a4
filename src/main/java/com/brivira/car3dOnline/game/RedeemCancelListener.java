/*
 * Cancel button of the redeem dialog: dismisses it. The renderer it holds is not used by this
 * handler.
 */
package com.brivira.car3dOnline.game;

import android.content.DialogInterface;

final class RedeemCancelListener implements DialogInterface.OnClickListener {
    final MainMenuRenderer renderer;

    RedeemCancelListener(MainMenuRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
