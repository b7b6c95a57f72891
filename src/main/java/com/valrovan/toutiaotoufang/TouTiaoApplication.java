/*
 * Runs once at application start to set up the AppLog analytics SDK. It reads the app id and
 * channel from the manifest meta-data, builds an InitConfig with fixed options, enables encryption
 * and compression, and initializes AppLog.
 */
package com.valrovan.toutiaotoufang;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;

public class TouTiaoApplication extends Application {
    private static final String TAG = TouTiaoApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt returns 0 when "log_id" is missing, so the app id then becomes "0".
            String app_id = String.valueOf(applicationInfo.metaData.getInt("log_id"));
            // String.valueOf turns a missing "log_channel" into the text "null" rather than a null
            // reference.
            String channel = String.valueOf(applicationInfo.metaData.getString("log_channel"));
            final InitConfig config = new InitConfig(app_id, channel);
            config.setUriConfig(0);
            config.setImeiEnable(false); //是否启用IMEI
            config.setAutoTrackEnabled(true);
            config.setLogEnable(false);
            config.setEnablePlay(true);
            AppLog.setEncryptAndCompress(true);
            AppLog.init(this, config);

            Log.d(TAG, "头条SDK初始化成功");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

            Log.d(TAG, "头条SDK初始化失败");
        }
    }
}
