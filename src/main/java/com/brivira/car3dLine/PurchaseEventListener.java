/*
 * Handles server replies for item purchases by message key. "72:1" with status 0 refreshes prices,
 * "72:2" is only logged, and "72:3" completes a purchase. On success, it re-requests the prop list
 * through a PropResponseHandler wrapping item.propCallback, updates item counts or car unlock
 * state depending on item.mode and item.pageType, and sends a purchase report. Keys other than
 * these three are only logged.
 */
package com.brivira.car3dLine;

import android.util.Log;
import android.widget.Toast;

import com.brivira.car3dOnline.game.PurchaseReport;
import com.jallatro.net.ConnectionCallback;
import com.jallatro.net.GameContext;
import com.jallatro.handler.PropResponseHandler;

final class PurchaseEventListener implements ConnectionCallback{
    final bItem item;

    PurchaseEventListener(bItem item2) {
        item = item2;
    }

    @Override
    public final void onResult(String msgKey, int statusCode, String payload) {
        
        Log.v("MessageEvent", msgKey + ":" + statusCode + ":" + payload);
        if (msgKey.equals("72:1")) {
        	
            if (statusCode == 0) {
            	item.refreshPrices();
            }
       
        } else if (msgKey.equals("72:2")) {
            Log.v("EventOfDaoJuMy", payload);
        } else if (msgKey.equals("72:3")) {
            // Status 0 is success and status 3 shows the payload as the message; any status closes
            // the loaders.
            if (statusCode == 0) {
                Toast.makeText(item.context, "购买成功.", Toast.LENGTH_SHORT).show();
                com.jallatro.net.ConnectionCallback callback = item.propCallback;
				PropResponseHandler handler = new PropResponseHandler(
						callback);
				GameContext.getInstance().getServerConfig().sendWithFilter("72&type=1&list=5&pid=41",
						handler);
                // Mode 0 saves the online counts and, on page type 1, also reloads the shop's item
                // counts.
                if (item.mode == 0) {
                    changeAcc.saveOnlineNums(item.context);
                    if (item.pageType == 1) {
                        item.shop.reloadItemCounts();
                    }
                }
				
				// Mode 1 unlocks the car at item.level in GameData.carUnlocked and, on page type
				// 0, redraws the car selector so the new state shows.
				if (item.mode == 1) {
                    GameData.carUnlocked[item.level] = true;
                    if (item.pageType == 0) {
                        item.carSelector.updateCarDisplay(item.context);
                    }
                }
                item.loader.dismissAll();
                Log.v("EventOfDaoJuMy", "success");
                new PurchaseReport().send();
            } else if (statusCode == 3) {
                Toast.makeText(item.context, payload, Toast.LENGTH_SHORT).show();
                Log.v("EventOfDaoJuMy", "noMoney");
            }
            item.loader.dismissAll();
        }
    }
}
