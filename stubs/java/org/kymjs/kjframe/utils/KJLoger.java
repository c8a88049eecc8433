// Stand-in for KJFrame's KJLoger: debug lines go to android.util.Log. Written from this app's
// callers.
package org.kymjs.kjframe.utils;

import android.util.Log;

public class KJLoger {
    private static final String TAG = "KJLoger";

    private KJLoger() {
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
