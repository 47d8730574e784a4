/*
 * Runs after PurchaseResultHandler gets FAIL and shows a short purchase-failed toast using the
 * context of the handler's item.
 */
package com.brivira.car3dLine;

import android.widget.Toast;

final class PurchaseFailedToast implements Runnable {
    final PurchaseResultHandler handler;

    PurchaseFailedToast(PurchaseResultHandler purchaseResultHandler) {
        handler = purchaseResultHandler;
    }

    @Override
    public final void run() {
        Toast.makeText(handler.item.context, "购买失败！", Toast.LENGTH_SHORT).show();
    }
}
