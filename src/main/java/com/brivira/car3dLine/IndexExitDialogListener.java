/*
 * Confirm button of the index exit dialog: it resets exitDialogShowing, closes the dialog,
 * finishes the index activity and then ends the whole process with System.exit(0).
 */
package com.brivira.car3dLine;

import android.content.DialogInterface;

final class IndexExitDialogListener implements DialogInterface.OnClickListener {
	final index indexActivity;

	IndexExitDialogListener(index indexActivity) {
		this.indexActivity = indexActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		indexActivity.exitDialogShowing = false;
		dialog.dismiss();
		indexActivity.finish();
		System.exit(0);
	}
}
