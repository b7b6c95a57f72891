package com.bytedance.applog.game;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AppLog's game event helper (an analytics service that is not rebuilt here). It
 * keeps each event it is given, where a caller can read it back, and logs it.
 */
public class GameReportHelper {

    private static final List<String> sEvents = new ArrayList<>();

    public static synchronized void onEventRegister(String method, boolean isSuccess) {
        String event = "register:" + method + ":" + isSuccess;
        sEvents.add(event);
        Log.i("AppLog", "event " + event);
    }

    public static synchronized List<String> getEvents() {
        return new ArrayList<>(sEvents);
    }
}
