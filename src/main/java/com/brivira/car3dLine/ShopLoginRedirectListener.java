/*
 * Dialog button handler that dismisses the dialog, finishes the shop and starts the login
 * activity.
 */
package com.brivira.car3dLine;

import android.content.DialogInterface;
import android.content.Intent;

final class ShopLoginRedirectListener implements DialogInterface.OnClickListener {
    final shop_a shop;

    ShopLoginRedirectListener(final shop_a shop) {
        this.shop = shop;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        this.shop.finish();
        Intent intent = new Intent();
        intent.setClass(this.shop, login.class);
        this.shop.startActivity(intent);
    }
}
