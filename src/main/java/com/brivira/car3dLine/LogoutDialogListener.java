/*
 * When a dialog button is pressed, dismisses the dialog, finishes the friends activity and starts
 * the login activity in its place.
 */
package com.brivira.car3dLine;

import android.content.DialogInterface;
import android.content.Intent;

final class LogoutDialogListener implements android.content.DialogInterface.OnClickListener {
	LogoutDialogListener(friends friends1) {
		activity = friends1;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
		activity.finish();
		android.content.Intent intent = new Intent();
		intent.setClass(activity, login.class);
		activity.startActivity(intent);
	}

	final friends activity;
}
