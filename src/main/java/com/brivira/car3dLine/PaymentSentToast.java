/*
 * Runs after PurchaseResultHandler gets SUCCESS and shows a short toast, in the item's context,
 * saying the payment request was sent and the bill arrives by SMS.
 */
package com.brivira.car3dLine;

import android.widget.Toast;

final class PaymentSentToast implements Runnable {
    final PurchaseResultHandler handler;

    PaymentSentToast(PurchaseResultHandler purchaseResultHandler) {
        handler = purchaseResultHandler;
    }

    @Override
    public final void run() {
        Toast.makeText(handler.item.context, "付费请求已发送,支付账单会以短信的形式发送到你手机上,请注意查收.", 0).show();
    }
}
