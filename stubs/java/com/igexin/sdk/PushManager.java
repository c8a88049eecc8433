// Stand-in for the Getui push SDK's PushManager, not rebuilt: there is no push service here, so no
// message arrives. initialize gives this device a random client id the first time, kept in a
// preferences file of the stand-in's own so that the next start has the same one. Written from
// this app's callers.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private String clientid;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Assigns this device's client id on the first start and reads it back on later ones. */
    public void initialize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("PushManager", Context.MODE_PRIVATE);
        clientid = prefs.getString("clientid", null);
        if (clientid == null) {
            clientid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", clientid).commit();
        }
    }

    /** The client id once initialize has run, null before. */
    public String getClientid(Context context) {
        return clientid;
    }

    /** Always false: there is no push service to receive the receipt. */
    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        return false;
    }
}
