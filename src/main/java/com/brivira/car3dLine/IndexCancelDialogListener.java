/*
 * Negative button of the index exit dialog: it closes the dialog and resets the index activity's
 * exitDialogShowing flag to false.
 */
package com.brivira.car3dLine;

import android.content.DialogInterface;

final class IndexCancelDialogListener implements DialogInterface.OnClickListener {
	final index indexActivity;

	IndexCancelDialogListener(index indexActivity) {
		this.indexActivity = indexActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		indexActivity.exitDialogShowing = false;
	}
}
