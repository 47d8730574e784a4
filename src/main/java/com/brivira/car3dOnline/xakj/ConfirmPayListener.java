/*
 * Positive-button handler for the purchase dialog: the channel chosen by the caller picks which
 * PayManager handler sends the request for the named product, then the dialog closes.
 */
package com.brivira.car3dOnline.xakj;

import android.content.DialogInterface;

import com.jallatro.net.GameContext;
import com.jallatro.pay.PayManager;

final class ConfirmPayListener implements android.content.DialogInterface.OnClickListener {

	final PayHelper owner;
	final int channel;
	final String productName;

	ConfirmPayListener(PayHelper helper, int payChannel, String name) {
		owner = helper;
		channel = payChannel;
		productName = name;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		// Only channels 2 and 3 start a request; any other value just dismisses the dialog without
		// paying.
		if (channel == 2) {
			PayManager.unionPayHandler.requestPay(PayManager.instance.payState, GameContext.serverIndex, "", "", productName, PayManager.instance.maxAttempts);
		} else if (channel == 3) {
			PayManager.telecomPayHandler.requestPay(PayManager.instance.payState, GameContext.serverIndex, "", "", productName, PayManager.instance.maxAttempts);
		}
		dialogInterface.dismiss();
	}
}
