/*
 * Dialog button handler that leaves the game screen for the login screen.
 */
package com.brivira.car3dOnline.xakj;

import android.content.DialogInterface;
import android.content.Intent;

import com.brivira.car3dLine.login;
import com.brivira.car3dOnline.game.car3DActivity;

public final class ReturnToLoginListener implements android.content.DialogInterface.OnClickListener {

	final car3DActivity activity;

	public ReturnToLoginListener(car3DActivity car3dactivity) {
		activity = car3dactivity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
		// The activity finishes before the login activity starts, so going back does not return to
		// it.
		activity.finish();
		Intent intent = new Intent();
		intent.setClass(activity, login.class);
		activity.startActivity(intent);
	}
}
