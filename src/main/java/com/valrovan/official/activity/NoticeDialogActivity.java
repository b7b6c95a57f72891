/*
 * Shows either a web page or an HTML title and body on one screen, chosen by which intent extras
 * are present. The two static launchers store the caller's close listener in a single static field
 * and then start the activity. onCreate picks web mode when the URL extra is non-empty and text
 * mode otherwise. The listener fires when the user leaves by back or by the close button. Because
 * the field is shared, each launch replaces the listener stored by the previous caller.
 */
package com.valrovan.official.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valrovan.official.util.StringUtils;

/**
 * 协议/公告，webview显示url/title+content
 */
public class NoticeDialogActivity extends BaseActivity {

    private static final String EXTRA_URL = "extra_url";

    private static final String EXTRA_TITLE = "extra_title";

    private static final String EXTRA_CONTENT = "extra_content";

    private WebView mWebView;

    private TextView mTitleTxt;

    private TextView mContentTxt;

    private ImageButton mCloseIBtn;

    /**
     * Shared across launches and set by whichever launcher ran last; it may be null, and both
     * places that fire it check for that first.
     */
    private static OnCloseListener sOnCloseListener;

    public interface OnCloseListener {
        void onClose();
    }

    /**
     * Web mode sets only the URL extra, so onCreate takes the web branch and shows the protocol
     * title resource instead of a passed title.
     */
    public static void showWebDialog(Context context, String url, OnCloseListener onCloseListener) {
        sOnCloseListener = onCloseListener;
        Intent intent = new Intent(context, NoticeDialogActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    /**
     * Text mode leaves the URL extra absent, so onCreate falls through to the HTML branch; a null
     * or empty title keeps the layout's own title text.
     */
    public static void showNoticeDialog(Context context, String title, String content, OnCloseListener onCloseListener) {
        sOnCloseListener = onCloseListener;
        Intent intent = new Intent(context, NoticeDialogActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, content);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The listener runs before super, which finishes the activity, so the caller hears of the
        // close first; unlike the close button, back does not step through web history.
        if (sOnCloseListener != null) {
            sOnCloseListener.onClose();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(layout("ln_notice_layout"));

        mWebView = findViewById(id("ln_notice_content_web"));
        mTitleTxt = findViewById(id("ln_notice_title_txt"));
        mContentTxt = findViewById(id("ln_notice_content_txt"));
        mCloseIBtn = findViewById(id("ln_notice_ibtn_close"));

        // Both bodies start hidden; the branch below shows only the one it fills, or neither when
        // text mode has empty content.
        mWebView.setVisibility(View.GONE);
        mContentTxt.setVisibility(View.GONE);

        WebSettings ws;
        String url = getIntent().getStringExtra(EXTRA_URL);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String content = getIntent().getStringExtra(EXTRA_CONTENT);
        // A non-empty URL wins even if a title and content were also passed.
        if (!StringUtils.isEmpty(url)) {

            mTitleTxt.setText(string("ln_notice_protocol"));
            mWebView.setVisibility(View.VISIBLE);
            ws = mWebView.getSettings();
            ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            ws.setUseWideViewPort(true);
            ws.setLoadWithOverviewMode(true);// 适应屏幕
            ws.setJavaScriptEnabled(true);// 启用js
            ws.setDomStorageEnabled(true);
            ws.setAppCacheEnabled(true);
            // Cache files go under the app's private database directory.
            ws.setAppCachePath(getApplicationContext().getDir("database", MODE_PRIVATE).getPath());
            ws.setCacheMode(WebSettings.LOAD_DEFAULT);
            ws.setSupportZoom(false);
            ws.setJavaScriptCanOpenWindowsAutomatically(true);
            ws.setBuiltInZoomControls(false);
            mWebView.requestFocus();
            mWebView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                }
            });
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return super.shouldOverrideUrlLoading(view, url);
                }

            });
            mWebView.setDrawingCacheEnabled(false);
            mWebView.loadUrl(url);
        } else {
            // Content and title are parsed as HTML, and LinkMovementMethod makes any links inside
            // them tappable.
            if (!StringUtils.isEmpty(content)) {
                mContentTxt.setMovementMethod(LinkMovementMethod.getInstance());
                mContentTxt.setVisibility(View.VISIBLE);
                mContentTxt.setText(Html.fromHtml(content));
            }
            if (!StringUtils.isEmpty(title)) {
                mTitleTxt.setMovementMethod(LinkMovementMethod.getInstance());
                mTitleTxt.setText(Html.fromHtml(title));
            }
        }

        mCloseIBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Close steps back through the page's history first and only closes once there is
                // none; in text mode the web view never loaded anything, so it closes at once.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    if (sOnCloseListener != null) {
                        sOnCloseListener.onClose();
                    }
                    finish();
                }
            }
        });
    }
}
