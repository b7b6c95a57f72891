/*
 * Checks that a guest login returns account, union uid and login token, in that order, and that it
 * reports one registration event. The account must start with g. The event count is taken before
 * the game starts, so the check only concerns the increase from this login.
 */
package com.valrovan.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.applog.game.GameReportHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valrovan.AppTestCase;
import com.valrovan.h5frame.MainActivity;
import com.valrovan.official.common.ValroVanContext;

import org.junit.Test;

/**
 * Job 4: a guest login from IndexActivity reaches the page with account, union_uid and login_token.
 */
public class GuestLoginTest extends AppTestCase {

    @Test
    public void guestLoginReachesThePage() {
        // GameReportHelper's event list is read before the start, so events left by earlier tests
        // do not affect the count.
        int registrations = GameReportHelper.getEvents().size();
        MainActivity main = startGame();

        JsonObject callback = loginAsGuest(main);

        assertEquals(0, callback.get("status").getAsInt());
        JsonArray params = callback.getAsJsonArray("params");
        assertEquals(ValroVanContext.currentUser.getAccount(), params.get(0).getAsString());
        assertEquals(ValroVanContext.currentUser.getUnion_uid(), params.get(1).getAsString());
        assertEquals(ValroVanContext.currentUser.getLogin_token(), params.get(2).getAsString());
        assertTrue(params.get(0).getAsString().startsWith("g"));
        // the first fusion login of a player reports a registration
        assertEquals(registrations + 1, GameReportHelper.getEvents().size());
    }
}
