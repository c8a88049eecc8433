/*
 * Stand-in for the ad SDK's NetworkHelper: no server is reached and no ad is served.
 */
package com.aldalor;

import android.content.Context;

class NetworkHelper {
	static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	static void record(Context context, String key, String value) {
		context.getSharedPreferences(ConfigArrays.prefsName, 0).edit()
				.putString(key, value).commit();
	}
}
