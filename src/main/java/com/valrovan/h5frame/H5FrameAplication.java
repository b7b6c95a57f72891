/*
 * Application subclass whose onCreate only calls the superclass.
 */
package com.valrovan.h5frame;

import android.app.Application;

public class H5FrameAplication extends Application {

    private static final String TAG = H5FrameAplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();

    }
}
