/*
 * Stand-in for the ad SDK's InstallReceiver: no server is reached and no ad is served.
 */
package com.aldalor;

class InstallReceiver {
	static boolean received = false;
}
