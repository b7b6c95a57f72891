/*
 * Stands in as the process Application and forwards its lifecycle to other Application objects
 * named in application meta-data: a game app, an SDK app, an official app and a comma-separated
 * list of assist apps. In attachBaseContext it installs MultiDex, instantiates the named classes
 * by reflection, then attaches the same base context to each one. Later callbacks are forwarded in
 * a fixed order: game, SDK, official, then the assist apps in list order. setReferApplication must
 * run inside attachBaseContext before any forwarding, because it fills the fields every forwarder
 * reads.
 */
package com.valrovan.application;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 继承本对象的Application会兼容游戏和SDK的逻辑
 *
 */
public class CompatApplication extends Application {

    private static final String TAG = "ln-CompatApplication";

    // 使用到的常量
    private static final String META_GAMEAPP = "LN_GAME_APPLICATION";
    private static final String META_ASSISTAPP = "LN_ASSIST_APPLICATION"; // 多个用逗号分割
    private static final String META_SDKAPP = "LN_SDK_APPLICATION";
    private static final String META_OFFICIALAPP = "LN_OFFICIAL_APPLICATION";

    /**
     * Each stays null when its key is absent or instantiation fails, and every forwarder checks
     * for null before calling.
     */
    private Application gameApp = null;
    private Application sdkApp = null;
    private Application officialApp = null;
    private List<Application> assistApps = new ArrayList<>(); // 可多个，但注意装载顺序

    @Override
    protected void attachBaseContext(Context base) {
        // super runs first because getPackageManager in setReferApplication delegates to the base
        // context. MultiDex is installed before the reflective Class.forName lookups, which may
        // need classes from secondary dex files.
        super.attachBaseContext(base);
        // 支持方法数超过65535
        MultiDex.install(this);
        // 接收实现方Application对象
        setReferApplication();
        // 装载Application
        if (gameApp != null) {
            // Each delegate receives the same base context as this object, in the same order used
            // by all the later callbacks.
            invokeAttachBaseContext(gameApp, base);
        }
        if (sdkApp != null) {
            invokeAttachBaseContext(sdkApp, base);
        }
        if (officialApp != null) {
            invokeAttachBaseContext(officialApp, base);
        }
        for (Application assistApp : assistApps) {
            invokeAttachBaseContext(assistApp, base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // LeakCanary is installed before any delegate's onCreate runs.
        installLeakCanary();
        if (gameApp != null) {
            invokeOnCreate(gameApp);
        }
        if (sdkApp != null) {
            invokeOnCreate(sdkApp);
        }
        if (officialApp != null) {
            invokeOnCreate(officialApp);
        }
        for (Application assistApp : assistApps) {
            invokeOnCreate(assistApp);
        }
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes, so this forwarding does not run on
        // real devices.
        super.onTerminate();
        if (gameApp != null) {
            invokeOnTerminate(gameApp);
        }
        if (sdkApp != null) {
            invokeOnTerminate(sdkApp);
        }
        if (officialApp != null) {
            invokeOnTerminate(officialApp);
        }
        for (Application assistApp : assistApps) {
            invokeOnTerminate(assistApp);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (gameApp != null) {
            invokeOnConfigurationChanged(gameApp, newConfig);
        }
        if (sdkApp != null) {
            invokeOnConfigurationChanged(sdkApp, newConfig);
        }
        if (officialApp != null) {
            invokeOnConfigurationChanged(officialApp, newConfig);
        }
        for (Application assistApp : assistApps) {
            invokeOnConfigurationChanged(assistApp, newConfig);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (gameApp != null) {
            invokeOnLowMemory(gameApp);
        }
        if (sdkApp != null) {
            invokeOnLowMemory(sdkApp);
        }
        if (officialApp != null) {
            invokeOnLowMemory(officialApp);
        }
        for (Application assistApp : assistApps) {
            invokeOnLowMemory(assistApp);
        }
    }
    @Override
    public Resources.Theme getTheme() {
        // Each call creates a fresh Theme from this application's resources and copies the parent
        // theme's attributes into it, so the caller gets its own instance.
        Resources.Theme theme = getResources().newTheme();
        theme.setTo(super.getTheme());
        return theme;
    }

    /**
     * 适配实现方Application对象
     */
    private void setReferApplication() {
        // 尝试解析装载第三方Application对象
        try {
            // metaData is only filled when GET_META_DATA is requested.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            // With no meta-data, no delegate is created and every callback runs only on this
            // object.
            if (bundle == null) {
                Log.i(TAG, "No meta data");
                return;
            }
            if (bundle.containsKey(META_GAMEAPP)) {
                try {
                    // newInstance needs a public no-argument constructor. A class that is not an
                    // Application fails the cast; the error is printed and the field stays null.
                    gameApp = (Application) Class.forName(bundle.getString(META_GAMEAPP)).newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bundle.containsKey(META_SDKAPP)) {
                try {
                    sdkApp = (Application) Class.forName(bundle.getString(META_SDKAPP)).newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bundle.containsKey(META_OFFICIALAPP)) {
                try {
                    officialApp = (Application) Class.forName(bundle.getString(META_OFFICIALAPP)).newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bundle.containsKey(META_ASSISTAPP)) {
                // Names are split on commas and trimmed. For example, "a.B, c.D" loads a.B and
                // then c.D. A trailing comma adds nothing because split drops trailing empty
                // strings, but a leading comma yields an empty name that fails Class.forName and
                // is skipped.
                String[] assistAppClz = bundle.getString(META_ASSISTAPP).split(",");
                for (String assistAppName : assistAppClz) {
                    try {
                        Class clz = Class.forName(assistAppName.trim());
                        // Each failing name is skipped on its own; the remaining names still load
                        // in their listed order.
                        assistApps.add((Application) clz.newInstance());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The JSON is built only for the log line below, with absent delegates shown as the
            // string "null".
            JSONObject info = new JSONObject();
            info.put("gameApp", gameApp == null ? "null" : gameApp.getClass().getSimpleName());
            info.put("sdkApp", sdkApp == null ? "null" : sdkApp.getClass().getSimpleName());
            info.put("officialApp", officialApp == null ? "null" : officialApp.getClass().getSimpleName());
            StringBuffer sb = new StringBuffer();
            for (Application app : assistApps) {
                sb.append(",").append(app.getClass().getSimpleName());
            }
            // Every name is prefixed with a comma, so substring(1) drops only the first one:
            // ",A,B" becomes "A,B".
            info.put("assistApps", sb.length() == 0 ? "" : sb.substring(1));
            Log.i(TAG, "Application=" + info.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void invokeAttachBaseContext(Application app, Context base) {
        try {
            // attachBaseContext is protected in ContextWrapper, so it is found on that class and
            // made accessible, which works for any Application subclass. A failure is only
            // printed.
            Method method = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            method.setAccessible(true);
            method.invoke(app, base);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void invokeOnCreate(Application app) {
        // These helpers call the delegate directly without a try, so an exception thrown by a
        // delegate propagates to the caller.
        app.onCreate();
    }
    private void invokeOnTerminate(Application app) {
        app.onTerminate();
    }
    private void invokeOnConfigurationChanged(Application app, Configuration newConfig) {
        app.onConfigurationChanged(newConfig);
    }
    private void invokeOnLowMemory(Application app) {
        app.onLowMemory();
    }
    /**
     * 安装LeakCanary组件
     */
    private void installLeakCanary() {
        Class clz = null;
        try {
            // LeakCanary is looked up by name, so the app runs whether or not that library is on
            // the classpath.
            clz = Class.forName("com.squareup.leakcanary.LeakCanary");
        } catch (ClassNotFoundException e) {
            // LeakCanary 未集成，跳过
        }
        if (clz != null) {
            try {
                // install is static, which is why it is invoked with a null receiver.
                Method method = clz.getDeclaredMethod("install", Application.class);
                method.invoke(null, this);
                Log.i(TAG, "LeakCanary installed");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
