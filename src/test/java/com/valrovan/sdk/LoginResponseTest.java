/*
 * Builds login replies with different ext values and checks what getExtAsJson returns.
 */
package com.valrovan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.google.gson.Gson;
import com.valrovan.AppTestCase;
import com.valrovan.sdk.dto.LoginResponse;

import org.json.JSONObject;
import org.junit.Test;

/**
 * LoginResponse.Data.getExtAsJson: ext is URL-decoded, then read as a JSON object; anything else
 * gives an empty object.
 */
public class LoginResponseTest extends AppTestCase {

    private static JSONObject ext(String extJson) {
        // Null gives data with no ext field; otherwise the given JSON literal becomes ext.
        String body = "{\"code\":0,\"data\":" + (extJson == null ? "{}" : "{\"ext\":" + extJson + "}") + "}";
        return new Gson().fromJson(body, LoginResponse.class).data.getExtAsJson();
    }

    @Test
    public void extIsDecodedThenParsed() throws Exception {
        // Decoding gives {"a":"b c"}; the "+" becomes a space.
        assertEquals("b c", ext("\"%7B%22a%22%3A%22b+c%22%7D\"").getString("a"));
        LoginResponse.Data data = new Gson().fromJson("{\"data\":{\"ext\":\"{}\"}}", LoginResponse.class).data;
        data.getExtAsJson().put("k", 1);
        // Each call builds a new object, so a change to one result is not seen in the next.
        assertEquals(0, data.getExtAsJson().length());
        assertNotSame(data.getExtAsJson(), data.getExtAsJson());
    }

    @Test
    public void missingOrBadExtGivesAnEmptyObject() {
        assertEquals(0, ext(null).length());
        // A bad escape and a JSON array both give an empty object.
        assertEquals(0, ext("\"%zz\"").length());
        assertEquals(0, ext("\"[1,2]\"").length());
    }
}
