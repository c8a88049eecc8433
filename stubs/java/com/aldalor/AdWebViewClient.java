/*
 * Stand-in for the ad SDK's AdWebViewClient: no server is reached and no ad is served.
 */
package com.aldalor;

import android.webkit.WebViewClient;

class AdWebViewClient extends WebViewClient {
	final AdBannerView owner;

	AdWebViewClient(AdBannerView owner) {
		this.owner = owner;
	}
}
