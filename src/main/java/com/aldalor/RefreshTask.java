package com.aldalor;

class RefreshTask implements Runnable {

	final AdBannerView2 owner;
	
	
	RefreshTask(AdBannerView2 _arg)
	{
		this.owner=_arg;
	}
	
	@Override
	public void run() {
		owner.refreshAdView();
	}

}
