/*
 * Watches page load progress in the kefu web view and closes the loading dialogs once progress
 * reaches 100; earlier values do nothing.
 */
package com.brivira.car3dLine;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class KefuChromeClient extends WebChromeClient {
	final kefu kefuActivity;

	KefuChromeClient(kefu kefuActivity) {
		this.kefuActivity = kefuActivity;
	}

	@Override
	public final void onProgressChanged(WebView view, int progress) {
		if (progress == 100) {
			kefuActivity.loadingDialog.dismissAll();
		}
	}
}
