/*
 * Confirm button of the redeem dialog. The code is read from the EditText at click time and
 * passed, with the renderer, context and dialog, to the static MainMenuRenderer.redeemCode.
 */
package com.brivira.car3dOnline.game;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/** 兑换: sends the code typed in to the redeem server. */
final class RedeemConfirmListener implements DialogInterface.OnClickListener {
    final MainMenuRenderer renderer;
    final EditText input;
    final Context context;

    RedeemConfirmListener(MainMenuRenderer renderer, EditText input, Context context) {
        this.renderer = renderer;
        this.input = input;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainMenuRenderer.redeemCode(renderer, input.getText().toString(), context, dialog);
    }
}
