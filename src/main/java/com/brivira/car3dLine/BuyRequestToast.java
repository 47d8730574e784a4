/*
 * Shows a short toast saying the payment request was sent and the bill will arrive by SMS;
 * ShopBuyStateListener posts it on SUCCESS.
 */
package com.brivira.car3dLine;

import android.widget.Toast;

final class BuyRequestToast implements Runnable {
    final ShopBuyStateListener parent;

    BuyRequestToast(final ShopBuyStateListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        Toast.makeText(this.parent.shop.context,
                "付费请求已发送,支付账单会以短信的形式发送到你手机上,请注意查收.", 0).show();
    }
}
