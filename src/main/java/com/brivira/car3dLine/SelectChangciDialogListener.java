/*
 * Dismisses its dialog for any button and does nothing else.
 */
package com.brivira.car3dLine;

import android.content.DialogInterface;

final class SelectChangciDialogListener  implements android.content.DialogInterface.OnClickListener
{
final selectChangci owner ;

SelectChangciDialogListener(selectChangci paramselectChangci){
	owner = paramselectChangci;
}
@Override
public void onClick(DialogInterface dialog, int which) {
 	dialog.dismiss();
}
}
