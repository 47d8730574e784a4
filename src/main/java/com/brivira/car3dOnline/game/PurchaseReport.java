/*
 * Logs the size of the shared item list, then refreshes the lobby tables and saved counts through
 * a new DataRefresher.
 */
package com.brivira.car3dOnline.game;

import android.util.Log;

/**
 * Records a purchase the server has confirmed (72&type=3 ok=1): the callers have already applied
 * it; this logs it and brings the lobby tables and saved item counts up to date.
 */
public final class PurchaseReport {

	public final void send() {
		Log.i("PurchaseReport", "purchase confirmed, items=" + com.jallatro.data.GameData.getInstance().getItems().size());
		new DataRefresher().refresh();
	}
}
