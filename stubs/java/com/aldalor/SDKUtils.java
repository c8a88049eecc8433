/*
 * Stand-in for the ad SDK's SDKUtils: no server is reached and no ad is served.
 */
package com.aldalor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class SDKUtils {
	private Context context;
	private Handler handler;
	private WebView webView;
	private RelativeLayout adLayout;
	private LinearLayout container;
	private AppListener listener;

	public SDKUtils(Context context) {
		this.context = context;
	}

	public SDKUtils(Context context, Handler handler, WebView webView,
			RelativeLayout adLayout, LinearLayout container, AppListener listener) {
		this.context = context;
		this.handler = handler;
		this.webView = webView;
		this.adLayout = adLayout;
		this.container = container;
		this.listener = listener;
	}

	/** Screen width in pixels. */
	public int initAdWidth() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** True when there is an active, connected network. */
	public boolean isConnect() {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			return false;
		}
	}
}
