/*
 * Handles the hall screen's back and paging buttons: back finishes the hall activity, and the two
 * arrows ask it for the previous or the next page.
 */
package com.brivira.car3dLine;

import android.view.View;

import com.brivira.car3dOnline.game.R;

final class HallClickListener implements View.OnClickListener {
	HallClickListener(hall hall1) {
		activity = hall1;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_back:
			activity.finish();
			break;
		case R.id.btnLeft:
			activity.prevPage();
			break;
		case R.id.btnRight:
			activity.nextPage();
			break;
		default:
			break;
		}
	}

	final hall activity;
}
