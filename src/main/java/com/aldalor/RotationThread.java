/*
 * Background loop for one banner. While owner.running is true, it reloads ad data when AppConnect
 * asks for it, advances to the next ad only when ads exist and the Activity has window focus, then
 * sleeps. It stops once the Activity is finishing. Any exception, including an interrupted sleep,
 * ends the loop.
 */
package com.aldalor;

import android.app.Activity;

class RotationThread extends Thread {

	
	final AdBannerView2 owner;
	
	RotationThread(AdBannerView2 owner)
	{
		this.owner=owner;
	}
	
	@Override
	public void run() {
		try {
			while (owner.running) {
				
				if (AppConnect.adInfoRefreshNeeded){
					AppConnect.getInstance(owner.context).initAdInfo();
				}
				if ((AppConnect.adInfoList != null && !AppConnect.adInfoList.isEmpty())&&((Activity)owner.context).hasWindowFocus()) {
					owner.position++;
					// The count is refreshed only when the position wraps. At the start the count
					// is 0, so position 1 resets to 0 and the count becomes the list size.
					if (owner.position >= AdBannerView2.rotationCount) {
						owner.position = 0;
						AdBannerView2.rotationCount = AppConnect.adInfoList.size();
					}
					owner.showAdAt(owner.position);
				}
				if (AdBannerView2.rotationCount == 0) {
					// With no ads counted it polls every second instead of waiting the full
					// interval.
					sleep(1000);
				} else {
					sleep(AdBannerView2.intervalSeconds * 1000);
				}
				if(((Activity)owner.context).isFinishing()){
					owner.running = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
