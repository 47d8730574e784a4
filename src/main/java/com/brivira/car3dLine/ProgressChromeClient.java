/*
 * Hides the Activities screen's loading dialog once the WebView reports progress 100; lower
 * progress values are ignored.
 */
package com.brivira.car3dLine;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressChromeClient extends WebChromeClient{
	final Activities activity;
	ProgressChromeClient(Activities activity){
		super();
		this.activity=activity;
	}
	@Override
	public final void onProgressChanged(WebView view, int progress) {
		if(progress==100){
			activity.loadingHelper.dismissAll();
		}
	}
}
