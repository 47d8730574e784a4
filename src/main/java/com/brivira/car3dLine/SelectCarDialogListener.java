/*
 * Used on the selectCar screen: any button of its dialog dismisses the dialog, finishes selectCar
 * and opens the login activity.
 */
package com.brivira.car3dLine;

import android.content.DialogInterface;
import android.content.Intent;

final class SelectCarDialogListener implements
android.content.DialogInterface.OnClickListener
{
final selectCar owner;
SelectCarDialogListener(selectCar paramselectCar){
	owner = paramselectCar;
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
