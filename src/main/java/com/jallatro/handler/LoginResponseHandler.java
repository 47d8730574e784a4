/*
 * Copies a successful login reply (ok equal to 1) into the shared user info and game data: the
 * account fields are written and saved, the friend list is rebuilt from numbered keys, and a
 * heartbeat is sent. LoginResultProcessor and VerifyProcessor each create one of these per command
 * 122 reply and call applyLogin once. A reply without ok 1 changes nothing.
 */
package com.jallatro.handler;

import com.jallatro.data.Friend;
import com.jallatro.data.GameData;
import com.jallatro.net.CommonUtils;
import com.jallatro.net.GameContext;
import com.jallatro.net.KeyValueParser;

final class LoginResponseHandler {

	boolean remember = false;

	KeyValueParser response;

	public LoginResponseHandler(KeyValueParser response, boolean remember) {
		this.response = response;
		this.remember = remember;
	}

	public final void applyLogin() {
		if (response.getInt("ok") == 1) {
				// User info is reset only when none exists or the reply's uid differs, so a new
				// account never inherits the previous one's data, while the same account keeps any
				// fields this reply does not set.
				if ((GameContext.getInstance().getUserInfo() == null)
						|| (GameContext.getInstance().getUserInfo().uid != response
								.getInt("uid"))) {
					GameContext.getInstance().resetUserInfo();
				}
				GameContext.getInstance().getUserInfo().uid =
						response.getInt("uid");
				GameContext.getInstance().getUserInfo().upwd =
						response.getValue("upwd");
				GameContext.getInstance().getUserInfo().uname =
						response.getValue("uname");
				GameContext.getInstance().getUserInfo().uiv =
						response.getValue("uiv");
				GameContext.getInstance().getUserInfo().gold =
						response.getInt("gold");
				GameContext.getInstance().getUserInfo().bp =
						response.getValue("bp");
				GameContext.getInstance().getUserInfo().remember = this.remember;
				String imgIdx = response.getValue("imgidx");
				// An empty imgidx leaves the stored head index as it was.
				if (!imgIdx.equals(""))
					GameContext.getInstance().getUserInfo().headIndex = CommonUtils
							.parseIntOrZero(imgIdx);
				GameContext.getInstance().saveUserInfo();
					// Friend keys are numbered from gs0_0: with gs0_len 2 the loop reads gs0_0,
					// gs0_0_name and the other suffixed keys, then the same set for gs0_1.
					int count = response.getInt("gs0_len");
					GameData.getInstance().clearFriends();
					for (int index = 0; index < count; index++) {
						Friend friend = new Friend();
						friend.id = response.getInt("gs0_" + index);
						friend.name = response.getValue("gs0_" + index
								+ "_name");
						friend.img = response.getInt("gs0_" + index + "_img");
						friend.serverIp = response.getValue("gs0_" + index
								+ "_serverip");
						friend.p1 = response.getValue("gs0_" + index + "_p1");
						friend.p2 = response.getValue("gs0_" + index + "_p2");
						friend.limit = response
								.getInt("gs0_" + index + "_limit");
						friend.bishaiFlag = response.getValue("gs0_" + index
								+ "_bishaiflag");
						friend.count = response.getValue("gs0_" + index
								+ "_count");
						GameData.getInstance().addFriend(friend);
					}
			LoginHelper.sendHeartbeat();
			}
	}
}
