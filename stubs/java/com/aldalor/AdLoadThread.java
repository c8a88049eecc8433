/*
 * Stand-in for the ad SDK's AdLoadThread: no server is reached and no ad is served, so it loads nothing.
 */
package com.aldalor;

import android.util.Log;
import android.webkit.WebView;

class AdLoadThread extends Thread {
	final AdBannerView owner;
	final WebView webView;

	AdLoadThread(AdBannerView owner, WebView webView) {
		this.owner = owner;
		this.webView = webView;
	}

	@Override
	public void run() {
		Log.d("AdLoadThread", "no ad server: nothing to load");
	}
}
