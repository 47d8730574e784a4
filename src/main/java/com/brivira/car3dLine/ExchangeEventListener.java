/*
 * Handles the server reply with key "105", the coin exchange. On status 0 it confirms with a toast
 * and a progress dialog, then sends a use-prop request for the item's prop and quantity; any other
 * status shows a failure toast.
 */
package com.brivira.car3dLine;

import android.util.Log;
import android.widget.Toast;

import com.jallatro.handler.PropRequest;

final class ExchangeEventListener implements com.jallatro.net.ConnectionCallback {
    final bItem item;

    ExchangeEventListener(bItem bItem1) {
        item = bItem1;
    }

    @Override
    public final void onResult(String msgKey, int statusCode, String payload) {
        if (msgKey.equals("105") && !item.loading) {
            if (statusCode == 0) {
                Toast.makeText(item.context, "兑换成功！", Toast.LENGTH_SHORT).show();
                Log.w("兑换成功", "兑换成功！");
                item.loader.showProgress(item.context, "数据加载中,请稍候.....");
                PropRequest.sendUseProp(item.propId, item.quantity, item.propCallback);
                // Once loading is set, later "105" replies are ignored until ExchangeClickListener
                // clears it again.
                item.loading = true;
            } else {
                Toast.makeText(item.context, "兑换失败！", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
