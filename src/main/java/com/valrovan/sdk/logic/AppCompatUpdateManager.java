/*
 * Lazily created singleton that shows a plain alert when the fusion init result reports an update.
 * The dialog has one button with no action, so it only informs the player and does not block play
 * or start a download.
 */
package com.valrovan.sdk.logic;

import android.app.AlertDialog;
import android.content.Context;

import com.valrovan.sdk.common.FusionSdkContext;

/**
 * 版本更新提示
 */
public class AppCompatUpdateManager {

    private static AppCompatUpdateManager sInstance;

    private AppCompatUpdateManager() {

    }

    public static synchronized AppCompatUpdateManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppCompatUpdateManager();
        }
        return sInstance;
    }

    /**
     * 初始化结果isUpdate()或isDiffUpdate()时提示有新版本
     */
    public void checkUpdate(Context context) {
        // Reads FusionSdkContext.initResult directly, so init must have finished before this is
        // called.
        if (FusionSdkContext.initResult.isUpdate() || FusionSdkContext.initResult.isDiffUpdate()) {
            new AlertDialog.Builder(context)
                    .setTitle("版本更新")
                    .setMessage("游戏有新版本，请更新到最新版本")
                    .setPositiveButton("确定", null)
                    .show();
        }
    }
}
