/*
 * Cancel-button listener for PayDialog. It reports PayResultCode.CANCEL, which also dismisses any
 * progress dialog, then hides the payment view.
 */
package com.jallatro.sdk.pay;

import android.view.View;

import com.jallatro.pay.PayResultCode;

final class PayCancelClick implements View.OnClickListener{

    final PayDialog owner;
    PayCancelClick(PayDialog dlg){
        this.owner = dlg;
    }

    @Override
    public final void onClick(View arg0) {
        owner.notifyResult(PayResultCode.CANCEL);
        if(owner.dialogView!=null){
            owner.dialogView.setVisibility(View.GONE);
        }
    }


}
