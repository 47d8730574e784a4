/*
 * Sends command 24 type 9 with the given touid, without a reply filter.
 */
package com.jallatro.handler;

import com.jallatro.net.GameContext;

public final class UserMessageSender {

	public static void sendToUser(String name) {
		String packet = "24&type=9&touid=" + name;
		GameContext.getInstance().getServerConfig().sendWithFilter(packet, null);
	}

	static int counter = 0;

}
