/*
 * Reads device and network values for request fields and maps nulls to "" through orEmpty. The
 * telephony, Wi-Fi, serial and network getters wrap the system call in try/catch, so a thrown
 * exception also becomes "" instead of reaching the caller. getUniqueID makes a random UUID once,
 * stores it through the IUuidDao, and returns the stored value on later calls.
 */
package com.valrovan.official.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.valrovan.sdk.dao.IUuidDao;
import com.valrovan.sdk.dao.UuidDaoPrefImpl;

import java.util.UUID;

/**
 * Device facts sent with the requests. A fact the platform refuses (a missing permission, no such
 * service) is sent as "".
 */
public class AndroidUtil {

    public static String getDeviceProduct(Context context) {
        return orEmpty(Build.PRODUCT);
    }

    public static String getDeviceName(Context context) {
        return orEmpty(Build.MODEL);
    }

    public static String getAndroidVersion(Context context) {
        return orEmpty(Build.VERSION.RELEASE);
    }

    public static String getAndroidApiLevel(Context context) {
        // The API level is a number, so it is never null and needs no fallback.
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String generateRequestId() {
        // A random UUID with its dashes removed gives 32 hex characters, new on every call.
        return UUID.randomUUID().toString().replace("-", "");
    }

    @SuppressWarnings("deprecation")
    public static String getIMEI(Context context) {
        try {
            // If getSystemService returns null, the NullPointerException is caught below like a
            // permission error.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return orEmpty(tm.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return orEmpty(tm.getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public static String getMacAddress(Context context) {
        try {
            // The Wi-Fi service is taken from the application context.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return orEmpty(wm.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSerial(Context context) {
        try {
            // Without permission Build.getSerial() throws a SecurityException, which is caught and
            // gives "".
            return orEmpty(Build.getSerial());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public static String getNetWorkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // No active network gives ""; otherwise the type name is lowercased, so "WIFI" becomes
            // "wifi".
            return info == null ? "" : orEmpty(info.getTypeName()).toLowerCase();
        } catch (Exception e) {
            return "";
        }
    }

    public static int getScreenPixWidth(Context context) {
        // Read from the current display metrics, so width and height follow the screen
        // orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenPixHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * One id generated for this device and kept through UuidDaoPrefImpl.
     */
    public static synchronized String getUniqueID(Context context) {
        // The method is synchronized so two first calls cannot both find no id and save two
        // different ones.
        IUuidDao dao = UuidDaoPrefImpl.getInstance(context);
        String uuid = dao.getUuid();
        // Unlike generateRequestId, the stored id keeps its dashes.
        if (StringUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            dao.saveOrUpdateUUid(uuid);
        }
        return uuid;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
