/*
 * On every touch of the playdiy screen, stores the create and join image views on the activity. It
 * returns false, so the touch is not consumed and click handling still runs.
 */
package com.brivira.car3dLine;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.brivira.car3dOnline.game.R;

final class PlayDiyTouchListener implements View.OnTouchListener {
	final playdiy playdiyActivity;

	PlayDiyTouchListener(playdiy playdiyActivity) {
		this.playdiyActivity = playdiyActivity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		playdiyActivity.creatButton = (ImageView) playdiyActivity
				.findViewById(R.id.playdiy_creat);
		playdiyActivity.joinButton = (ImageView) playdiyActivity
				.findViewById(R.id.playdiy_join);
		return false;
	}
}
