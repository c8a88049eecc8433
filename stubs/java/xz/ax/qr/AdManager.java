// Stand-in for the Youmi ad SDK's AdManager, not rebuilt: init is accepted and no ads are
// shown. Written from this app's callers.
package xz.ax.qr;

import android.content.Context;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    private AdManager() {
    }

    public static AdManager getInstance(Context context) {
        return INSTANCE;
    }

    /** Does nothing: there is no ad service here. */
    public void init(String appId, String appSecret, boolean isTestModel, boolean isEnableYoumiLog) {
    }
}
