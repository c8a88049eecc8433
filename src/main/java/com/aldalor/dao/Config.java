package com.aldalor.dao;

import android.os.Environment;

/**
 * The server's addresses and the names shared by the screens.
 */
public class Config {
    /**
     * The server's address: the one setting for it. It points at this machine, where the server
     * stand-in of stubs/server listens.
     */
    public static final String SERVER = "http://127.0.0.1:18765/";
    /** The one request URL; the request body's "types" names the request. */
    public static final String POSTURL = SERVER + "api";
    /** The request URL, ready for a value that makes each URL distinct. */
    public static final String POSTURL_JIFNE = SERVER + "api?t=";
    /** The share link; the uid is appended. */
    public static final String SHAREURL = SERVER + "share?uid=";
    /** Folder of downloaded apks. */
    public static final String APKPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp/";
    /** SharedPreferences name: uid and download progress. */
    public static final String SP_INFO = "sp_info";
    /** True while an offer is downloading. */
    public static boolean ISDOWNLOADING = false;
}
