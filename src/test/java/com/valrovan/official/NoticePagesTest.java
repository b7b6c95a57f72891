/*
 * Opens each notice activity through its static show method from a plain host activity, then
 * checks what the screen displays and which listener callbacks fire. Every callback appends a
 * marker to one shared builder, so the last assertion of each test checks both that each listener
 * ran and the order in which they ran. The web form must load the given URL. The text form shows a
 * title and HTML content as plain text, with the WebView hidden.
 */
package com.valrovan.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.valrovan.AppTestCase;
import com.valrovan.official.activity.CertNoticeDialogActivity;
import com.valrovan.official.activity.NoticeDialogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 18: the notice pages show the url or the title and content; their buttons reach the listeners.
 */
public class NoticePagesTest extends AppTestCase {

    private static final String URL = "http://127.0.0.1:8370/protocol";
    /**
     * Listener markers in call order; each test ends by comparing it with one exact string.
     */
    private final StringBuilder heard = new StringBuilder();
    /**
     * The host goes through the full lifecycle so that it can start the notice activities.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void noticeShowsThePageOrTheTextAndClosing() {
        NoticeDialogActivity.showWebDialog(host, URL, () -> heard.append("close;"));
        NoticeDialogActivity web = next(NoticeDialogActivity.class);
        assertEquals(URL, shadowOf((WebView) view(web, "ln_notice_content_web")).getLastLoadedUrl());
        click(web, "ln_notice_ibtn_close");
        assertTrue(web.isFinishing());

        NoticeDialogActivity.showNoticeDialog(host, "公告", "<b>今日</b>维护", () -> heard.append("back;"));
        NoticeDialogActivity text = next(NoticeDialogActivity.class);
        assertEquals("公告", ((TextView) view(text, "ln_notice_title_txt")).getText().toString());
        // The bold tags are dropped when the content is rendered, so "<b>今日</b>维护" reads as
        // "今日维护".
        assertEquals("今日维护", ((TextView) view(text, "ln_notice_content_txt")).getText().toString());
        assertEquals(View.GONE, view(text, "ln_notice_content_web").getVisibility());
        // Back on the text notice calls its listener, which adds "back;" after the earlier
        // "close;".
        text.onBackPressed();

        assertEquals("close;back;", heard.toString());
    }

    @Test
    public void certNoticeAgreeAndCancelReachTheListener() {
        CertNoticeDialogActivity.OnCloseListener listener = new CertNoticeDialogActivity.OnCloseListener() {
            public void onAgree() {
                heard.append("agree;");
            }

            public void onClose() {
                heard.append("close;");
            }
        };
        CertNoticeDialogActivity.showCertNoticeDialog(host, URL, "同意", "取消", listener);
        CertNoticeDialogActivity notice = next(CertNoticeDialogActivity.class);
        assertEquals(URL, shadowOf((WebView) view(notice, "ln_cert_notice_content_web")).getLastLoadedUrl());
        assertEquals("同意", ((TextView) view(notice, "ln_cert_notice_agree")).getText().toString());
        // Back on the certificate notice neither finishes it nor calls the listener; only its two
        // buttons answer.
        notice.onBackPressed();
        assertFalse(notice.isFinishing());
        click(notice, "ln_cert_notice_agree");
        assertTrue(notice.isFinishing());

        CertNoticeDialogActivity.showCertNoticeDialog(host, URL, "同意", "取消", listener);
        // Cancel on a second instance calls onClose, so the builder ends as "agree;close;".
        click(next(CertNoticeDialogActivity.class), "ln_cert_notice_cancel");

        assertEquals("agree;close;", heard.toString());
    }
}
