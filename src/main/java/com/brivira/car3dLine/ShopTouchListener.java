/*
 * Touch listener for the shop that never consumes an event. onTouch returns false for every touch,
 * so the view's normal handling still runs.
 */
package com.brivira.car3dLine;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

final class ShopTouchListener implements View.OnTouchListener {
    final shop_a shop;
    Intent intent;

    ShopTouchListener(final shop_a shop) {
        this.intent = new Intent();
        this.shop = shop;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        return false;
    }
}
