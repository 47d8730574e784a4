/*
 * Negative-button handler for the purchase dialog; clicking it only dismisses the dialog, so no
 * payment request is sent.
 */
package com.brivira.car3dOnline.xakj;

import android.content.DialogInterface;

final class CancelPayListener implements android.content.DialogInterface.OnClickListener {

	final PayHelper owner;

	CancelPayListener(PayHelper helper) {
		owner = helper;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}
}
