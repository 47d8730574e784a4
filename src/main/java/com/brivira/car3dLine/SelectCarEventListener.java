/*
 * Connection callback for the selectCar screen that acts on three message keys and ignores the
 * rest. Key 72:1 with result 0 refreshes money and views, 72:2 is only logged, and 72:3 reports a
 * purchase.
 */
package com.brivira.car3dLine;

import android.util.Log;
import android.widget.Toast;

import com.brivira.car3dOnline.game.PurchaseReport;

final class SelectCarEventListener implements
		com.jallatro.net.ConnectionCallback {
	final selectCar owner;
	SelectCarEventListener(selectCar paramselectCar) {
		owner = paramselectCar;

	}

	@Override
	public void onResult(String key, int result, String msg) {
		Log.v("MessageEvent", key + ":" + result + ":" + msg);
		if (key.equals("72:1")) {
			if (result == 0) {
				Log.v("EventOfDaoJuInit", msg);
				selectCar.updateMoney();
				owner.updateViews();
			}
		} else if (key.equals("72:2")) {
			Log.v("EventOfDaoJuMy", msg);

		} else if (key.equals("72:3")) {
			if (result == 0) {
				Toast.makeText(owner.context, "购买成功.", Toast.LENGTH_SHORT).show();
				// A successful purchase unlocks the car at the current selectedCar index, so the
				// selection has to stay unchanged while the purchase is pending.
				GameData.carUnlocked[selectCar.selectedCar] = true;
				owner.updateViews();
				selectCar.updateMoney();
				Log.v("EventOfDaoJuMy", "success");
				new PurchaseReport().send();
			} else if (result == 3) {
				Toast.makeText(owner.context, msg, Toast.LENGTH_SHORT).show();
                Log.v("EventOfDaoJuMy", "noMoney");
			} else {
				Toast.makeText(owner.context, msg, Toast.LENGTH_SHORT).show();
			}
		} 
	}
}
