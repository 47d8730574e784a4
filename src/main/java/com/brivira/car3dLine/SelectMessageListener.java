/*
 * Network callback for selectChangci. It logs every result and acts only on message 72:1 with
 * error code 0, which loads the room configuration. Message ids 72:2 and 72:3 trigger nothing
 * more.
 */
package com.brivira.car3dLine;

import android.util.Log;

import com.jallatro.net.ConnectionCallback;

final class SelectMessageListener implements ConnectionCallback {
   final selectChangci activity;

   SelectMessageListener(selectChangci activity) {
      this.activity = activity;
   }

   @Override
   public final void onResult(String msgId, int errorCode, String message) {
      Log.v("MessageEvent", msgId + ":" + errorCode + ":" + message);
      if(msgId.equals("72:1")) {
         if(errorCode == 0) {
            Log.v("TODO", "TODO 道具初始化处理");
            this.activity.loadRoomConfig();
         }
      } else if(msgId.equals("72:2")) {
         ;
      } else if(msgId.equals("72:3")) {
         ;
      }

      // This runs for every message id and error code, so any reply, failures included, closes all
      // loading dialogs.
      this.activity.loadingDialog.dismissAll();
   }
}
