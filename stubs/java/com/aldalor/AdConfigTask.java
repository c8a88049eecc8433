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
		// slot 1 = ad url, slot 2 = source, slot 3 = flag (as AdBannerView sets them)
		Log.d("AdConfigTask", "url=" + config.getStringSlot1() + " source="
				+ config.getStringSlot2() + " flag=" + config.getStringSlot3());
	}
}
