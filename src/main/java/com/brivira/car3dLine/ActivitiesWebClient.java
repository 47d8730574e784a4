/*
 * Loads each URL the WebView would navigate to back into that same WebView, and returns true so
 * the host handles the navigation instead of the default handling.
 */
package com.brivira.car3dLine;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ActivitiesWebClient extends WebViewClient {
	ActivitiesWebClient(Activities activities1) {
		activity = activities1;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView webview, String s) {
		webview.loadUrl(s);
		return true;
	}

	final Activities activity;
}
