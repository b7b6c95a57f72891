package com.valrovan.h5frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.valrovan.AppTestCase;
import com.valrovan.official.common.ValroVanContext;

import org.junit.Test;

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
}
