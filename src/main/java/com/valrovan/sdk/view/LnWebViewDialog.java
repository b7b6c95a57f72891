/*
 * Shows a web page in a window that takes the left 52% of the screen in landscape or the bottom
 * half in portrait. The constructor stores the URL and hides the system UI. onCreate inflates the
 * layout, hands the dialog to the caller's DialogViewListener, and then initDialog sizes the
 * window, wires the close icon and configures the WebView before loading the URL. A chrome client
 * drives the progress bar. A view client keeps http links inside the WebView, sends other schemes
 * to outside apps, and reloads the last followed link after network or HTTP errors.
 */
package com.valrovan.sdk.view;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.ResourcesUtil;
import com.valrovan.sdk.util.ViewUtils;

public class LnWebViewDialog extends AlertDialog {

    /**
     * Last URL followed through shouldOverrideUrlLoading, other than about:blank, and the page the
     * error handlers return to. It stays null until a link is followed, so a failing first page is
     * left blank.
     */
    private String mCurrentUrl;
    private String mUrl;
    private DialogViewListener mDialogListener;
    private Context mContext;

    // 默认宽高
    public static final int REBATE_WEB_DEFAULT_WIDTH = 840;
    public static final int REBATE_WEB_DEFAULT_HEIGHT = 1008;

    private ProgressBar mProgressBar;

    /**
     * 设置Dialog监听器
     */
    public LnWebViewDialog setDialogViewListener(DialogViewListener dialogListener) {
        // Must be set before the first show, because onCreate calls the listener without a null
        // check. It returns this so calls can be chained, as in
        // setCancel(false).setDialogViewListener(...).show().
        this.mDialogListener = dialogListener;
        return this;
    }

    /**
     * 设置点击外部是否消失
     */
    public LnWebViewDialog setCancel(boolean cancel) {
        // Returns this so it can be chained with the other setters before show.
        setCanceledOnTouchOutside(cancel);
        return this;
    }


    public LnWebViewDialog(Context context, String url) {
        super(context);
        this.mUrl = url;
        mContext = context;
        // getWindow already works in the constructor because Dialog creates its window there, so
        // system UI is hidden before any content is set.
        Window window = getWindow();
        ViewUtils.HideSystemUi(window);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            super.onCreate(savedInstanceState);
        }
        // Layout and view ids are resolved by name through ResourcesUtil. Each id looked up below
        // must exist in this layout, or findViewById returns null.
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtil.get().getLayout("lnfusion_webview"), null);
        setContentView(view);
        // Called after the content is set, so the listener can look up the layout's views, and
        // before initDialog configures the window and WebView.
        mDialogListener.bindViewListener(this);
        initDialog();
    }

    private void initDialog() {
        setCanceledOnTouchOutside(true);

        Window window = getWindow();

        WindowManager.LayoutParams wmParams = window.getAttributes();
        wmParams.flags = wmParams.flags
                | WindowManager.LayoutParams.FLAG_FULLSCREEN; // 全屏
        // Orientation picks the window box. In landscape on a 2400-pixel-wide screen the width is
        // (int)(2400*0.52)=1248 at full height, anchored top-left. In portrait on a 1080x2340
        // screen it is 1080 wide and 1170 high, anchored bottom-left. Any other orientation value
        // keeps the window's current size and gravity.
        int orientation = mContext.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            wmParams.gravity = Gravity.START | Gravity.TOP;
            wmParams.width = (int) (AndroidUtil.getScreenPixWidth(mContext) * 0.52);
            wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            wmParams.gravity = Gravity.START | Gravity.BOTTOM;
            wmParams.width = AndroidUtil.getScreenPixWidth(mContext);
            wmParams.height = (int) (AndroidUtil.getScreenPixHeight(mContext) * 0.5);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            wmParams.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        // Changed attributes only take effect once they are written back to the window.
        window.setAttributes(wmParams);

        WebView webView = findViewById(ResourcesUtil.get().getId("ln_webview_webview"));

        mProgressBar = findViewById(ResourcesUtil.get().getId("ln_webview_progress"));
        ImageView close = findViewById(ResourcesUtil.get().getId("ln_webview_img_close"));
        // The close icon only dismisses; no listener is told.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(false);
        //设置自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        // 设置编码
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportMultipleWindows(true);
        // 开启缓存
        webSettings.setAppCacheEnabled(true);
        // 开启地理定位
        webSettings.setGeolocationEnabled(true);
        // 设置缓存大小
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // 支持插件
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 启用JS
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        // Every load goes to the network rather than to cached content.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不加载缓存内容
        webSettings.setDomStorageEnabled(true); // 开启本地DOM存储
        webSettings.setSupportZoom(false);
        webSettings.setTextZoom(100);
        webSettings.setBuiltInZoomControls(false); // 是否出现放大缩小的图标，默认为 false
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 允许JS自动打开窗口
        // JS接口
        webView.addJavascriptInterface(this, "valrovanJS");
        webView.requestFocus();
        webView.setWebChromeClient(new LnWebChromeClient());
        webView.setWebViewClient(new LnWebViewClient());

        webView.setDrawingCacheEnabled(false);
        // Loading starts in onCreate, so it happens on the first show.
        webView.loadUrl(mUrl);
    }

    public interface DialogViewListener {
        void bindViewListener(LnWebViewDialog dialog);
    }

    @Override
    public void show() {
        // The flags are changed after super.show so they apply to the window as it is shown.
        // Clearing them lets the page's input fields take focus and use the soft keyboard.
        super.show();
        //允许窗口获取焦点及输入法
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        //显示软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }


    public interface LnWebListener {
        void close();
    }


    class LnWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is hidden at 100 and shown for any lower value, so it reappears whenever a
            // new page starts loading.
            if (mProgressBar != null) {
                mProgressBar.setProgress(newProgress);
                mProgressBar.setVisibility((newProgress == 100) ? View.GONE : View.VISIBLE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    class LnWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The error handlers load about:blank, so it is never remembered as the page to go
            // back to.
            if (!"about:blank".equals(url)) {
                mCurrentUrl = url;
            }
            Log.i("LnWebViewDialog", url);
            // This one exact URL opens in an outside app through a VIEW intent instead of in the
            // WebView. The browsable category, with component and selector cleared, leaves the
            // choice of activity to the system.
            if("https://tb.53kf.com/code/client/YOUR_53KF_CLIENT_ID/1?custom_channel=hongbao".equals(url)) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                mContext.startActivity(intent);
                Log.i("LnWebViewDialog", "客服-" + url);
            } else if (url.startsWith("http") || url.startsWith("https")) {
                view.loadUrl(url);
                Log.i("LnWebViewDialog", url);
            } else {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                try {
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                Log.i("LnWebViewDialog", "非http-" + url);
            }

            // True tells the WebView that the client has handled every URL itself.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Only host lookup, connect and timeout failures are recovered; other error codes
            // leave the WebView's own error page in place.
            switch (errorCode) {
                case ERROR_HOST_LOOKUP:
                case ERROR_CONNECT:
                case ERROR_TIMEOUT:
                    view.loadUrl("about:blank");
                    // The failing page itself is not loaded again, which would retry it endlessly.
                    if (mCurrentUrl != null && !mCurrentUrl.equals(failingUrl)) {
                        view.loadUrl(mCurrentUrl);
                    }
                    break;
                default:
                    break;
            }
        }

        @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // The platform only calls this method from Lollipop on, and the check guards the
            // WebResourceRequest and response calls.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int statusCode = errorResponse.getStatusCode();
                // Only the page itself counts: a failing image or icon would reload it endlessly.
                if (400 <= statusCode && request.isForMainFrame()) {
                    view.loadUrl("about:blank");
                    if (mCurrentUrl != null && !mCurrentUrl.equals(request.getUrl().toString())) {
                        view.loadUrl(mCurrentUrl);
                    }
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // From Lollipop on, mixed content is set to never allowed. The load is then cancelled,
            // so a page with a certificate error is never shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                WebSettings webSettings = view.getSettings();
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
            handler.cancel();
        }
    }
}
