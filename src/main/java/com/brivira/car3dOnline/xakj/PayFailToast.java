/*
 * Shows a short purchase-failed toast on the helper's activity when PayHelper posts it.
 */
package com.brivira.car3dOnline.xakj;

import android.widget.Toast;

final class PayFailToast implements Runnable {

	final PayHelper owner;

	PayFailToast(PayHelper helper) {
		owner = helper;
	}

	@Override
	public final void run() {
		Toast.makeText(owner.activity, "购买失败.", 0).show();
	}
}
