/*
 * Stand-in for the ad SDK's AdInfo: no server is reached and no ad is served; ads exist only when
 * code puts them into AppConnect.adInfoList.
 */
package com.aldalor;

import android.graphics.Bitmap;

public class AdInfo {
	private final String adId;
	private final String adText;
	private final Bitmap adIcon;

	public AdInfo(String adId, String adText, Bitmap adIcon) {
		this.adId = adId;
		this.adText = adText;
		this.adIcon = adIcon;
	}

	public String getAdId() {
		return adId;
	}

	public String getAdText() {
		return adText;
	}

	public Bitmap getAdIcon() {
		return adIcon;
	}
}
