/*
 * For any button of the dialog it is attached to, closes the dialog, finishes the reg activity and
 * starts the login activity.
 */
package com.brivira.car3dLine;

import android.content.DialogInterface;
import android.content.Intent;

final class RegLoginDialogListener implements DialogInterface.OnClickListener 
{
	final reg owner;
	RegLoginDialogListener(reg paramreg){
		owner = paramreg;
	}
	
@Override
public void onClick(DialogInterface dialog, int which) {
 	dialog.dismiss();

	owner.finish();
	Intent localIntent = new Intent();
	localIntent.setClass(owner, login.class);
	owner.startActivity(localIntent);
}
}
