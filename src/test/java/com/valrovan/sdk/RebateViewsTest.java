/*
 * Builds rebate views on a plain activity and checks the dialogs they open. The one-argument view
 * shows a countdown dialog the first time only, which the test follows through a minute change by
 * stepping the looper. The full constructor makes a float icon whose click opens its URL in a web
 * dialog and hides the red tips. The last test calls that dialog's WebViewClient directly with
 * sub-resource errors, load errors, unknown schemes and certificate errors.
 */
package com.valrovan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valrovan.AppTestCase;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.sdk.view.LnWebViewDialog;
import com.valrovan.sdk.view.RebateFloatView;
import com.valrovan.sdk.view.RedBateGetDialogNew;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

/**
 * Job 23: the first-time rebate dialog counts down and shows once per device; the float icon opens
 * its url in LnWebViewDialog.
 */
public class RebateViewsTest extends AppTestCase {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void rebateDialogCountsDownAndShowsOnce() {
        ResourcesUtil.get(activity);
        // The one-argument view shows the first-time rebate dialog.
        new RebateFloatView(activity);
        // Runs the posted work so the dialog appears.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RedBateGetDialogNew);
        // Already at 04:59 when first shown; one more second gives 04:58.
        assertEquals("04:59", clock(dialog));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("04:58", clock(dialog));
        String shown = clock(dialog);
        String before = null;
        // Up to 700 steps of 100 ms (70 s), stopping at 03:59; it keeps the previous distinct
        // reading so the test can check that 04:00 directly precedes 03:59.
        for (int i = 0; i < 700 && !"03:59".equals(shown); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (!clock(dialog).equals(shown)) {
                before = shown;
                shown = clock(dialog);
            }
        }
        assertEquals("04:00 then 03:59", before + " then " + shown);
        // The close button dismisses the dialog.
        dialog.findViewById(ResourcesUtil.get().getId("close_redBate_btn_new")).performClick();
        assertFalse(dialog.isShowing());

        // Clears the recorded dialogs; a view on a new activity must show none, since the dialog
        // appears once per device.
        ShadowDialog.reset();
        new RebateFloatView(Robolectric.buildActivity(Activity.class).setup().get());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void floatIconOpensItsPage() {
        ResourcesUtil.get(activity);
        String url = "http://127.0.0.1:8370/rebate?tk=t1";
        RebateFloatView icon = new RebateFloatView(activity, new WindowManager.LayoutParams(), url, "返利", "1", "t1", "2");
        View tips = icon.findViewById(ResourcesUtil.get().getId("redbate_red_tips"));
        // The red tips are visible before the first click.
        assertEquals(View.VISIBLE, tips.getVisibility());

        icon.performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LnWebViewDialog);
        assertEquals(url, shadowOf((WebView) dialog.findViewById(ResourcesUtil.get().getId("ln_webview_webview"))).getLastLoadedUrl());
        // Opening the page hides the red tips.
        assertEquals(View.GONE, tips.getVisibility());
    }

    /** Failing loads are not retried over and over; unknown links and bad certificates are refused quietly. */
    @Test
    public void rebatePageErrors() {
        ResourcesUtil.get(activity);
        String url = "http://127.0.0.1:8370/rebate?tk=t1";
        new RebateFloatView(activity, new WindowManager.LayoutParams(), url, "返利", "1", "t1", "2").performClick();
        WebView web = ShadowDialog.getLatestDialog().findViewById(ResourcesUtil.get().getId("ln_webview_webview"));
        // The client is taken from the shadow so its callbacks can be called directly.
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A 404 for a sub-resource leaves the page as loaded.
        client.onReceivedHttpError(web, subresource("http://127.0.0.1:8370/favicon.ico"),
                new WebResourceResponse("text/plain", "utf-8", 404, "Not Found", null, null));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(web, url + "&page=2");
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "offline", url + "&page=2");
        // A connection error after moving to page 2 shows a blank page instead of loading again.
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());

        // With this on, starting an activity that nothing resolves throws, so the unknown scheme
        // must be handled without one.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Returning true keeps the WebView from loading the unknown scheme.
        assertTrue(client.shouldOverrideUrlLoading(web, "nosuchapp://open"));
        client.onReceivedSslError(web, new SslErrorHandler(), new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, url));
        // A certificate error must not switch mixed content to always allowed.
        assertNotEquals(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, web.getSettings().getMixedContentMode());
    }

    /**
     * A minimal request that reports itself as not for the main frame, i.e. a sub-resource.
     */
    private static WebResourceRequest subresource(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }

    /**
     * Joins the minute and second text views with ":", e.g. "04" and "59" give "04:59".
     */
    private static String clock(Dialog dialog) {
        return ((TextView) dialog.findViewById(ResourcesUtil.get().getId("ln_fusion_redbate_min"))).getText() + ":"
                + ((TextView) dialog.findViewById(ResourcesUtil.get().getId("ln_fusion_redbate_sec"))).getText();
    }
}
