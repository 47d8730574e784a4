/*
 * Builds the client's login and heartbeat request strings and sends them through the shared server
 * config. loginAccount stores the filter that sendHeartbeat later reuses and sets
 * GameContext.appTag from the appID resource. loginGameServer sends its request only when a Friend
 * matches the given server name.
 */
package com.jallatro.handler;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.brivira.car3dOnline.game.R;
import com.jallatro.data.Friend;
import com.jallatro.data.GameData;
import com.jallatro.net.CommonUtils;
import com.jallatro.net.DeviceIdentity;
import com.jallatro.net.GameContext;
import com.jallatro.net.MessageFilter;

public final class LoginHelper {
	/**
	 * Set only by loginAccount; until then, heartbeats are sent with a null filter.
	 */
	private static MessageFilter listener;

	public static void sendHeartbeat() {
		GameContext.getInstance().getServerConfig()
				.sendWithFilter("9", listener);
	}

	public static void loginGameServer(Context context, String appId,
			String serverName, MessageFilter listener) {

		// The matching friend supplies bishaiFlag and limit for the packet. When no friend
		// matches, an error is logged and nothing is sent.
		Friend friend = GameData.getInstance().findFriendByName(serverName);
		if (friend != null) {
			String packet = "27&uid="
					+ GameContext.getInstance().getUserInfo().uid
					+ "&uname="
					+ GameContext.getInstance().getUserInfo().uname
					+ "&gameid=41"
					+ "&bishaiflag="
					+ friend.bishaiFlag
					+ "&limit="
					+ friend.limit
					+ "&v=200"
					+ "&mv=5"
					+ "&appID="
					+ appId
					+ "&pt=caronline_forandroid"
					+ "&m=1"
					+ "&V_PHONENO="
					+ GameContext.getInstance().getUserInfo().phone
					+ "&imgidx="
					+ GameContext.getInstance().getUserInfo().headIndex
					+ "&imsi="
					+ CommonUtils.getOperatorType(context);

			GameContext.getInstance().getServerConfig()
					.sendAndAddFilter(packet, listener);
		} else {
			Log.e("loginGameServer", "没有找到游戏类型！");
		}
	}

	public static void loginAccount(String uid, String pwd,
			MessageFilter listener) {

		LoginHelper.listener = listener;

		String packageName = GameContext.getInstance().getContext()
				.getPackageName();
		// appTag is "xo" followed by the appID resource parsed as an integer, so a non-numeric
		// resource throws NumberFormatException.
		GameContext.appTag = "xo"
				+ Integer.parseInt(GameContext.getInstance().appContext
						.getResources().getString(R.string.appID));

		String packet = "122&uid=" + uid + "&pwd=" + pwd + "&v=200"
				+ "&mv=5" + "&appID="
				+ GameContext.appTag + "&ism=1"
				+ "&m=1"
				+ "&pt=caronline_forandroid" + "&proxy=0"
				+ "&pid=41"
				+ "&gid=412" + "&scrMode="
				+ GameContext.screenWidth + "*"
				+ GameContext.screenHeight + "&vc="
				+ CommonUtils.getVersionCodeOf(GameContext.getInstance()
						.getContext(), packageName) + "&vn="
				+ CommonUtils.getVersionNameOf(GameContext.getInstance()
						.getContext(), packageName)
				+ "&model=" + Build.MODEL
				+ "&vsdk=" + Build.VERSION.SDK_INT + "&vos="
				+ Build.VERSION.RELEASE + "&pn="
				+ packageName;

		// A non-empty uid sends the stored sex and head index. A null or empty uid sends sex 0 and
		// imgidx -1, and then adds device-id SNS fields so that the device identity serves as the
		// account.
		if (uid != null && !uid.equals("")) {

			packet += "&sex="
					+ GameContext.getInstance().getUserInfo().sex + "&imgidx="
					+ GameContext.getInstance().getUserInfo().headIndex;
		} else {
			packet += "&sex=" + 0 + "&imgidx=" + -1;

		}

		if (uid == null || uid.equals("")) {
			String tuid = "";

			tuid += DeviceIdentity.resolveDeviceId(GameContext.getInstance()
					.getContext());

			packet += "&usesns=deviceid&snsuid=" + tuid + "&snsname=&snspwd=";
		}

		GameContext.getInstance().getServerConfig()
				.sendWithFilter(packet, listener);
	}
}
