/*
 * Dialog button handler that dismisses the dialog, finishes the playmod activity and then starts
 * the login activity from it, so playmod does not stay under login.
 */
package com.brivira.car3dLine;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

final class LoginRedirectListener implements OnClickListener
{
	final playmod papa;

	LoginRedirectListener(playmod papa)
	{
		this.papa = papa;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		paramDialogInterface.dismiss();
		papa.finish();
		Intent intent = new Intent();
		intent.setClass(papa, login.class);
		papa.startActivity(intent);
	}
}
