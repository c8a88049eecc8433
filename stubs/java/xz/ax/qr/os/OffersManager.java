// Stand-in for the Youmi SDK's OffersManager, not rebuilt: there is no offer wall here. Settings
// are accepted and ignored, and a wall asked for is only logged. Written from this app's callers.
package xz.ax.qr.os;

import android.content.Context;
import android.util.Log;

public class OffersManager {
    private static final String TAG = "OffersManager";
    private static final OffersManager INSTANCE = new OffersManager();

    private OffersManager() {
    }

    public static OffersManager getInstance(Context context) {
        return INSTANCE;
    }

    public void setUsingServerCallBack(boolean usingServerCallBack) {
    }

    public void setCustomUserId(String userId) {
    }

    public void onAppLaunch() {
    }

    public void showOffersWall() {
        Log.i(TAG, "no offer wall here");
    }
}
