/*
 * Shows a short purchase-succeeded toast on the helper's activity when PayHelper posts it.
 */
package com.brivira.car3dOnline.xakj;

import android.widget.Toast;

final class PaySuccessToast implements Runnable {

	final PayHelper owner;

	PaySuccessToast(PayHelper helper) {
		owner = helper;
	}

	@Override
	public final void run() {
		Toast.makeText(owner.activity, "购买成功.", 0).show();
	}
}
