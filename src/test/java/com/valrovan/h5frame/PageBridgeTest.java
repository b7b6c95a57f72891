/*
 * Exercises the page-to-SDK bridge. pageCall stands in for the page calling valrovanJS.call with a
 * name and a JSON array of strings, and pageCallback reads what was sent back to the page under
 * that name. Login and logout reach the SDK screens and return status 0. openBrowser and links to
 * foreign hosts leave the app through a VIEW intent, while links on the game's own host stay in
 * the WebView. The recorded backend requests show which calls actually ran and which arguments
 * each field received.
 */
package com.valrovan.h5frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonObject;
import com.valrovan.ProxyTestCase;
import com.valrovan.official.activity.IndexActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Jobs 3 and 17, and RxUtil's dispatch: the page's valrovanJS.call reaches SdkApiAdapter.
 */
public class PageBridgeTest extends ProxyTestCase {

    @Test
    public void pageLoginAndLogoutReachTheSdkAndThePage() {
        MainActivity main = startGame();

        // doLogin with no arguments opens IndexActivity. next consumes that start so the logout
        // can follow.
        pageCall(main, "doLogin", "[]");
        next(IndexActivity.class);
        pageCall(main, "logout", "[]");

        JsonObject callback = pageCallback(main, "logout");
        assertEquals(0, callback.get("status").getAsInt());
        assertEquals(0, callback.getAsJsonArray("params").size());
    }

    @Test
    public void openBrowserStartsAViewIntent() {
        MainActivity main = startGame();

        pageCall(main, "openBrowser", "[\"http://127.0.0.1:8370/protocol?a=1\"]");

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1:8370/protocol?a=1", intent.getDataString());
    }

    /** Links stay in the game view, which exposes valrovanJS, only on the page's own host. */
    @Test
    public void otherHostsOpenInTheBrowser() {
        MainActivity main = startGame();
        WebView web = findWebView(main.getWindow().getDecorView());
        WebViewClient client = shadowOf(web).getWebViewClient();
        String own = "http://127.0.0.1:8370/game?from=app&page=2";

        // Both kinds of URL return true. What differs is that the own-host URL becomes the view's
        // last loaded URL.
        assertTrue(client.shouldOverrideUrlLoading(web, own));
        assertEquals(own, lastUrl(main));
        // The foreign URL leaves lastUrl unchanged and is handed to an outside activity instead.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/x"));
        assertEquals(own, lastUrl(main));
        assertEquals("https://elsewhere.example/x",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    /**
     * Unknown and unmarked names run nothing; a marked method gets the strings in order and, for a
     * listener, the adapter's callback class answering under the called name.
     */
    @Test
    public void dispatchFollowsTheAdaptersMarkedMethods() {
        MainActivity main = startGame();

        // noSuchMethod is unknown and init is not marked, so neither should send anything.
        pageCall(main, "noSuchMethod", "[\"x\"]");
        pageCall(main, "init", "[]");
        pageCall(main, "setRoleData", "[\"1\",\"s9\",\"Nine\",\"r7\",\"Hero\",\"12\",\"3\",\"e\"]");
        pageCall(main, "doPay", "[\"cp1\",\"Gems\",\"6\",\"d\",\"c\",\"CNY\",\"pa\"]");

        JsonObject callback = pageCallback(main, "doPay");
        // no one is logged in, so the backend refuses the order
        assertEquals(1006, callback.get("status").getAsInt());
        assertEquals("用户不存在，请重新登录", callback.getAsJsonArray("params").get(0).getAsString());
        // One init send means only the game's start sent it, and the page's init call added none.
        assertEquals(1, sent("/v5/fusion/init").size());
        // Argument positions 0, 1, 3, 4, 5 and 6 map to these fields, so Nine and e do not appear
        // among them.
        assertEquals(Arrays.asList("1", "s9", "r7", "Hero", "12", "3"), fields(sent("/v5/role/collect").get(0),
                "type", "server_id", "roleid", "rolename", "level", "vip"));
        // The order carries the seven doPay arguments in order, followed by server and role values
        // saved from the earlier setRoleData call. Calling doPay first would lose those values.
        assertEquals(Arrays.asList("cp1", "Gems", "6", "d", "c", "CNY", "pa", "s9", "Nine", "r7", "Hero", "12"),
                fields(sent("/v5/fusion/order").get(0), "cp_order_id", "goods_name", "price", "desc", "custominfo",
                        "currency", "app_parter", "server_id", "server_name", "roleid", "rolename", "level"));
    }
}
