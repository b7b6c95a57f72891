/*
 * Checks that ProtocolManager counts an update only when a saved version changes, that the
 * launcher then shows the remote protocol page in a dialog and turns auto-login off, and that the
 * dialog's buttons work with no page. The last test turns the protocol flag off in the app's
 * metadata and expects the launcher to go straight to the game screen, restoring the flag
 * afterwards.
 */
package com.valrovan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.valrovan.AppTestCase;
import com.valrovan.activity.SplashActivity;
import com.valrovan.h5frame.MainActivity;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.logic.ProtocolManager;
import com.valrovan.sdk.view.ProtocolDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * ProtocolManager's version rule: only a version that differs from an already saved one marks an
 * update, and an update shows the remote page and turns auto-login off.
 */
public class ProtocolManagerTest extends AppTestCase {

    private static final String URL = "http://127.0.0.1:8370/protocol";

    @Test
    public void onlyAChangedSavedVersionShowsTheRemotePage() {
        Application app = RuntimeEnvironment.getApplication();
        ProtocolManager manager = ProtocolManager.getInstance();

        // The first save has no earlier version to differ from.
        manager.saveRemoteVersion(app, "1", URL);
        assertFalse("the first version saved is no update", manager.getIsUpdate(app));
        manager.saveRemoteVersion(app, "1", URL);
        assertFalse(manager.getIsUpdate(app));
        // A different saved version marks the update.
        manager.saveRemoteVersion(app, "2", URL);
        assertTrue(manager.getIsUpdate(app));

        // The pending update makes the launcher show the protocol dialog.
        Robolectric.buildActivity(SplashActivity.class).setup();

        WebView page = ShadowDialog.getLatestDialog().findViewById(ResourcesUtil.get().getId("ln_fusion_notice_content_web"));
        // The dialog loads the saved URL with appid and ad query parameters added.
        assertEquals(URL + "?appid=20001&ad=1", shadowOf(page).getLastLoadedUrl());
        // Showing the update turns auto-login off.
        assertTrue(FusionSdkContext.isNotAutoLogin);
        // Saving the same version again clears the update flag.
        manager.saveRemoteVersion(app, "2", URL);
        assertFalse(manager.getIsUpdate(app));
    }

    /** Without a page to show, the dialog's buttons still answer. */
    @Test
    public void dialogWithoutAPageStillCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] agreed = new boolean[1];
        // An empty URL, so there is no page to load.
        ProtocolDialog dialog = new ProtocolDialog(activity, "", "同意", "不同意", new ProtocolDialog.OnCloseListener() {
            @Override
            public void onAgree() {
                agreed[0] = true;
            }

            @Override
            public void onClose() {
            }
        });
        dialog.show();
        // Agree calls onAgree and dismisses the dialog.
        dialog.findViewById(ResourcesUtil.get(activity).getId("ln_fusion_protocal_agree")).performClick();

        assertTrue(agreed[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutTheProtocolFlagTheLauncherGoesStraightOn() {
        Application app = RuntimeEnvironment.getApplication();
        // The installed package's metadata is edited in place, so the launcher reads the changed
        // flag.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        meta.putBoolean("is_user_protocol", false);
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();

            assertNull(ShadowDialog.getLatestDialog());
            // Waits until the launcher starts another activity.
            Intent intent = waitFor("the game screen", () -> shadowOf(app).getNextStartedActivity());
            assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        } finally {
            // Restores the flag so that later tests see the protocol dialog again.
            meta.putBoolean("is_user_protocol", true);
        }
    }
}
