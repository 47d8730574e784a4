/*
 * Sends every click it receives to the kefu activity's goBack, whichever view was clicked.
 */
package com.brivira.car3dLine;

import android.view.View;

final class KefuClickListener implements View.OnClickListener {
	final kefu kefuActivity;

	KefuClickListener(kefu kefuActivity) {
		this.kefuActivity = kefuActivity;
	}

	@Override
	public final void onClick(View v) {
		kefuActivity.goBack();
	}
}
