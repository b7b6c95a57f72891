/*
 * Shows a notice page in a WebView with optional agree and cancel buttons and reports the user's
 * choice to a caller-supplied OnCloseListener. showCertNoticeDialog stores the URL, the button
 * texts and the listener in static fields before it starts the activity, and onCreate reads them
 * from there. A second call made before the first screen is created therefore overwrites the first
 * call's values. Following a link inside the page shows a back bar, which steps back through the
 * WebView history and acts like cancel once no history is left. The system back key is ignored, so
 * only these controls close the screen.
 */
package com.valrovan.official.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valrovan.official.util.StringUtils;

public class CertNoticeDialogActivity extends BaseActivity {

    private LinearLayout mBackLy;
    private WebView mWebView;
    private Button mAgreeButton;
    private Button mCancelButton;

    /**
     * These statics carry the launch arguments instead of intent extras, and they keep the last
     * values after the screen closes.
     */
    private static OnCloseListener sOnCloseListener;
    private static String sUrl, sAgreeMsg, sCloseMsg;

    public static void showCertNoticeDialog(Context context, String url, String agreeMsg, String closeMsg,
            OnCloseListener onCloseListener) {
        sOnCloseListener = onCloseListener;
        sUrl = url;
        sAgreeMsg = agreeMsg;
        sCloseMsg = closeMsg;
        Intent intent = new Intent(context, CertNoticeDialogActivity.class);
        context.startActivity(intent);
    }

    private int mIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln_sdk_cert_notice_layout"));
        mIndex = 0;

        mWebView = findViewById(id("ln_cert_notice_content_web"));
        mAgreeButton = findViewById(id("ln_cert_notice_agree"));
        mCancelButton = findViewById(id("ln_cert_notice_cancel"));
        mBackLy = findViewById(id("ly_cert_notice_back"));
        // The back bar starts hidden and appears only after the page navigates to a different URL.
        mBackLy.setVisibility(View.GONE);

        // A null or empty text hides its button; if both are empty, the back bar is the only way
        // out.
        if (sAgreeMsg == null || "".equals(sAgreeMsg)) {
            mAgreeButton.setVisibility(View.GONE);
        } else {
            mAgreeButton.setText(sAgreeMsg);
        }

        if (sCloseMsg == null || "".equals(sCloseMsg)) {
            mCancelButton.setVisibility(View.GONE);
        } else {
            mCancelButton.setText(sCloseMsg);
        }

        mAgreeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener may be null; the screen still finishes.
                if (sOnCloseListener != null) {
                    sOnCloseListener.onAgree();
                }
                finish();
            }
        });

        mCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sOnCloseListener != null) {
                    sOnCloseListener.onClose();
                }
                finish();
            }
        });

        mBackLy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // After each step back the bar hides itself once the history runs out, so the next
                // tap would close the screen.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    if (!mWebView.canGoBack()) {
                        mBackLy.setVisibility(View.GONE);
                    }
                } else {
                    // With no history left, the back bar acts like the cancel button.
                    if (sOnCloseListener != null) {
                        sOnCloseListener.onClose();
                    }
                    finish();
                }
            }
        });

        retryLoadUrl(sUrl);

    }

    /**
     * An empty URL loads nothing and leaves the WebView as the layout set it.
     */
    private void retryLoadUrl(final String weburl) {
        if (!StringUtils.isEmpty(weburl)) {
            mWebView.setVisibility(View.VISIBLE);

            WebSettings settings = mWebView.getSettings();

            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            // 设置js可用
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setAppCacheEnabled(true);
            // The app cache goes under the app's private "database" directory.
            settings.setAppCachePath(getApplicationContext().getDir("database", MODE_PRIVATE).getPath());
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setSupportZoom(false);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);

            // 不显示缩放按钮
            settings.setBuiltInZoomControls(false);
            mWebView.requestFocus();
            mWebView.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int progress) {
                    super.onProgressChanged(view, progress);
                }
            });
            mWebView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning to the first URL hides the back bar, and any other URL shows it;
                    // calling super lets the WebView load the page itself.
                    if (url.equals(weburl)) {
                        mBackLy.setVisibility(View.GONE);
                    } else {
                        mBackLy.setVisibility(View.VISIBLE);
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request,
                        WebResourceError error) {
                    super.onReceivedError(view, request, error);

                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

            });
            mWebView.setDrawingCacheEnabled(false);
            mWebView.loadUrl(weburl);
        }
    }

    /**
     * Left empty so the back key cannot close the notice without a choice.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * onAgree comes from the agree button; onClose comes from the cancel button or from the back
     * bar when no history is left.
     */
    public interface OnCloseListener {

        void onAgree();

        void onClose();
    }

}
