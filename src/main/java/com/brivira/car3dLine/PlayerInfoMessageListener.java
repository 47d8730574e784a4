/*
 * Receives server message results for the player info screen. It logs each one and asks the
 * activity to refresh its item counts when message 72:1 returns code 0. It then dismisses the
 * popups after every message, whatever the id or code.
 */
package com.brivira.car3dLine;

import android.util.Log;

import com.jallatro.net.ConnectionCallback;

final class PlayerInfoMessageListener implements ConnectionCallback {
	final player_info playerInfoActivity;

	PlayerInfoMessageListener(player_info playerInfoActivity) {
		this.playerInfoActivity = playerInfoActivity;
	}

	@Override
	public final void onResult(String messageId, int resultCode, String body) {
		Log.v("MessageEvent", messageId + ":" + resultCode + ":" + body);
		if (messageId.equals("72:1")) {
			if (resultCode == 0) {
				Log.v("TODO", "TODO 道具初始化处理");
				playerInfoActivity.showItemCounts();
			}
		} else if (messageId.equals("72:2")) {

		} else if (messageId.equals("72:3")) {

		}
		playerInfoActivity.popupHelper.dismissAll();
	}
}
