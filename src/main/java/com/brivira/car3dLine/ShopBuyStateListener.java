/*
 * Payment result callback for shop_a. It maps FAIL, CANCEL and SUCCESS to their toast Runnables
 * and posts them on the shop's handler, so each toast runs on that handler's thread. Any other
 * code shows nothing.
 */
package com.brivira.car3dLine;

import com.jallatro.pay.PayResultCode;
import com.jallatro.pay.PayResultListener;

final class ShopBuyStateListener implements PayResultListener {
    final shop_a shop;

    ShopBuyStateListener(final shop_a shop) {
        this.shop = shop;
    }

    @Override
    public final void onResult(final int resultCode) {
        if (resultCode == PayResultCode.FAIL) {
            this.shop.handler.post(new BuyFailToast(this));
        } else if (resultCode == PayResultCode.CANCEL) {
            this.shop.handler.post(new BuyCancelToast(this));
        } else if (resultCode == PayResultCode.SUCCESS) {
            this.shop.handler.post(new BuyRequestToast(this));
        }
    }
}
