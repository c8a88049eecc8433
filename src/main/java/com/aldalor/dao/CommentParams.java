package com.aldalor.dao;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpParams;

/**
 * Builds the JSON bodies of the server requests. "types" names the request; the other fields are
 * the ones its callers set, with the stored uid where the request acts for the logged-in user.
 */
public class CommentParams {
    private Context context;
    private String types, cid, token, adid, qq;
    private int gid;

    public CommentParams(Context context) {
        this.context = context;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    /** The uid that LoginActivity stored. */
    public String getUid() {
        return context.getSharedPreferences(Config.SP_INFO, Context.MODE_PRIVATE).getString("uid", "");
    }

    /** The device id, the login token; the Android id where the device id can't be read. */
    public String getIemi() {
        String id = null;
        try {
            id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (id == null || id.length() == 0) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    /** Update: the app's version code from its manifest, which the server compares. */
    public HttpParams getHttpParams() {
        int version = 0;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params("version", version);
    }

    public HttpParams getLoginHttpParams() {
        return params("token", token, "cid", cid);
    }

    public HttpParams postCidHttpParams() {
        return params("uid", getUid(), "cid", cid);
    }

    public HttpParams getUidHttpParams() {
        return params("uid", getUid());
    }

    public HttpParams getExitHttpParams() {
        return getADIDHttpParams();
    }

    public HttpParams getADIDHttpParams() {
        return params("uid", getUid(), "adid", adid);
    }

    public HttpParams getGiftHttpParams() {
        return params("uid", getUid(), "gid", gid, "qq", qq);
    }

    private HttpParams params(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            json.put("types", types);
            for (int i = 0; i < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpParams httpParams = new HttpParams();
        httpParams.putJsonParams(json.toString());
        return httpParams;
    }
}
