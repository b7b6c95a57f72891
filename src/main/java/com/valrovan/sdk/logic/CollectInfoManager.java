/*
 * Singleton buffer for log lines. collect appends under the instance lock. uploadBugInfo joins the
 * buffered lines with newlines, empties the buffer and sends them in one report request.
 */
package com.valrovan.sdk.logic;

import android.content.Context;

import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.dto.BaseResponse;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志收集：LogUtil.i的每一行先保存在内存里，初始化结果打开日志上报时一起上报，然后清空
 */
public class CollectInfoManager {

    private static CollectInfoManager sInstance;

    private final List<String> mLines = new ArrayList<>();

    private CollectInfoManager() {

    }

    public static synchronized CollectInfoManager getInstance() {
        if (sInstance == null) {
            sInstance = new CollectInfoManager();
        }
        return sInstance;
    }

    /**
     * 收集一行日志
     */
    public synchronized void collect(String line) {
        mLines.add(line);
    }

    /**
     * 上报上次上报以来收集的日志（需初始化结果isLog()为true）
     */
    public void uploadBugInfo(Context context) {
        // With reporting off, lines are kept rather than dropped, so the buffer grows until a
        // later call finds logging on.
        if (!FusionSdkContext.initResult.isLog()) {
            return;
        }
        StringBuilder content = new StringBuilder();
        // Joining and clearing take the same lock as collect, so a line added during an upload
        // lands in the next report and is not lost between copy and clear.
        synchronized (this) {
            if (mLines.isEmpty()) {
                return;
            }
            for (String line : mLines) {
                if (content.length() > 0) {
                    content.append("\n");
                }
                content.append(line);
            }
            mLines.clear();
        }
        // A null listener is passed, so nothing here sees the result.
        OkHttpAsyncTask<BaseResponse> reportTask = new OkHttpAsyncTask<>(null, BaseResponse.class, context, false);
        reportTask.setCancelAble(false);
        reportTask.execute(NetMsgHandler.createReportRequest(context, content.toString()));
    }
}
