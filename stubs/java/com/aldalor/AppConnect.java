/*
 * Stand-in for the ad SDK's AppConnect: no server is reached, no offer wall is shown and no ad is served.
 */
package com.aldalor;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * getInstance(Context) creates one shared instance and opens the preferences file on the first
 * call that has a context, while the three-argument getInstance also starts an InitTask on every
 * call. Most other calls only log or give fixed results such as false or an empty string;
 * updateLocalPoints forwards to updatePointsListener when one is set, and hash gives the lowercase
 * hex MD5 of its bytes, or "" if the digest fails.
 */
public class AppConnect {
	private static final String TAG = "AppConnect";
	private static AppConnect instance;

	static Map languageTexts = ConfigKeys.putDefaults(new HashMap());
	public static List<AdInfo> adInfoList;
	static boolean adInfoRefreshNeeded = false;
	/** Id of the last ad passed to clickAd, null before any click. */
	public static String clickedAdId;
	static String adSource = "";
	static int adTextColor = 0xFFFFFFFF;
	static int adBackgroundColor = 0xFF333333;
	static SharedPreferences sharedPreferences;
	static SharedPreferences preferences;

	static UrlConnection appURLConnection = new UrlConnection();
	static String baseParams = "";
	static String connectResult;
	static String reportData = "";
	static String appKey = "";
	static String requestPath = "";
	static String requestParamName = "";
	static UpdatePointsListener updatePointsListener;

	static String initMode = "";
	static String initFlag = "";
	static String initType = "";
	static String initExtra = "";
	static String initTag = "";

	Context context;
	String extraParams = "";
	String initState = "";
	String initOption = "";
	String pointsParamName = "";
	int pointsValue = 0;
	String signKey = "";
	String statusFlag = "";
	String pendingMessage = "";
	boolean showMessage = true;
	EventCallback eventCallback;

	/** Callbacks RequestTask makes after a request. */
	interface EventCallback {
		void onMessageShown();

		void onStartEvent();
	}

	/** Reaches no server: request gives null and send does nothing. */
	static class UrlConnection {
		String request(String url, String params) {
			return null;
		}

		void send(String url, String params) {
		}
	}

	private AppConnect(Context ctx) {
		context = ctx;
	}

	public static AppConnect getInstance(String appId, String channel, Context ctx) {
		AppConnect connect = getInstance(ctx);
		Log.i(TAG, "init appId=" + appId + " channel=" + channel);
		new InitTask(connect).execute();
		return connect;
	}

	public static synchronized AppConnect getInstance(Context ctx) {
		if (instance == null) {
			instance = new AppConnect(ctx);
		}
		if (preferences == null && ctx != null) {
			preferences = ctx.getSharedPreferences(ConfigArrays.prefsName, 0);
			sharedPreferences = preferences;
		}
		return instance;
	}

	public void showOffers(Context ctx, String uid) {
		Log.i(TAG, "showOffers uid=" + uid + ": no offer wall in this stand-in");
	}

	static Map getLanguageMap(Context ctx) {
		if (languageTexts == null) {
			languageTexts = ConfigKeys.putDefaults(new HashMap());
		}
		return languageTexts;
	}

	public List<AdInfo> getAdInfoList() {
		if (adInfoList == null) {
			adInfoList = new ArrayList<AdInfo>();
		}
		return adInfoList;
	}

	public void initAdInfo() {
		adInfoRefreshNeeded = false;
		getAdInfoList();
	}

	public void clickAd(Context ctx, String adId) {
		clickedAdId = adId;
		Log.i(TAG, "clickAd " + adId);
	}

	boolean loadConfig(String config) {
		Log.d(TAG, "loadConfig: the stand-in reads no settings");
		return false;
	}

	void onInitResult(String state, String mode, String option, String flag, String type, String extra, String tag) {
		Log.i(TAG, "init done (stand-in, no server reached)");
	}

	static int getSavedPoints(AppConnect c, SharedPreferences prefs, String key) {
		return prefs == null ? 0 : prefs.getInt(key, 0);
	}

	static void applySavedPoints(AppConnect c, int points, SharedPreferences prefs) {
	}

	static boolean handleInitResult(AppConnect c, String result) {
		return c.loadConfig(result);
	}

	static boolean handleRequestResult(AppConnect c, String result) {
		return false;
	}

	boolean parsePoints(String result) {
		return false;
	}

	void notifyPointsFailed(String error) {
		Log.w(TAG, "points update failed: " + error);
	}

	void updateLocalPoints(String currencyName, int points) {
		if (updatePointsListener != null) {
			updatePointsListener.getUpdatePoints(currencyName, points);
		}
	}

	String getConfig_Sync(String key) {
		return "";
	}

	void prepareReport() {
	}

	String getDeviceInfo() {
		return "";
	}

	void package_receiver(String packageName, int state) {
		Log.d(TAG, "package_receiver " + packageName + " " + state);
	}

	static String hash(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
