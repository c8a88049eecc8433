// Stand-in for KJFrame's SystemTool: only the network check. Written from this app's callers.
package org.kymjs.kjframe.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SystemTool {

    private SystemTool() {
    }

    /** True when there is an active network and it is connected. */
    @SuppressWarnings("deprecation")
    public static boolean checkNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
