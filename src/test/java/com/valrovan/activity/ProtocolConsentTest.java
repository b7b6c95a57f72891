/*
 * Drives SplashActivity under Robolectric through the consent step and the jump to the game
 * screen. On a first run the splash shows a ProtocolDialog whose WebView holds the bundled
 * protocol page, and clicking agree starts MainActivity and finishes the splash. startGame then
 * runs the init, so a second splash opens with no dialog. A second test removes the splash's
 * mainActivity meta-data and checks that agreeing only raises a toast while the splash stays open.
 * Both tests share assertGameStarted, which waits for the next started activity and checks that it
 * is MainActivity.
 */
package com.valrovan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.Intent;
import android.webkit.WebView;

import com.valrovan.AppTestCase;
import com.valrovan.h5frame.MainActivity;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.sdk.view.ProtocolDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 1: the launcher shows the bundled protocol on the first run; agreeing opens the game screen;
 * once init has saved the protocol version, a later run goes straight on.
 */
public class ProtocolConsentTest extends AppTestCase {

    @Test
    public void firstRunAsksForConsentLaterRunGoesStraightOn() {
        // setup() takes the activity through create, start and resume, which is when the dialog
        // appears.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // The dialog must be a ProtocolDialog, and its content WebView must have loaded the asset
        // page rather than a remote one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProtocolDialog);
        assertEquals("file:///android_asset/protocol.html", shadowOf((WebView) dialog.findViewById(
                ResourcesUtil.get().getId("ln_fusion_notice_content_web"))).getLastLoadedUrl());
        // The agree button is found by resource name through ResourcesUtil, because the ids are
        // looked up at runtime.
        dialog.findViewById(ResourcesUtil.get().getId("ln_fusion_protocal_agree")).performClick();
        assertGameStarted();
        // Agreeing must also close the splash, so the test polls isFinishing instead of checking
        // it once.
        waitUntil("the splash to finish", splash::isFinishing);

        // Running the game's init here is what lets the next splash skip the dialog. Without it
        // the second run would ask for consent again.
        startGame();
        // The recorded dialog is cleared so that the null check below only reflects the second
        // splash.
        ShadowDialog.reset();
        Robolectric.buildActivity(SplashActivity.class).setup();

        assertNull(ShadowDialog.getLatestDialog());
        assertGameStarted();
    }

    /** Without a game entry the splash stays and says so, from the timer's jump too. */
    @Test
    public void missingEntryShowsAToast() {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest entry is edited in place before the activity is built, so the splash reads
        // it without mainActivity.
        for (ActivityInfo info : shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).activities) {
            if (info.name.equals(SplashActivity.class.getName())) {
                info.metaData.remove("mainActivity");
            }
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(ResourcesUtil.get().getId("ln_fusion_protocal_agree")).performClick();

        // The toast is polled for because it comes after the agree click, and the class comment
        // says the timer's jump also raises it.
        waitUntil("the toast", () -> "No entry for game".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(splash.isFinishing());
    }

    static void assertGameStarted() {
        // getNextStartedActivity removes each intent as it returns it, so every call looks at the
        // next start; waitFor polls until one arrives.
        Intent intent = waitFor("the game screen", () -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
    }
}
