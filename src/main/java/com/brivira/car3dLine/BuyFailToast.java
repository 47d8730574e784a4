/*
 * Shows a short "purchase failed" toast on the shop's context; ShopBuyStateListener posts it on a
 * FAIL result.
 */
package com.brivira.car3dLine;

import android.widget.Toast;

final class BuyFailToast implements Runnable {
    final ShopBuyStateListener parent;

    BuyFailToast(final ShopBuyStateListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        Toast.makeText(this.parent.shop.context, "购买失败！", 0).show();
    }
}
