/*
 * Reads the web page address from the app manifest's base_url meta-data, running
 * Base64Coder.decodeString on it twice, and returns an empty string if any step fails.
 */
package com.valrovan.h5frame.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.valrovan.sdk.util.Base64Coder;

public class UrlParser {
    private static final String BASE_URL = "base_url";

    public static String parse(Activity activity) {
        String url = "";

        try {
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data bundle or key makes this line throw; the catch then leaves url
            // as the empty string.
            url = Base64Coder.decodeString(Base64Coder.decodeString(appInfo.metaData.getString(BASE_URL)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }
}
