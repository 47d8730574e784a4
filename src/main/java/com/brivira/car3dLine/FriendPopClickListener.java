/*
 * Handles the buttons in the friend info popup on behalf of FriendsClickListener, sharing its
 * intent and activity. The ok button opens ChatPop. The arrows step startIndex by one and rely on
 * refreshCarInfo to clamp it to 0..4 and redraw the car panel.
 */
package com.brivira.car3dLine;

import android.view.View;

import com.brivira.car3dOnline.game.R;

final class FriendPopClickListener implements View.OnClickListener {
	FriendPopClickListener(FriendsClickListener friendsclicklistener) {
		listener = friendsclicklistener;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.selectface_pop_ok: {
			listener.intent.setClass(listener.activity, ChatPop.class);
			listener.activity.startActivity(listener.intent);
			break;
		}
		case R.id.btnLefts:
			listener.activity.startIndex--;
			listener.refreshCarInfo();
			break;
		case R.id.btnRights:
			listener.activity.startIndex++;
			listener.refreshCarInfo();
			break;
		default:
			break;
		}
	}

	final FriendsClickListener listener;
}
