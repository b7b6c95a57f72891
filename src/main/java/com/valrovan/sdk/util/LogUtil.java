/*
 * Writes info logs and also hands each line, as "tag: msg", to CollectInfoManager; a null msg
 * becomes "null" in both.
 */
package com.valrovan.sdk.util;

import android.util.Log;

import com.valrovan.sdk.logic.CollectInfoManager;

public class LogUtil {

    /**
     * 打印日志，并收集这一行，初始化结果要求时由CollectInfoManager上报
     */
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        CollectInfoManager.getInstance().collect(tag + ": " + msg);
    }
}
