/*
 * Works the same way as PaymentResultHandler but posts the *Toast runnables. FAIL, CANCEL and
 * SUCCESS each post a matching toast Runnable to item.handler, and any other code is ignored.
 */
package com.brivira.car3dLine;

import com.jallatro.pay.PayResultCode;
import com.jallatro.pay.PayResultListener;

final class PurchaseResultHandler implements PayResultListener {
    final bItem item;

    PurchaseResultHandler(bItem bitem) {
        item = bitem;
    }

    @Override
    public final void onResult(int resultCode) {
        if (resultCode == PayResultCode.FAIL) {
            item.handler.post(new PurchaseFailedToast(this));
        } else if (resultCode == PayResultCode.CANCEL) {
            item.handler.post(new PurchaseCancelledToast(this));
        } else if (resultCode == PayResultCode.SUCCESS) {
            item.handler.post(new PaymentSentToast(this));
        }
    }
}
