/*
 * Dispatches clicks on the friends screen: back, paging, chat, adding a friend, and six friend
 * slots that each open an info popup. The popup is built inside the activity's loadingDialog and
 * filled from friendList. Its buttons are handed to a FriendPopClickListener that shares this
 * object's intent. refreshCarInfo clamps startIndex and redraws the car panel, and it looks up its
 * views in the dialog, so it needs the popup layout to be showing.
 */
package com.brivira.car3dLine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivira.car3dOnline.game.R;

import java.util.Map;

final class FriendsClickListener implements View.OnClickListener {
	FriendsClickListener(friends friends1) {
		activity = friends1;
		intent = new Intent();
		popClickListener = new FriendPopClickListener(this);
	}

	final void refreshCarInfo() {
		// Keeps startIndex within 0..4, the range used to index GameData.carDrawables and
		// carLogoDrawables. For example, a right press at 4 gives 5, which is reset to 4.
		if (activity.startIndex <= 0)
			activity.startIndex = 0;
		if (activity.startIndex >= 4)
			activity.startIndex = 4;
		activity.extraLayout = (LinearLayout) activity.loadingDialog.dialog.findViewById(R.id.scar);
		activity.extraImage = (ImageView) activity.loadingDialog.dialog.findViewById(R.id.scar_biao);
		((TextView) activity.loadingDialog.dialog.findViewById(R.id.friend_car)).setText((new StringBuilder(
				"\u62E5\u6709\u8D5B\u8F66:")).append(activity.startIndex + 1).append("/5").toString());
		// The label above shows startIndex + 1 out of 5, so index 2 reads 3/5. The background and
		// logo are decoded for the same index.
		activity.extraLayout.setBackgroundDrawable(changeAcc.decodeBitmap(activity.context, GameData.carDrawables[activity.startIndex]));
		activity.extraImage.setImageDrawable(changeAcc.decodeBitmap(activity.context, GameData.carLogoDrawables[activity.startIndex]));
	}

	private void showFriendPopup(int i) {
		// The layout has to be shown first, because every findViewById below searches this dialog.
		activity.loadingDialog.showLayout(activity.context, R.layout.friendinf_pop);
		ImageView imageview = (ImageView) activity.loadingDialog.dialog.findViewById(R.id.close);
		TextView textview = (TextView) activity.loadingDialog.dialog.findViewById(R.id.friend_id);
		TextView textview1 = (TextView) activity.loadingDialog.dialog.findViewById(R.id.friend_name);
		activity.loadingDialog.dialog.findViewById(R.id.friend_money);
		activity.loadingDialog.dialog.findViewById(R.id.friend_best);
		ImageView imageview1 = (ImageView) activity.loadingDialog.dialog.findViewById(R.id.selectface_pop_ok);
		ImageView imageview2 = (ImageView) activity.loadingDialog.dialog.findViewById(R.id.btnLefts);
		ImageView imageview3 = (ImageView) activity.loadingDialog.dialog.findViewById(R.id.btnRights);
		// Every popup opens on the first car, whatever index the previous popup ended on.
		activity.startIndex = 0;
		refreshCarInfo();
		imageview1.setOnClickListener(popClickListener);
		imageview2.setOnClickListener(popClickListener);
		imageview3.setOnClickListener(popClickListener);
		// The close button goes to the activity's clickListener rather than to popClickListener.
		imageview.setOnClickListener(activity.clickListener);
		// A slot number becomes an absolute list index by adding the page offset. With a page size
		// of 6, slot 2 on page 1 reads entry 8.
		int j = i + activity.pageIndex * activity.pageSize;
		textview.setText((new StringBuilder("ID:")).append(((Map) activity.friendList.get(j)).get("uid").toString())
				.toString());
		textview1.setText(((Map) activity.friendList.get(j)).get("uname").toString());
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back:
			activity.goBack();
			break;
		case R.id.close:
			activity.loadingDialog.dismissAll();
			break;
		case R.id.btnLeft:
			activity.prevPage();
			break;
		case R.id.friend1:
			showFriendPopup(0);
			break;
		case R.id.friend2:
			showFriendPopup(1);
			break;
		case R.id.friend3:
			showFriendPopup(2);
			break;
		case R.id.friend4:
			showFriendPopup(3);
			break;
		case R.id.friend5:
			showFriendPopup(4);
			break;
		case R.id.friend6:
			showFriendPopup(5);
			break;
		case R.id.btnRight:
			activity.nextPage();
			break;
		case R.id.msg_pop: {
			// Uses a fresh intent, unlike the fadd case, which reuses the shared field that the
			// popup also retargets.
			Intent intent1 = new Intent();
			intent1.setClass(activity, ChatPop.class);
			activity.startActivity(intent1);
			break;
		}
		case R.id.fadd: {
			intent.setClass(activity, friends_search.class);
			activity.startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Shared with FriendPopClickListener, which retargets it to ChatPop. Each use calls setClass
	 * before starting the activity.
	 */
	Intent intent;
	View.OnClickListener popClickListener;
	final friends activity;
}
