// Stand-in for ShareSDK's ShareSDK class, not rebuilt: only the init call this app makes, which
// does nothing here. Written from this app's callers.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
    }
}
