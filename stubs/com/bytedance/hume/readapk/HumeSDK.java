package com.bytedance.hume.readapk;

import android.content.Context;

/**
 * Stand-in for the channel reader of ByteDance's packaging tool. The channel is what that
 * signing tool writes into an APK; a package built here carries none, so the answer is "".
 */
public class HumeSDK {

    public static String getChannel(Context context) {
        return "";
    }
}
