/*
 * Handles the account-refresh reply (command 105). When its ok field is "0", it copies gamemoney
 * into the user's points and gold into gold, then dispatches event "105" with code 0. Any other ok
 * value dispatches code 1 without touching the user info. Both outcomes carry the server's msg.
 */
package com.jallatro.handler;

import com.jallatro.net.ConnectionCallback;
import com.jallatro.net.GameContext;
import com.jallatro.net.KeyValueParser;
import com.jallatro.net.MessageFilter;

public final class AccountInfoHandler extends MessageProcessor implements
		MessageFilter {
	public AccountInfoHandler(ConnectionCallback callback) {
		super(callback);
	}

	@Override
	public final boolean matches(KeyValueParser packet) {
		boolean match = true;
		switch (packet.getCommand()) {
		case 105:// 更新玩家信息
			String ok = packet.getValue("ok");
			String msg = packet.getValue("msg");

			if (ok.equals("0")) {
				GameContext.getInstance().getUserInfo().points = packet.getInt("gamemoney");

				GameContext.getInstance().getUserInfo().gold = packet.getInt("gold");

				dispatchEvent("105", 0, msg);
			} else {
				dispatchEvent("105", 1, msg);
			}
			break;
		// Any other command returns false, which tells the caller that this filter did not handle
		// the packet.
		default:
			match = false;
			break;
		}
		return match;
	}

	@Override
	public final boolean equals(Object o) {
		return o instanceof AccountInfoHandler;
	}
}
