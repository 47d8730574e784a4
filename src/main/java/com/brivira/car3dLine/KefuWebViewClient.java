/*
 * Keeps link navigation inside the kefu web view: each requested URL is loaded into the same view,
 * and returning true marks it handled.
 */
package com.brivira.car3dLine;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class KefuWebViewClient extends WebViewClient {
	final kefu kefuActivity;

	KefuWebViewClient(kefu kefuActivity) {
		this.kefuActivity = kefuActivity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
