/*
 * Stand-in for the ad SDK's StringDecoder: no server is reached and no ad is served.
 * It decodes nothing: decodeString gives back its argument and the getters give "".
 */
package com.aldalor;

class StringDecoder {
	static String decodeString(String s) {
		return s;
	}

	static String getServerUrl() {
		return "";
	}

	static String getInitPath() {
		return "";
	}

	static String getPointsPath() {
		return "";
	}

	static String getReportPath() {
		return "";
	}

	static String getEventPath() {
		return "";
	}

	static String getHostMarker() {
		return "";
	}

	static String getEmptyH() {
		return "";
	}

	static String decryptConfig() {
		return "";
	}
}
