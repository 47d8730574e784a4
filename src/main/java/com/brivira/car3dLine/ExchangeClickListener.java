/*
 * Dialog button handler that exchanges gold coins for an item. When the item holds enough coins,
 * it asks the server for the exchange. When coins fall short, it refuses, opens the shop, or
 * starts a payment sized to the shortfall, depending on GameData.coinMode and how large the
 * shortfall is.
 */
package com.brivira.car3dLine;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.jallatro.net.CommonUtils;
import com.jallatro.pay.PayManager;
import com.jallatro.handler.GameCommands;

final class ExchangeClickListener implements DialogInterface.OnClickListener {
    final bItem item;
    final int price;
    final int mode;
    final Context context;

    ExchangeClickListener(bItem item2, int price, Context context) {
        item = item2;
        this.price = price;
        // The only constructor fixes mode at 1, so onClick always takes its main branch.
        mode = 1;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Coins still needed. For example, price 500 with 350 coins gives 150, which goes to
        // payment, while price 1000 with 200 coins gives 800 and takes the above-300 path.
        int diff = price - item.goldCoins;
        if (mode == 1) {
            if (item.goldCoins >= price) {
                // ExchangeEventListener acts on a "105" reply only while loading is false, so
                // loading is cleared before the request goes out.
                item.loading = false;
                GameCommands.requestPurchaseCount(price, item.exchangeCallback);
            } else if (GameData.coinMode == 0) {
                Toast.makeText(context, "金币不足,无法兑换", 0).show();
            } else {
                // Only operator type 2 with preferred channel "wosdk" uses lookupBonus; every
                // other case uses lookupCost.
                if (CommonUtils.getOperatorType(context) == 2) {
                    if (PayManager.instance.preferredChannel.equals("wosdk")) {
                        item.selectedIndex = item.lookupBonus(diff);
                    } else {
                        item.selectedIndex = item.lookupCost(diff);
                    }
                } else {
                    item.selectedIndex = item.lookupCost(diff);
                }
                // For example, selectedIndex 5 gives the label "50金币".
                String label = item.selectedIndex * 10 + "金币";
                if (diff > 300) {
                    if (GameData.coinMode == 1) {
                        Intent intent = new Intent();
                        intent.setClass(context, shop_a.class);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                    } else {
                        Toast.makeText(context, "金币不足,无法兑换", 0).show();
                    }
                } else {
                    CommonUtils.replaceAllText(CommonUtils.replaceAllText("名称：$name$\n资费：$rmb$元(不含通讯费)\n提供：示例科技\n说明：点击【购买】按键将购买道具，稍后会收到短信提醒。\n　　　点击【取消】取消购买。\n", "$name$", label), "$rmb$", "" + item.selectedIndex);
                    item.startPayment(item.selectedIndex);
                }
            }
        }
    }
}
