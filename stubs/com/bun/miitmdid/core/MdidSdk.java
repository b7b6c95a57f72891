package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the MSA device identifier SDK (a device service that is not rebuilt here). It
 * answers as a supporting device does: the call returns 1008614 (the result comes later), then
 * OnSupport(true, supplier) arrives on the main looper, with ids of this device derived from
 * Settings.Secure.ANDROID_ID.
 */
public class MdidSdk {

    /** The ids come back later, through the listener. */
    public static final int INIT_INFO_RESULT_DELAY = 1008614;

    public int InitSdk(Context context, final IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String seed = (androidId == null ? "" : androidId) + "/" + context.getPackageName();
        final IdSupplier supplier = new IdSupplier() {
            @Override
            public String getOAID() {
                return id("oaid", seed);
            }

            @Override
            public String getVAID() {
                return id("vaid", seed);
            }

            @Override
            public String getAAID() {
                return id("aaid", seed);
            }
        };
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnSupport(true, supplier);
            }
        });
        return INIT_INFO_RESULT_DELAY;
    }

    private static String id(String kind, String seed) {
        return UUID.nameUUIDFromBytes((kind + ":" + seed).getBytes(StandardCharsets.UTF_8)).toString();
    }
}
