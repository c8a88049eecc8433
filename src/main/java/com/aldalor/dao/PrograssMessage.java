/*
 * A plain mutable holder with no logic: the poster fills it through the setters and subscribers
 * read it. The ProgressBar travels inside the message, so the subscriber updates the very bar that
 * is named rather than looking one up, and packName ties the event to one package.
 */
package com.aldalor.dao;

import android.widget.ProgressBar;

/**
 * Download progress of one offer, posted on EventBus by DownLoadDialog. Type 1 is a progress step,
 * type 0 the finished download.
 */
public class PrograssMessage {
    private int type;
    private ProgressBar progressBar;
    /**
     * Progress so far out of sum; with 30 of 120 the download is a quarter done.
     */
    private int current;
    private int sum;
    private String packName;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }
}
