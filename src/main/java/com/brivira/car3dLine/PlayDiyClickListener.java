/*
 * Routes clicks on the playdiy screen. Back returns to the index, while create and info finish
 * playdiy before opening their screens. Join opens the hall on top without finishing playdiy, so
 * playdiy stays in the back stack.
 */
package com.brivira.car3dLine;

import android.content.Intent;
import android.view.View;

import com.brivira.car3dOnline.game.R;

final class PlayDiyClickListener implements View.OnClickListener {
	Intent intent;
	final playdiy playdiyActivity;

	PlayDiyClickListener(playdiy playdiyActivity) {
		this.playdiyActivity = playdiyActivity;
		intent = new Intent();
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back:
			playdiyActivity.backToIndex();
			break;
		case R.id.playdiy_creat:
			playdiyActivity.finish();
			intent.setClass(playdiyActivity, creat_room.class);
			playdiyActivity.startActivity(intent);
			break;
		case R.id.playdiy_join:
			intent.setClass(playdiyActivity, hall.class);
			playdiyActivity.startActivity(intent);
			break;
		case R.id.playdiy_info:
			playdiyActivity.finish();
			intent.setClass(playdiyActivity, playdiy_info.class);
			playdiyActivity.startActivity(intent);
			break;
		}
	}
}
