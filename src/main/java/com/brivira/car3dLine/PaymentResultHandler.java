/*
 * Turns a payment result code into a toast. FAIL, CANCEL and SUCCESS each post a matching Runnable
 * to item.handler, and any other code is ignored.
 */
package com.brivira.car3dLine;

import com.jallatro.pay.PayResultCode;
import com.jallatro.pay.PayResultListener;

final class PaymentResultHandler implements PayResultListener {
    final bItem item;

    PaymentResultHandler(bItem item) {
        this.item = item;
    }

    @Override
    public void onResult(int result) {
        if (result == PayResultCode.FAIL) {
            item.handler.post(new PurchaseFailedNotice(this));
        } else if (result == PayResultCode.CANCEL) {
            item.handler.post(new PurchaseCancelledNotice(this));
        } else if (result == PayResultCode.SUCCESS) {
            item.handler.post(new PaymentSentNotice(this));
        }
    }
}
