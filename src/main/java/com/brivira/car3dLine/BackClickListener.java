/*
 * Sends clicks on the login_back view to the about screen's returnToIndex; clicks on views with
 * any other id do nothing.
 */
package com.brivira.car3dLine;

import android.view.View;

import com.brivira.car3dOnline.game.R;

final class BackClickListener implements View.OnClickListener{
	final about activity;
	BackClickListener(about activity){
		this.activity=activity;
	}
	@Override
	public final void onClick(View v) {
		switch(v.getId()){
		case R.id.login_back:
			activity.returnToIndex();
			break;
		}
	}

}
