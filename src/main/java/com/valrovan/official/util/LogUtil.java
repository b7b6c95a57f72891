/*
 * Logs network messages at info level; String.valueOf turns a null message into "null".
 */
package com.valrovan.official.util;

import android.util.Log;

public class LogUtil {

    /**
     * Network traffic log.
     */
    public static class Network {
        public static void i(String tag, String msg) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
