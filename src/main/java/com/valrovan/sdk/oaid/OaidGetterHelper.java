/*
 * Asks MiitHelper for the device OAID and hands the result to the caller's listener.
 */
package com.valrovan.sdk.oaid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valrovan.official.oaid.MiitHelper;

/**
 * 通过MiitHelper获取OAID，在主线程回调一次，没有时为""
 */
public class OaidGetterHelper {

    public static void getOaid(Context context, final OaidGetterListener listener) {
        new MiitHelper(new MiitHelper.AppIdsUpdater() {
            @Override
            public void onIdsAvalid(boolean isSupport, String oaid, String supInfo) {
                // A null OAID becomes "", so listeners always get a non-null string.
                final String result = oaid == null ? "" : oaid;
                // Calls straight through when already on the main thread; otherwise posts to a
                // main-looper Handler so the listener runs later on that thread.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    listener.callback(result);
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.callback(result);
                        }
                    });
                }
            }
        }).getDeviceIds(context);
    }

    public interface OaidGetterListener {
        void callback(String oaid);
    }
}
