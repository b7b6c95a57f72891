/*
 * Device and package facts for the fusion layer, on top of the official helper: ANDROID_ID used as
 * the OAID, the APK's MD5 cached in preferences, and the status bar height.
 */
package com.valrovan.sdk.util;

import android.content.Context;
import android.provider.Settings;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 融合层的设备信息，在官方AndroidUtil基础上增加云机OAID、包MD5、状态栏高度
 */
public class AndroidUtil extends com.valrovan.official.util.AndroidUtil {

    private static final String SOURCE_MD5_PREF = "sourceMd5";
    private static final String SOURCE_MD5_KEY = "ln_source_md5";

    /**
     * 云手机没有MSA服务，用本机的ANDROID_ID代替OAID
     */
    public static String getCloudOaid(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Returns an empty string rather than null when the system has no ANDROID_ID.
        return androidId == null ? "" : androidId;
    }

    /**
     * 安装包文件的MD5，保存在本地
     *
     * @param recompute false：读取保存的值；true：重新计算并保存
     */
    public static String getSourceMd5(Context context, boolean recompute) {
        PreferencesHelper helper = new PreferencesHelper(context, SOURCE_MD5_PREF);
        if (!recompute) {
            // Returns "" when no hash has been saved yet, so the first caller must pass true.
            return helper.getString(SOURCE_MD5_KEY, "");
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getPackageCodePath is the installed APK; it is read in 8 KB chunks, so the whole
            // file is never held in memory.
            InputStream is = new FileInputStream(context.getPackageCodePath());
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            is.close();
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff keeps negative bytes as two hex digits, e.g. -1 becomes "ff";
                // the 16 digest bytes give 32 lowercase characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            String md5 = hex.toString();
            helper.setString(SOURCE_MD5_KEY, md5);
            return md5;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On any read or digest failure the last saved value, or "", is returned.
        return helper.getString(SOURCE_MD5_KEY, "");
    }

    /**
     * 状态栏高度（像素）
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the resource is missing, and 0 is returned in that case.
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
