/*
 * Drives the countdown singleton by advancing the paused main looper's clock, with a listener
 * installed before each test to record every tick and count finishes. The first test follows one
 * full 60 s run. The second checks that reset stops the countdown without calling onFinish, and
 * that start while running restarts from 60 s rather than adding a second timer.
 */
package com.valrovan.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valrovan.AppTestCase;
import com.valrovan.official.logic.SmsCountdownManager;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The shared 60 s SMS countdown. */
public class SmsCountdownTest extends AppTestCase {

    /**
     * Every onTick value in arrival order.
     */
    private final List<Long> ticks = new ArrayList<>();
    private int finishes;
    private SmsCountdownManager sms;

    @Before
    public void listen() {
        // The same instance serves every test; its listener is replaced before each one.
        sms = SmsCountdownManager.getInstance();
        sms.setCountdownListener(new SmsCountdownManager.CountdownListener() {
            @Override
            public void onTick(long left) {
                ticks.add(left);
            }

            @Override
            public void onFinish() {
                finishes++;
            }
        });
    }

    /**
     * Runs the timers posted on the main looper for that much simulated time.
     */
    private static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void runsSixtySecondsThenFinishes() {
        assertTrue(sms.isFinished());
        sms.start();
        assertFalse(sms.isFinished());
        assertEquals(60000, sms.getTimeLeft());
        pass(1);
        assertEquals(59000, sms.getTimeLeft());
        assertEquals(59000L, (long) ticks.get(ticks.size() - 1));
        // 59 s in total: one second remains, so onFinish has not run.
        pass(58);
        assertFalse(sms.isFinished());
        assertEquals(0, finishes);
        // The sixtieth second ends the count and calls onFinish exactly once.
        pass(1);
        assertTrue(sms.isFinished());
        assertEquals(0, sms.getTimeLeft());
        assertEquals(1, finishes);
    }

    @Test
    public void resetStopsAndRestartReplaces() {
        sms.start();
        pass(10);
        // Reset with 50 s left: the count reads finished at zero and onFinish is not called.
        sms.reset();
        assertTrue(sms.isFinished());
        assertEquals(0, sms.getTimeLeft());
        int ticked = ticks.size();
        pass(60);
        // No tick arrives after the reset.
        assertEquals(ticked, ticks.size());
        assertEquals(0, finishes);

        sms.start();
        pass(30);
        // Restarting 30 s into a run sets 60000 again; 40 s later 20000 remains and a single
        // finish follows, so the first timer was replaced.
        sms.start();
        assertEquals(60000, sms.getTimeLeft());
        pass(40);
        assertFalse(sms.isFinished());
        assertEquals(20000, sms.getTimeLeft());
        pass(20);
        assertEquals(1, finishes);
    }
}
