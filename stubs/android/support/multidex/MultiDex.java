package android.support.multidex;

import android.content.Context;

/**
 * Stand-in for the support library's MultiDex. On this JVM every class is on one class path, so
 * there are no secondary dex files to load.
 */
public final class MultiDex {

    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
