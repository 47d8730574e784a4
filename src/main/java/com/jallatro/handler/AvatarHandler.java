/*
 * Handles the avatar-change reply (command 111). A non-negative imgidx is success: the optional
 * listener and event "111" get code 0, and the index is stored in the user info and saved. A
 * negative imgidx reports code 1 with an error message and leaves the user info unchanged.
 */
package com.jallatro.handler;

import com.jallatro.net.ConnectionCallback;
import com.jallatro.net.GameContext;
import com.jallatro.net.KeyValueParser;
import com.jallatro.net.MessageFilter;

public final class AvatarHandler extends MessageProcessor implements
		MessageFilter {

	public AvatarHandler() {
		super((ConnectionCallback) null);
	}

	public AvatarHandler(ResultListener l) {
		super(l);
	}

	@Override
	public final boolean matches(KeyValueParser kv) {
		boolean flag = false;
		switch (kv.getCommand()) {
		case 111:
			int imgidx = kv.getInt("imgidx");
			if (imgidx >= 0) {
				if (listener != null)
					listener.onResult(0, "");
				flag = true;
				dispatchEvent("111", 0, "");
				GameContext.getInstance().getUserInfo().headIndex = imgidx;
				GameContext.getInstance().saveUserInfo();
			} else {
				if (listener != null)
					listener.onResult(1, "头像不存在！");
				flag = true;
				dispatchEvent("111", 1, "头像不存在！");
			}
			break;
		default:
			flag = false;
			break;
		}
		return flag;
	}

	@Override
	public final boolean equals(Object o) {
		return o instanceof AvatarHandler;
	}
}
