/*
 * Confirm button of a car purchase. It subtracts price from the saved "money" balance (read as 0
 * when unset) and stores 1 under carKey. It then clears popupShowing and shows a success message.
 */
package com.brivira.car3dOnline.game;

import android.content.Context;
import android.content.DialogInterface;

import com.brivira.car3dOnline.xakj.engine.PrefStore;

/** 购买赛车: pays the car with training points and marks it owned. */
final class CarBuyConfirmListener implements DialogInterface.OnClickListener {
    final int price;
    final String carKey;
    final Context context;

    CarBuyConfirmListener(int price, String carKey, Context context) {
        this.price = price;
        this.carKey = carKey;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PrefStore.putInt("money", PrefStore.getInt("money", 0) - price);
        PrefStore.putInt(carKey, 1);
        MainMenuRenderer.popupShowing = false;
        MainMenuRenderer.showMessage(context, "购买成功");
    }
}
