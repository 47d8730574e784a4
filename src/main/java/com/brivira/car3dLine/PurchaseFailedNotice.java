/*
 * Runs after PaymentResultHandler gets FAIL and shows a short purchase-failed toast in the item's
 * context.
 */
package com.brivira.car3dLine;

import android.widget.Toast;

final class PurchaseFailedNotice implements Runnable {
    final PaymentResultHandler handler;

    PurchaseFailedNotice(PaymentResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        Toast.makeText(handler.item.context, "购买失败！", Toast.LENGTH_SHORT).show();
    }
}
