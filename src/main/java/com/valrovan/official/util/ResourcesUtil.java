/*
 * Looks up resource IDs by name and type through Resources.getIdentifier in the app's own package.
 * The synchronized get(Context) keeps one shared instance bound to the application context. The
 * no-argument get() returns that same instance, or null until get(Context) has run at least once.
 */
package com.valrovan.official.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Finds the app's resources by name, so the SDK code needs no generated R class.
 */
public class ResourcesUtil {

    /**
     * Replaced whenever get(Context) sees a different application context, so callers holding an
     * older instance keep the old context.
     */
    private static ResourcesUtil sInstance;

    private final Context mContext;

    protected ResourcesUtil(Context context) {
        mContext = context;
    }

    /**
     * Keeps the application context; a new application (a new process) gets a new instance.
     */
    public static synchronized ResourcesUtil get(Context context) {
        // Falls back to the given context itself when getApplicationContext() returns null.
        Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        // Compares by reference, so only the same context object reuses the cached instance.
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new ResourcesUtil(appContext);
        }
        return sInstance;
    }

    public static ResourcesUtil get() {
        return sInstance;
    }

    public Resources getResources() {
        return mContext.getResources();
    }

    public int getLayout(String name) {
        return getIdentifier(name, "layout");
    }

    public int getId(String name) {
        return getIdentifier(name, "id");
    }

    public int getString(String name) {
        return getIdentifier(name, "string");
    }

    public int getDrawable(String name) {
        return getIdentifier(name, "drawable");
    }

    public int getStyle(String name) {
        return getIdentifier(name, "style");
    }

    public int getColor(String name) {
        return getIdentifier(name, "color");
    }

    /**
     * Every typed getter above ends here; getIdentifier returns 0 when no resource has that name
     * and type.
     */
    private int getIdentifier(String name, String type) {
        return getResources().getIdentifier(name, type, mContext.getPackageName());
    }
}
