/*
 * Sends prop packets under command 72 with a fresh PropResponseHandler per call, each tagged with
 * CommonUtils.getOperatorType for the current context; type 3 carries a count, type 5 names a
 * single prop to consume.
 */
package com.jallatro.handler;

import com.jallatro.net.CommonUtils;
import com.jallatro.net.ConnectionCallback;
import com.jallatro.net.GameContext;

public final class PropRequest {

	public static void sendUseProp(String prop, int count, ConnectionCallback handler) {
		PropResponseHandler callback = new PropResponseHandler(handler);
		String packet = "72&type=3&list=5&pid=41&d=" + prop + "&c=" + count + "&imsi=" + CommonUtils.getOperatorType(GameContext.getInstance().getContext());
		GameContext.getInstance().getServerConfig().sendWithFilter(packet, callback);
	}

	public static void sendPropConsume(String prop, ConnectionCallback handler) {
		// 5:道具消耗
		PropResponseHandler callback = new PropResponseHandler(handler);
		// On ok=1 the type 5 reply lowers the matching item's state by exactly one.
		String packet = "72&type=5&list=5&pid=41&d=" + prop + "&imsi=" + CommonUtils.getOperatorType(GameContext.getInstance().getContext());
		GameContext.getInstance().getServerConfig().sendWithFilter(packet, callback);
	}
}
