package com.aldalor;

/**
 * Base callback class; every method is empty, so subclasses override only the events they need.
 */
public class AppListener {

    /**
     * Called when popup close
     */
    public void onPopClose() {
    }

    /**
     * Called when offers close
     */
    public void onOffersClose() {
    }

    /**
     * Called when banner ad close
     */
    public void onBannerClose() {
    }

    /**
     * Called when get remote query result
     */
    public void onGetConfig(String config) {
    }

    /**
     * Status callback; does nothing by default.
     */
    protected void onStatus(int code, String message, String extra) {

    }

    /**
     * Called when no data to show
     */
    public void onPopNoData() {
    }


    /**
     * called when no ad to show
     */
    public void onBannerNoData() {
    }

}
