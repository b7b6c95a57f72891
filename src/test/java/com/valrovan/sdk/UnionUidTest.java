/*
 * Checks that after a guest login the platform's getLnUnionUid answers with that user's union uid
 * and the fusion app id, and sends the same answer to the compat listener. It also checks that the
 * method gives null before init and that an unknown method name gives null.
 */
package com.valrovan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrovan.AppTestCase;
import com.valrovan.h5frame.MainActivity;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.platform.ValroVanPlatform;

import org.json.JSONObject;
import org.junit.Test;

import java.io.InputStream;
import java.util.Properties;

/**
 * Job 24: a channel asks ValroVanPlatform for the logged-in user's union uid.
 */
public class UnionUidTest extends AppTestCase {

    @Test
    public void unionUidAfterALoginGoesToCallerAndCompatListener() throws Exception {
        MainActivity main = startGame();
        ValroVanPlatform platform = new ValroVanPlatform();
        // Before init the platform has no user, so the answer must be null.
        assertNull("before init", platform.invokeMethod(main, "getLnUnionUid", ""));
        Properties channel = new Properties();
        try (InputStream in = main.getAssets().open("channel.properties")) {
            channel.load(in);
        }
        // One-element arrays let the listener and lambda hand results back to the test thread, and
        // waitUntil polls ready until onSuccess sets it.
        boolean[] ready = new boolean[1];
        platform.init(main, channel, new CallbackHandler.OnInitListener() {
            public void onSuccess() {
                ready[0] = true;
            }

            public void onFailure(int code, String msg) {
            }
        });
        waitUntil("the platform init", () -> ready[0]);
        String[] compat = new String[1];
        CallbackHandler.setCompatListener(data -> compat[0] = data);

        // The second entry of the login result's params array is taken as the union uid that the
        // answer must match.
        String unionUid = loginAsGuest(main).getAsJsonArray("params").get(1).getAsString();
        JSONObject answer = (JSONObject) platform.invokeMethod(main, "getLnUnionUid", "");

        assertEquals(unionUid, answer.getString("ln_union_uid"));
        assertEquals("20001", answer.getString("ln_fusion_appid"));
        JsonObject sent = JsonParser.parseString(compat[0]).getAsJsonObject();
        assertEquals("getLnUnionUid", sent.get("method").getAsString());
        // Both sides are parsed into Gson trees, so key order and spacing don't affect the
        // comparison.
        assertEquals(JsonParser.parseString(answer.toString()), sent.get("param"));
        assertNull(platform.invokeMethod(main, "other", ""));
    }
}
