/*
 * Network result callback for the shop, which logs every message. Message 72:1 refreshes owned
 * items. Message 72:3 is a purchase result: success updates gold, reloads items and saves online
 * counts. Message 105 is a coin exchange result. Failures show the server's message as a toast.
 */
package com.brivira.car3dLine;

import android.util.Log;
import android.widget.Toast;

import com.jallatro.net.ConnectionCallback;

final class ShopMessageListener implements ConnectionCallback {
    final shop_a shop;

    ShopMessageListener(final shop_a shop) {
        this.shop = shop;
    }

    @Override
    public final void onResult(final String msgId, final int errorCode, final String message) {
        Log.v("MessageEvent", msgId + ":" + errorCode + ":" + message);
        if (msgId.equals("72:1")) {
            if (errorCode == 0) {
                shop_a.refreshOwnedItems();
            }
        } else if (msgId.equals("72:2")) {
            Log.v("EventOfDaoJuMy", message);
        } else if (msgId.equals("72:3")) {
            if (errorCode == 0) {
                Toast.makeText(this.shop.context, "购买成功.", Toast.LENGTH_SHORT).show();
                shop_a.updateGoldText();
                this.shop.loadItemsOrRefresh();
                changeAcc.saveOnlineNums(this.shop.context);
                Log.v("EventOfDaoJuMy", "success");
            } else {
                // Error code 3 shows the same toast as other errors and only adds its own log
                // line.
                if (errorCode == 3) {
                    Toast.makeText(this.shop.context, message, Toast.LENGTH_SHORT).show();
                    Log.v("EventOfDaoJuMy", "noMoney");
                } else {
                    Toast.makeText(this.shop.context, message, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (msgId.equals("105")) {
                if (errorCode == 0) {
                    // A success with an empty message shows no toast and leaves the gold text
                    // unchanged.
                    if (!message.equals("")) {
                        Toast.makeText(this.shop.context, "兑换成功！", 0).show();
                        shop_a.updateGoldText();
                    }
                } else {
                    Toast.makeText(this.shop.context, message, 0).show();
                }
            }
        }
        // This runs for every message id and outcome, and is skipped only while popupDialog is
        // null.
        if (this.shop.popupDialog != null) {
            this.shop.popupDialog.dismissAll();
        }
    }
}
