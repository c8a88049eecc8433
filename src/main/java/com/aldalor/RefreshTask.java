/*
 * A Runnable, posted to the banner's Handler, that calls refreshAdView on the Handler's thread.
 */
package com.aldalor;

class RefreshTask implements Runnable {

	final AdBannerView2 owner;
	
	
	RefreshTask(AdBannerView2 owner)
	{
		this.owner=owner;
	}
	
	@Override
	public void run() {
		owner.refreshAdView();
	}

}
