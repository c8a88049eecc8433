/*
 * Stand-in for the ad SDK's AdConfigTask: no server is reached and no ad is served.
 */
package com.aldalor;

import android.util.Log;

class AdConfigTask implements Runnable {
	final AdBannerView owner;
	final SdkConfig config;

	AdConfigTask(AdBannerView owner, SdkConfig config) {
		this.owner = owner;
		this.config = config;
	}

	@Override
	public void run() {
		// url, source and flag as AdBannerView sets them
		Log.d("AdConfigTask", "url=" + config.getUrl() + " source="
				+ config.getSource() + " flag=" + config.getFlag());
	}
}
