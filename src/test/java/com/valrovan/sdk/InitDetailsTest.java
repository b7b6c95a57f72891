/*
 * Starts the game against the stub backend and checks three parts of the fusion init: the device
 * ids it sends, the activation and log upload that follow, and the update dialog shown when the
 * init reply asks for it. The ids are read from device storage and compared with the fields of the
 * recorded init requests.
 */
package com.valrovan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.valrovan.ProxyTestCase;
import com.valrovan.sdk.dao.UuidDaoPrefImpl;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * Jobs 20 (device ids), 21 (activation and log upload) and 22 (update notice) of the fusion init.
 */
public class InitDetailsTest extends ProxyTestCase {

    @Test
    public void initSendsTheCachedOaidAndTheKeptUuid() {
        startGame();
        SharedPreferences oaidPrefs = RuntimeEnvironment.getApplication().getSharedPreferences("oaid", Context.MODE_PRIVATE);
        String oaid = oaidPrefs.getString("ln_oaid", "");
        String uuid = UuidDaoPrefImpl.getInstance(RuntimeEnvironment.getApplication()).getUuid();
        assertFalse(oaid.isEmpty());
        assertFalse(uuid.isEmpty());
        // The first init request carries the OAID and UUID that are stored on the device.
        assertEquals(List.of(oaid, uuid), fields(sent("/v5/fusion/init").get(0), "oaid", "uuid"));

        // a later start takes the OAID from the cache, not from the device SDK
        oaidPrefs.edit().putString("ln_oaid", "cached-oaid").commit();
        startGame();

        // The UUID is the same on the second start.
        assertEquals(List.of("cached-oaid", uuid), fields(sent("/v5/fusion/init").get(1), "oaid", "uuid"));
    }

    @Test
    public void repackagedInitActivatesAndUploadsTheLog() {
        startGame();
        String uuid = UuidDaoPrefImpl.getInstance(RuntimeEnvironment.getApplication()).getUuid();

        // Activation is recorded under the device's UUID.
        waitUntil("the activation", () -> backend.activatedDevices().contains(uuid));
        // The uploaded log holds both the start and the end marker of getSourceMd5.
        waitUntil("the log upload", () -> backend.reportedLog().contains("InitialManager: start getSourceMd5(context, false)"));
        assertTrue(backend.reportedLog().contains("InitialManager: getSourceMd5(context, false) end"));
    }

    @Test
    public void updateFlagShowsTheNewVersionDialog() {
        // Makes the init reply carry is_update "1".
        initAnswer.put("is_update", "1");
        startGame();

        // A ProgressDialog may be the latest dialog while loading, so only a plain AlertDialog is
        // accepted.
        AlertDialog dialog = waitFor("the update dialog", () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d instanceof ProgressDialog ? null : d;
        });
        assertEquals("版本更新", shadowOf(dialog).getTitle().toString());
        assertEquals("游戏有新版本，请更新到最新版本", shadowOf(dialog).getMessage().toString());
    }
}
