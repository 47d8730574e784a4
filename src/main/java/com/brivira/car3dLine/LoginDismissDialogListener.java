/*
 * Dialog button handler for the login screen that dismisses the dialog whose button was pressed
 * and does nothing else.
 */
package com.brivira.car3dLine;

import android.content.DialogInterface;

final class LoginDismissDialogListener implements DialogInterface.OnClickListener {
	final login loginActivity;

	LoginDismissDialogListener(login loginActivity) {
		this.loginActivity = loginActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
