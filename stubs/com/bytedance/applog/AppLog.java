package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ByteDance AppLog analytics SDK (an ad/analytics service that is not rebuilt
 * here). It sends nothing: it keeps the config and the user id it is given, where a caller can
 * read them back, and logs them.
 */
public class AppLog {

    private static final String TAG = "AppLog";

    private static InitConfig sConfig;
    private static boolean sEncryptAndCompress;
    private static String sUserUniqueId;

    public static void init(Context context, InitConfig config) {
        sConfig = config;
        Log.i(TAG, "init: " + config + ", encryptAndCompress=" + sEncryptAndCompress);
    }

    public static void init(Context context, InitConfig config, Activity activity) {
        init(context, config);
    }

    public static void setEncryptAndCompress(boolean enable) {
        sEncryptAndCompress = enable;
    }

    public static void setUserUniqueID(String id) {
        sUserUniqueId = id;
        Log.i(TAG, "user unique id: " + id);
    }

    public static InitConfig getInitConfig() {
        return sConfig;
    }

    public static String getUserUniqueID() {
        return sUserUniqueId;
    }
}
