/*
 * Maps clicks on the five face views to selectedIndex 0 through 4 on the friends_search activity,
 * then asks it to highlight that face. Any other view leaves the index unchanged but still
 * re-highlights the current one.
 */
package com.brivira.car3dLine;

import android.view.View;

import com.brivira.car3dOnline.game.R;

final class FaceSelectListener implements View.OnClickListener {
	FaceSelectListener(friends_search friends_search1) {
		activity = friends_search1;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.face0:
			activity.selectedIndex = 0;
			break;
		case R.id.face1:
			activity.selectedIndex = 1;
			break;
		case R.id.face2:
			activity.selectedIndex = 2;
			break;
		case R.id.face3:
			activity.selectedIndex = 3;
			break;
		case R.id.face4:
			activity.selectedIndex = 4;
			break;
		default:
			break;
		}
		activity.highlightFace(activity.selectedIndex);
	}

	final friends_search activity;
}
