/*
 * Shows a short purchase-cancelled toast on the helper's activity when PayHelper posts it.
 */
package com.brivira.car3dOnline.xakj;

import android.widget.Toast;

final class PayCancelToast implements Runnable {

	final PayHelper owner;

	PayCancelToast(PayHelper helper) {
		owner = helper;
	}

	@Override
	public final void run() {
		Toast.makeText(owner.activity, "购买取消.", 0).show();
	}
}
