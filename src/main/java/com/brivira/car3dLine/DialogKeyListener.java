package com.brivira.car3dLine;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Used by showLayoutSized. Other keys return false and get the dialog's normal handling.
 */
final class DialogKeyListener implements DialogInterface.OnKeyListener {
	final LoadingDialog loadingDialog;

	DialogKeyListener(final LoadingDialog loadingDialog) {
		this.loadingDialog = loadingDialog;
	}

	// Swallows the search key (84) so it cannot act on the dialog.
	public final boolean onKey(final DialogInterface dialogInterface, final int n, final KeyEvent keyEvent) {
		return n == KeyEvent.KEYCODE_SEARCH;
	}
}
