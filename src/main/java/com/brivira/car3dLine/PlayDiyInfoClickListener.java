/*
 * Handles clicks on the playdiy_info screen. Only login_back is acted on, returning to playdiy;
 * any other id is ignored.
 */
package com.brivira.car3dLine;

import android.view.View;

import com.brivira.car3dOnline.game.R;

final class PlayDiyInfoClickListener implements View.OnClickListener {
	final playdiy_info playdiyInfoActivity;

	PlayDiyInfoClickListener(playdiy_info playdiyInfoActivity) {
		this.playdiyInfoActivity = playdiyInfoActivity;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back:
			playdiyInfoActivity.backToPlaydiy();
			break;
		}
	}
}
