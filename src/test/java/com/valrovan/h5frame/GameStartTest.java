package com.valrovan.h5frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.valrovan.AppTestCase;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.sdk.common.FusionSdkContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 2: the game screen runs the fusion init, then the official init, then loads the game page.
 */
public class GameStartTest extends AppTestCase {

    @Test
    public void initLoadsTheGamePage() {
        MainActivity main = startGame();

        assertEquals(GAME_URL + "&weiduan=1&phone_model=" + Build.MODEL, lastUrl(main));
        assertTrue(ValroVanContext.isInitSucc());
    }

    /** A recreated game screen, after a rotation say, runs the SDK against itself. */
    @Test
    public void recreatedScreenInitsWithItself() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil("the game page", () -> String.valueOf(lastUrl(screen.get())).startsWith(GAME_URL));
        MainActivity second = screen.recreate().get();

        waitUntil("the game page again", () -> String.valueOf(lastUrl(second)).startsWith(GAME_URL));
        assertSame(second, FusionSdkContext.initContext);
    }
}
