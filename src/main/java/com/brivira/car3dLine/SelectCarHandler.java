/*
 * For every message, reads the String array cached under selectCar in GameData.cache and shows a
 * network error when its first element is 1.
 */
package com.brivira.car3dLine;

import android.os.Handler;
import android.os.Message;

final class SelectCarHandler extends Handler {
	final selectCar owner;
	SelectCarHandler(selectCar paramselectCar) {
		owner = paramselectCar;

	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (((String[]) GameData.cache
				.get("selectCar"))[0]
				.equals("1")) {
			owner.showNetworkError("网络错误");
		}

	}

}
