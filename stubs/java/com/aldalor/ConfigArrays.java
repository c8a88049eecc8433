/*
 * Stand-in for the ad SDK's ConfigArrays: no server is reached and no ad is served.
 * The SDK's hidden text is not reproduced: every entry is an empty string.
 */
package com.aldalor;

class ConfigArrays {
	static final String[] bodyParts = SdkStrings.empty(24);
	static final String[] headParts = SdkStrings.empty(20);
	static final String[] joinParts = SdkStrings.empty(2);

	static final String prefsName = "";
}
