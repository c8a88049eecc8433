/*
 * Stand-in for the ad SDK's NetworkHelper: no server is reached and no ad is served.
 */
package com.aldalor;

import android.content.Context;

class NetworkHelper {
	static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** Kept in a file of its own: the SDK's hidden key names are all "" here and would collide. */
	static void record(Context context, String key, String value) {
		context.getSharedPreferences("NetworkHelper", 0).edit()
				.putString(key, value).commit();
	}
}
