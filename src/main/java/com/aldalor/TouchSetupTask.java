/*
 * A Runnable posted by showAdAt that attaches a TouchColorListener to the banner's adView on the
 * Handler's thread.
 */
package com.aldalor;

/**
 * 在Handler所在线程为广告视图设置触摸监听，按下时改变文字颜色，释放后恢复之前颜色
 */
class TouchSetupTask implements Runnable {

	final AdBannerView2 owner;
	
	TouchSetupTask(AdBannerView2 owner)
	{
		this.owner=owner;
	}
	
	@Override
	public void run() {
		// adView is read when this runs, so a view built after the post gets the listener.
		owner.adView.setOnTouchListener(new TouchColorListener(this));
	}

}
