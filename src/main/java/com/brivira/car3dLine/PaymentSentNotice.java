/*
 * Runs after PaymentResultHandler gets SUCCESS and shows a short toast saying the payment request
 * went out and the bill arrives by SMS.
 */
package com.brivira.car3dLine;

import android.widget.Toast;

final class PaymentSentNotice implements Runnable {
    final PaymentResultHandler handler;

    PaymentSentNotice(PaymentResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        Toast.makeText(handler.item.context, "付费请求已发送,支付账单会以短信的形式发送到你手机上,请注意查收.", Toast.LENGTH_SHORT).show();
    }
}
