/*
 * Receives server message results for the index screen. It logs each one and asks the index to
 * sync its online status when message 72:1 returns code 0. It then dismisses the loading dialogs
 * whatever the id or code.
 */
package com.brivira.car3dLine;

import android.util.Log;

import com.jallatro.net.ConnectionCallback;

final class IndexMessageListener implements ConnectionCallback {
	final index indexActivity;

	IndexMessageListener(index indexActivity) {
		this.indexActivity = indexActivity;
	}

	@Override
	public final void onResult(String messageId, int resultCode, String body) {
		Log.v("MessageEvent", messageId + ":" + resultCode + ":" + body);
		if (messageId.equals("72:1")) {
			if (resultCode == 0) {
				Log.v("TODO", "TODO 道具初始化处理");
				indexActivity.syncOnlineStatus();
			}
		} else if (messageId.equals("72:2")) {

		} else if (messageId.equals("72:3")) {

		}
		indexActivity.loadingDialog.dismissAll();
	}
}
