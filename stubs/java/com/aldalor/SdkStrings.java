/*
 * Stand-in for the ad SDK's SdkStrings: no server is reached and no ad is served.
 * The SDK's hidden text is not reproduced: every entry is an empty string.
 */
package com.aldalor;

import java.util.Arrays;

class SdkStrings {
	static final String[] chars = empty(25);
	static final String[] parts = empty(22);
	static final String[] marks = empty(10);

	static final String stringMethodName = "";
	static final String stringMethodArg = "";
	static final String noArgMethodName = "";
	static final String intPaintMethodName = "";
	static final String urlParamKey = "";
	static final String fileSuffix = "";
	static final String mimeType = "";
	static final String resultMarker = "";
	static final String savedConfigKey = "";
	static final String requestParamKey = "";

	static String[] empty(int n) {
		String[] a = new String[n];
		Arrays.fill(a, "");
		return a;
	}
}
