/*
 * Confirm-button listener for PayDialog. It shows a progress dialog that cannot be cancelled,
 * starts the SMS send on a background thread with the stored price and order serial, and hides the
 * payment view.
 */
package com.jallatro.sdk.pay;

import android.app.ProgressDialog;
import android.view.View;

final class PayConfirmClick implements View.OnClickListener{

    final PayDialog owner;
    
    PayConfirmClick(PayDialog dlg){
        this.owner = dlg;
    }
    @Override
    public final void onClick(View v) {

        // notifyResult sets this field to null after every result, so a later confirm usually
        // builds a fresh dialog.
        if (owner.progressDialog == null) {
            owner.progressDialog = new ProgressDialog(owner.activity);
        }
        owner.progressDialog.setTitle("等待");
        owner.progressDialog.setMessage("正在支付");
        owner.progressDialog.setCancelable(false);
        owner.progressDialog.show();
        owner.sendSmsAsync(owner.unitPrice, owner.orderSerial);
        if (owner.dialogView != null) {
            owner.dialogView.setVisibility(View.GONE);
        }
    }

}
