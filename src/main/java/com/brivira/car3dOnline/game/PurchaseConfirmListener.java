/*
 * Completes a confirmed shop purchase. The money in PrefStore goes down by cost and the stored
 * counter for the bought item type goes up by amount. The buy menu, the selection and the purchase
 * and pause flags are then reset so that play can go on.
 */
package com.brivira.car3dOnline.game;

import android.content.Context;
import android.content.DialogInterface;

import com.brivira.car3dOnline.xakj.engine.PrefStore;

final class PurchaseConfirmListener implements DialogInterface.OnClickListener {
	final int cost;
	final int itemType;
	final int amount;
	final Context context;

	PurchaseConfirmListener(final int cost, final int itemType,
			final int amount, final Context context) {
		this.cost = cost;
		this.itemType = itemType;
		this.amount = amount;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		int currentMoney = PrefStore.getInt("money", -1);
		PrefStore.putInt("money", currentMoney - cost);
		try {
			// Type 0 raises boost_num, 1 miss_num, 2 miss2_num and 3 mines_num; e.g. type 1 with
			// amount 5 turns a stored 2 into 7. Any other type only deducts the money.
			if (itemType == 3) {
				int minesNum = PrefStore.getInt("mines_num", 0);
				PrefStore.putInt("mines_num", minesNum + amount);
			}
			if (itemType == 2) {
				int miss2Num = PrefStore.getInt("miss2_num", 0);
				PrefStore.putInt("miss2_num", miss2Num + amount);
			}
			if (itemType == 1) {
				int missNum = PrefStore.getInt("miss_num", 0);
				PrefStore.putInt("miss_num", missNum + amount);
			}
			if (itemType == 0) {
				int boostNum = PrefStore.getInt("boost_num", 0);
				PrefStore.putInt("boost_num", boostNum + amount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		MainMenuRenderer.showMessage(context, "购买成功");
		RaceScene.buyMenuVisible = false;
		MainMenuRenderer.selectedItem = -1;
		MainMenuRenderer.purchaseInProgress = false;
		// The in-race buy menu paused the race: it goes on, as after "返回".
		RaceScene.pauseRequested = 0;
		// Only state 5 is turned back to 1; a race in any other state keeps its state.
		if (RaceScene.raceState == 5) {
			RaceScene.raceState = 1;
		}
	}
}
