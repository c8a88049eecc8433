/*
 * Forwards a banner click to AppConnect.clickAd, using the id of the ad at the index captured when
 * the listener was made. Any failure, such as that index no longer being in the list, is printed
 * and ignored.
 */
package com.aldalor;

import android.content.Context;
import android.view.View;

public final class AdClickListener implements View.OnClickListener {

	Context context;

	final AdBannerView2 owner;
	
	int adIndex = 0;

	public AdClickListener(AdBannerView2 owner,Context _context, int _adIndex) {
		this.owner=owner;
		this.adIndex = _adIndex;
		this.context = _context;
	}

	@Override
	public void onClick(View v) {
		try {
			// The list is read when the click happens, not when the listener is made, so a
			// reloaded list may give a different ad at this index.
			String adId = AppConnect.adInfoList.get(adIndex).getAdId();

			AppConnect.getInstance(context)
					.clickAd(context, adId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
