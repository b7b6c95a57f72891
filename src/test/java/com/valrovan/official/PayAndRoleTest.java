/*
 * Logs a guest into the game page and has the page report a role through setRoleData, then checks
 * either that the backend kept the role or that doPay opens the pay flow. The pay test waits for
 * the stored role before calling doPay, because the pay screen must carry the role's server.
 * Closing the pay page without paying reports a failure status back to the page.
 */
package com.valrovan.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.valrovan.AppTestCase;
import com.valrovan.h5frame.MainActivity;
import com.valrovan.official.activity.PyActivity;
import com.valrovan.official.activity.PyWebViewActivity;
import com.valrovan.official.common.ValroVanContext;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.Map;

/**
 * Jobs 14 and 15: the page reports the role, then pays; billing stays unpaid.
 */
public class PayAndRoleTest extends AppTestCase {

    /**
     * Fields read back below: index 1 is the server id "s9", index 4 the role name, index 5 the
     * level "12".
     */
    private static final String ROLE = "[\"1\",\"s9\",\"九区\",\"r7\",\"阿牛\",\"12\",\"3\",\"\"]";

    @Test
    public void roleReportIsKeptByTheBackend() {
        MainActivity main = startGame();
        loginAsGuest(main);

        pageCall(main, "setRoleData", ROLE);

        Map<String, String> role = waitFor("the role", () -> backend.role(ValroVanContext.currentUser.getUnion_uid()));
        assertEquals("s9", role.get("server_id"));
        assertEquals("阿牛", role.get("rolename"));
        assertEquals("12", role.get("level"));
    }

    @Test
    public void payOpensThePayPageAndClosingItFails() {
        MainActivity main = startGame();
        loginAsGuest(main);
        pageCall(main, "setRoleData", ROLE);
        // doPay must run after the backend holds the role; the pay screen's server number "s9" is
        // asserted below.
        waitUntil("the role", () -> backend.role(ValroVanContext.currentUser.getUnion_uid()) != null);

        // The third field, "600", becomes the amount extra read back as 600L.
        pageCall(main, "doPay", "[\"cp1\",\"元宝\",\"600\",\"60元宝\",\"info\",\"CNY\",\"p\"]");
        PyActivity py = next(PyActivity.class);
        assertEquals(600L, py.getIntent().getLongExtra(PyActivity.EXTRA_AMOUNT, 0));
        assertEquals("s9", py.getIntent().getStringExtra(PyActivity.EXTRA_SERVER_NO));
        PyWebViewActivity pay = next(PyWebViewActivity.class);
        String url = Shadows.shadowOf((android.webkit.WebView) view(pay, "ln_py_webview_web")).getLastLoadedUrl();
        // The pay page is loaded from the local backend with an order_id query.
        assertTrue(url, url.startsWith("http://127.0.0.1:8370/pay?order_id="));

        click(pay, "ln_py_webview_close_btn");

        JsonObject callback = pageCallback(main, "doPay");
        // Closing the page before paying sends status -102 to the page's doPay callback.
        assertEquals(-102, callback.get("status").getAsInt());
        assertTrue(pay.isFinishing());
    }
}
