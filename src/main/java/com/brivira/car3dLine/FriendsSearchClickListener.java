/*
 * Routes clicks in the friend search popup. Ok opens the verify dialog through the static
 * friends_search.showVerifyDialog, and both exit and close call goBack on the activity.
 */
package com.brivira.car3dLine;

import android.view.View;

import com.brivira.car3dOnline.game.R;

final class FriendsSearchClickListener implements View.OnClickListener {
	FriendsSearchClickListener(friends_search friends_search1) {
		activity = friends_search1;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.selectface_pop_ok:
			friends_search.showVerifyDialog(activity);
			break;
		case R.id.selectface_pop_exit:
			activity.goBack();
			break;
		case R.id.close:
			activity.goBack();
			break;
		default:
			break;
		}
	}

	final friends_search activity;
}
