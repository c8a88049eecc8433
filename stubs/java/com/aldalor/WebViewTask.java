/*
 * Stand-in for the ad SDK's WebViewTask: no server is reached and no ad is served.
 */
package com.aldalor;

import android.webkit.WebView;

class WebViewTask implements Runnable {
	final AdBannerView owner;
	final String js;
	final WebView webView;

	WebViewTask(AdBannerView owner, String js, WebView webView) {
		this.owner = owner;
		this.js = js;
		this.webView = webView;
	}

	@Override
	public void run() {
		if (webView != null) {
			webView.loadUrl("javascript:" + js);
		}
	}
}
