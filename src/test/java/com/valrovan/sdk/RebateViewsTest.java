package com.valrovan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.valrovan.AppTestCase;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.sdk.view.LnWebViewDialog;
import com.valrovan.sdk.view.RebateFloatView;
import com.valrovan.sdk.view.RedBateGetDialogNew;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Job 23: the first-time rebate dialog counts down and shows once per device; the float icon opens
 * its url in LnWebViewDialog.
 */
public class RebateViewsTest extends AppTestCase {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void rebateDialogCountsDownAndShowsOnce() {
        ResourcesUtil.get(activity);
        new RebateFloatView(activity);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RedBateGetDialogNew);
        assertEquals("04:59", clock(dialog));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("04:58", clock(dialog));
        String shown = clock(dialog);
        String before = null;
        for (int i = 0; i < 700 && !"03:59".equals(shown); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (!clock(dialog).equals(shown)) {
                before = shown;
                shown = clock(dialog);
            }
        }
        assertEquals("04:00 then 03:59", before + " then " + shown);
        dialog.findViewById(ResourcesUtil.get().getId("close_redBate_btn_new")).performClick();
        assertFalse(dialog.isShowing());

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
        assertEquals(View.VISIBLE, tips.getVisibility());

        icon.performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LnWebViewDialog);
        assertEquals(url, shadowOf((WebView) dialog.findViewById(ResourcesUtil.get().getId("ln_webview_webview"))).getLastLoadedUrl());
        assertEquals(View.GONE, tips.getVisibility());
    }

    private static String clock(Dialog dialog) {
        return ((TextView) dialog.findViewById(ResourcesUtil.get().getId("ln_fusion_redbate_min"))).getText() + ":"
                + ((TextView) dialog.findViewById(ResourcesUtil.get().getId("ln_fusion_redbate_sec"))).getText();
    }
}
