/*
 * Hides the status and navigation bars on a window's decor view. The layout flags size content as
 * if the bars were gone. Sticky immersive mode lets a swipe show the bars briefly before they hide
 * again.
 */
package com.valrovan.sdk.util;

import android.view.View;
import android.view.Window;

public class ViewUtils {

    /**
     * 隐藏状态栏和导航栏（沉浸式）
     */
    public static void HideSystemUi(Window window) {
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        window.getDecorView().setSystemUiVisibility(uiOptions);
    }
}
