/*
 * Stand-in for the ad SDK's FileDownloader: no server is reached, no ad is served and nothing is downloaded.
 */
package com.aldalor;

import android.content.Context;
import android.util.Log;

class FileDownloader {
	void start(Context context, String url, String name) {
		Log.i("FileDownloader", "stand-in, not downloading " + url + " as " + name);
	}
}
