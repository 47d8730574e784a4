/*
 * Stateless pass that matches each loaded item by name against two id tables and copies its price
 * or state into the matching slots of the lobby's arrays. Unmatched items are ignored, and when
 * two items share a name the later one wins.
 */
package com.brivira.car3dOnline.game;

import com.brivira.car3dLine.GameData;
import com.brivira.car3dLine.changeAcc;
import com.jallatro.data.GameItem;

import java.util.ArrayList;

/**
 * Applies the item list last loaded from the server (com.jallatro.data.GameData.getItems) to the
 * lobby's tables: the entry costs of the four race items, the prices and unlocks of cars 1-4, and
 * the owned item counts the race reads from the preferences (*_online_num).
 * Called after the list is (re)loaded, and by selectChangci instead of reloading it.
 */
public final class DataRefresher {

	public final void refresh() {
		ArrayList items = com.jallatro.data.GameData.getInstance().getItems();
		for (int i = 0; i < items.size(); i++) {
			GameItem item = (GameItem) items.get(i);
			for (int k = 0; k < GameData.productIdsA.length; k++) {
				if (item.name.equals(GameData.productIdsA[k]))
					GameData.entryCosts[k] = item.price;
			}
			for (int k = 0; k < GameData.productIdsB.length; k++) {
				if (item.name.equals(GameData.productIdsB[k])) {
					// productIdsB is shifted by one, so productIdsB[0] fills car 1; slot 0 of
					// buyPrices and carUnlocked is never written here. Any state above 0 counts as
					// unlocked.
					GameData.buyPrices[k + 1] = item.price;
					GameData.carUnlocked[k + 1] = item.state > 0;
				}
			}
		}
		// An Application built by the getInstance fallback has no base context, and the save is
		// skipped then.
		if (MyApplication.getInstance().getBaseContext() != null)
			changeAcc.saveOnlineNums(MyApplication.getInstance());
	}
}
