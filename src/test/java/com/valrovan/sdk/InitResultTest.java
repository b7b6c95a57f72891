/*
 * Parses init replies built from JSON fields and checks how each flag, the time and the plain
 * strings come out.
 */
package com.valrovan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.valrovan.AppTestCase;
import com.valrovan.sdk.dto.InitResponse;
import com.valrovan.sdk.vo.InitResult;

import org.junit.Test;

/**
 * InitResult.parse: a flag is on only for "1" ("2" where noted), current_time is seconds.
 */
public class InitResultTest extends AppTestCase {

    /**
     * Wraps the given fields in a code 0 envelope and runs them through Gson, then
     * InitResult.parse.
     */
    private static InitResult parse(String data) {
        return InitResult.parse(new Gson().fromJson("{\"code\":0,\"data\":{" + data + "}}", InitResponse.class));
    }

    @Test
    public void flagsAreOnOnlyForTheirValues() {
        InitResult on = parse("\"access_token\":\"t\",\"is_update\":\"1\",\"is_push\":\"1\",\"is_barrage\":\"1\","
                + "\"is_log\":\"1\",\"check_login\":\"1\",\"check_pay\":\"1\",\"is_ota\":\"1\",\"is_autologin\":\"1\","
                + "\"is_pay_failover\":\"1\",\"is_vertify\":\"1\",\"is_anti_addiction\":\"1\",\"alive\":300,"
                + "\"current_time\":\"90\",\"protocal_version\":\"3\",\"config\":\"{\\\"a\\\":1}\"");
        assertTrue(on.isUpdate() && on.isPush() && on.isBarrage() && on.isLog() && on.isOpenLogin() && on.isOpenPay()
                && on.isOta() && on.isAutoLogin() && on.isPayFailOver() && on.isVertify() && on.isAntiAddiction());
        assertFalse(on.isDiffUpdate() || on.isAllLog());
        // "90" seconds becomes 90000 ms.
        assertEquals(90000L, on.getCurrentCalendar().getTimeInMillis());
        assertEquals(300L, on.getAlive());
        // Token, protocol version and config pass through unchanged; they are joined so that one
        // assertion checks all three.
        assertEquals("t|3|{\"a\":1}", on.getAccessToken() + "|" + on.getProtocal_version() + "|" + on.getConfig());

        // "2" turns on the diff update and full logging; "true" does not count as on for is_push,
        // and the missing anti-addiction field is off.
        InitResult two = parse("\"is_update\":\"2\",\"is_log\":\"2\",\"is_push\":\"true\",\"current_time\":\"0\"");
        assertTrue(two.isDiffUpdate() && two.isLog() && two.isAllLog());
        assertFalse(two.isUpdate() || two.isPush() || two.isAntiAddiction());
    }

    @Test
    public void missingOrBadTimeFailsTheParse() {
        // Without current_time the parse throws, even though the other fields are fine.
        assertThrows(NumberFormatException.class, () -> parse("\"is_log\":\"1\""));
        assertThrows(NumberFormatException.class, () -> parse("\"current_time\":\"soon\""));
    }
}
