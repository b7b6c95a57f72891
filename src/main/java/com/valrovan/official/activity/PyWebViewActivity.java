/*
 * Shows a payment page in a WebView. Leaving through the close button or the back key reports a
 * failed charge with the cancel text and closes the screen.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.valrovan.official.open.CallbackHelper;

/**
 * 网页支付：WebView 打开支付页，关闭或返回即取消支付
 */
public class PyWebViewActivity extends BaseActivity {

    private static final String EXTRA_URL = "url";

    private WebView mWebView;
    private Button mCloseBtn;

    public static void startPay(Activity activity, String orderId, String url, long amount) {
        Intent intent = new Intent(activity, PyWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln_py_webview"));

        mWebView = findViewById(id("ln_py_webview_web"));
        mCloseBtn = findViewById(id("ln_py_webview_close_btn"));

        // JavaScript is switched on before loadUrl, so scripts on the first page already run.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 支付页内的跳转留在 WebView 中
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never steps through the page history; cancel both reports
        // the failure and finishes.
        cancel();
    }

    private void cancel() {
        // The failure callback runs before finish, passing -102 and the text of the cancel string
        // resource.
        CallbackHelper.onChargeFailure(-102, string("ln4_py_cancel"));
        finish();
    }
}
