/*
 * Shows a short "purchase failed" toast on the shop's context; ShopPayStateListener posts it on a
 * FAIL result.
 */
package com.brivira.car3dLine;

import android.widget.Toast;

final class PayFailToast implements Runnable {
    final ShopPayStateListener parent;

    PayFailToast(final ShopPayStateListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        Toast.makeText(this.parent.shop.context, "购买失败！", 0).show();
    }
}
