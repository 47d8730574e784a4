/*
 * Holds at most one custom Dialog and one ProgressDialog per instance, creating each lazily on the
 * first show call and reusing it on later calls. The content is inflated only when a dialog is
 * created, so a later showLayout, showLayoutSized or showPopup call reuses whatever layout the
 * first call built. dismissAll drops the references, so the next show call builds a fresh dialog.
 */
package com.brivira.car3dLine;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unicom.dcLoader.R;

public final class LoadingDialog {
	ProgressDialog progressDialog;
	public Dialog dialog;

	public LoadingDialog() {
		this.progressDialog = null;
		this.dialog = null;
	}

	/**
	 * A dialog is dismissed and its reference cleared only while it is showing; one that exists
	 * but is hidden is kept and reused by the next show call.
	 */
	public final void dismissAll() {
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
		if (this.dialog != null && this.dialog.isShowing()) {
			this.dialog.dismiss();
			this.dialog = null;
		}
	}

	public final void showLayout(final Context context, final int n) {
		if (this.dialog == null) {
			this.dialog = new Dialog(context, R.style.popDialog);
			final View inflate = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(n, (ViewGroup) null);
			// -2 is WRAP_CONTENT, used here for both width and height.
			final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-2, -2);
			this.dialog.addContentView(inflate, layoutParams);
			this.dialog.show();
		}
		if (!this.dialog.isShowing()) {
			this.dialog.show();
		}
	}

	public final void showLayoutSized(final Context context, final int n, final int n2, final int n3) {
		if (this.dialog == null) {
			this.dialog = new Dialog(context, R.style.popDialog);
			final View inflate = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(n, (ViewGroup) null);
			final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(n2, n3);
			this.dialog.addContentView(inflate, layoutParams);
			// The dialog is not cancelable, and DialogKeyListener swallows the search key, so it
			// stays up until dismissAll or code using the public dialog field closes it.
			this.dialog.setCancelable(false);
			this.dialog.setOnKeyListener(new DialogKeyListener(this));
			this.dialog.show();
		}
		if (!this.dialog.isShowing()) {
			this.dialog.show();
		}
	}

	public final void showProgress(final Context context, final String s) {
		if (this.progressDialog == null) {
			this.progressDialog = new ProgressDialog(context);
			// Style 0 is the spinner style. The message is set only when the dialog is created, so
			// later calls keep the first message.
			this.progressDialog.setProgressStyle(0);
			this.progressDialog.setIndeterminate(true);
			this.progressDialog.setCancelable(true);
			this.progressDialog.setCanceledOnTouchOutside(false);
			this.progressDialog.setMessage(s);
		}
		if (!this.progressDialog.isShowing()) {
			this.progressDialog.show();
		}
	}

	public final void showPopup(final Context context, final String text, final String text2) {
		if (this.dialog == null) {
			this.dialog = new Dialog(context, R.style.popDialog);
			final View inflate = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(com.brivira.car3dOnline.game.R.layout.pop, (ViewGroup) null);
			final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-2, -2);
			this.dialog.addContentView(inflate, layoutParams);
			this.dialog.show();
		}
		if (!this.dialog.isShowing()) {
			this.dialog.show();
		}
		// Title and body text are set on every call, including when an existing dialog is reused.
		final TextView textView = (TextView) this.dialog.findViewById(com.brivira.car3dOnline.game.R.id.pop_titles);
		final TextView textView2 = (TextView) this.dialog.findViewById(com.brivira.car3dOnline.game.R.id.pop_str);
		textView.setText(text);
		textView2.setText(text2);
	}
}
