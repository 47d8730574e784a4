/*
 * Routes clicks on the help screen. The back button returns through the help activity's goBack.
 * The tech button closes help and opens the teaching activity, after setting the static page and
 * mode tags.
 */
package com.brivira.car3dLine;

import android.content.Intent;
import android.view.View;

import com.brivira.car3dOnline.game.MainMenuRenderer;
import com.brivira.car3dOnline.game.Moto3DTeachActivity;
import com.brivira.car3dOnline.game.R;

final class HelpClickListener implements View.OnClickListener {
	Intent intent;
	final help helpActivity;

	HelpClickListener(help helpActivity) {
		this.helpActivity = helpActivity;
		intent = new Intent();
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back:
			helpActivity.goBack();
			break;
		case R.id.tech:
			helpActivity.finish();
			Intent i = new Intent();
			i.setClass(helpActivity, Moto3DTeachActivity.class);
			// Both static tags are set before startActivity, so they already hold these values
			// when the new activity is created.
			MainMenuRenderer.pageTag = "tech";
			GameData.singTag = "online";
			helpActivity.startActivity(i);
			break;
		}
	}
}
