// Stand-in for the Getui push SDK's PushManager, not rebuilt: there is no push service here, so
// no client id is ever assigned and no message arrives. Written from this app's callers.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Does nothing: there is no push service to start. */
    public void initialize(Context context) {
    }

    /** Always null: no push service assigned a client id. */
    public String getClientid(Context context) {
        return null;
    }

    /** Always false: there is no push service to receive the receipt. */
    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        return false;
    }
}
