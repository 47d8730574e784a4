/*
 * Shows a short "purchase cancelled" toast on the shop's context; ShopBuyStateListener posts it on
 * a CANCEL result.
 */
package com.brivira.car3dLine;

import android.widget.Toast;

final class BuyCancelToast implements Runnable {
    final ShopBuyStateListener parent;

    BuyCancelToast(final ShopBuyStateListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        Toast.makeText(this.parent.shop.context, "购买取消！", 0).show();
    }
}
