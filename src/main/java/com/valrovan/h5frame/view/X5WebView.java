/*
 * A WebView that hosts the game page and links it to native code: it exposes a
 * WebViewJavaScriptFunctionImpl to the page as valrovanJS, and post() calls back into the page
 * through valrovanH5Sdk.callback. Its WebViewClient keeps http(s) links to the current page's host
 * inside this view and opens other hosts in an external app, and initWebViewSettings turns on
 * JavaScript, DOM storage and caching for the page.
 */
package com.valrovan.h5frame.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.valrovan.h5frame.dto.CallJsRequest;
import com.valrovan.h5frame.reactive.WebViewJavaScriptFunctionImpl;

/**
 * <h3>使用Javascript调用Java代码的步骤：</h3>
 * <a><b>第一步</b>
 * 在Java代码中使用WebView.addJavascriptInterface()方法</a><br>
 * <a><b>第二步</b> 在Javascript页面中使用<b>变量名.方法名参数()</b>来调用Java代码。</a><br><br>
 * <h3>使用Java代码调用Javascript的步骤：</h3>
 * <a>Java使用WebView.loadUrl("javascript:函数名(参数)");</a>
 */
public class X5WebView extends WebView {
    private final static String TAG = X5WebView.class.getSimpleName();

    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url.startsWith("https") || url.startsWith("http")) {
                    // Only the current page's host stays in this view, where valrovanJS is
                    // exposed; any other address opens in the browser.
                    String host = Uri.parse(url).getHost();
                    // When the view has no current URL, String.valueOf gives "null", whose parsed
                    // host is null, so the link opens outside the view.
                    if (host != null && host.equals(Uri.parse(String.valueOf(webView.getUrl())).getHost())) {
                        webView.loadUrl(url);
                    } else {
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                    // Returning true tells the WebView that this method has handled the link,
                    // whether it reloaded it here or handed it out.
                    return true;
                }

                // Non-http(s) schemes return false and are left to the WebView's default handling.
                return false;
            }
        });
        // Set here after the field initialisers have run, so chromeClient is already built.
        setWebChromeClient(chromeClient);
        initWebViewSettings();

        // 切记：类变量需要加注解@JavascriptInterface，不然用js调用不了native中的对象
        addJavascriptInterface(new WebViewJavaScriptFunctionImpl(), "valrovanJS");

        //屏蔽长按
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Consuming the long press stops the WebView's default long-press behaviour, such
                // as text selection.
                return true;
            }
        });
    }

    /**
     * Both overrides defer to the default WebChromeClient handling of alert and confirm dialogs.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }
    };

    private void initWebViewSettings() {
        WebSettings webSetting = getSettings();
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);

        webSetting.setAllowFileAccess(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(false);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setDefaultTextEncodingName("utf-8");

        // JavaScript must stay enabled for the valrovanJS bridge and for the javascript: URLs sent
        // by post() to run.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setAppCacheEnabled(true);
        // DOM storage lets the page keep localStorage data.
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    /**
     * 调用JS，<b>请注意，需要在主线程执行</b>
     *
     * @param funcName
     * @param status
     * @param params
     */
    public void post(String funcName, int status, String... params) {
        // Wraps the function name, status and parameters into one request object so they reach the
        // page as a single JSON argument.
        CallJsRequest jsRequest = new CallJsRequest();
        jsRequest.setStatus(status);
        jsRequest.setFuncName(funcName);
        jsRequest.setParams(params);
        post(jsRequest);
    }

    /**
     * 调用JS，<b>请注意，需要在主线程执行</b>
     *
     * @param request
     */
    public void post(CallJsRequest request) {
        // The request is serialised by Gson into a JSON object literal, so the page's
        // valrovanH5Sdk.callback receives it directly as an object, with no extra string parsing.
        String callJsFunction = String.format("javascript:%s(%s);", "valrovanH5Sdk.callback", new Gson().toJson(request));
        loadUrl(callJsFunction);
    }

}
