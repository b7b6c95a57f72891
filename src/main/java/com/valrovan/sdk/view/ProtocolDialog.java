/*
 * Shows a consent dialog made of an optional web page and up to two buttons whose texts come from
 * the caller. onCreate makes the dialog ignore outside touches and the back key, then initListener
 * finds the views. It configures and loads the WebView only when a URL was given, and hides each
 * button whose text is null or empty. Agree calls onAgree and cancel calls onClose, and both then
 * dismiss. The back icon steps back through WebView history and acts like cancel once no history
 * is left.
 */
package com.valrovan.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.util.ResourcesUtil;
import com.valrovan.sdk.util.StringUtils;

import java.io.File;

public class ProtocolDialog extends AlertDialog {
    private Button mAgreeButton;
    private Button mCancelButton;
    private WebView mWebView;
    private ImageView mBackImv;
    /**
     * May be null; each click checks it before calling it.
     */
    private OnCloseListener mOnCloseListener;
    //弹出框的URL
    private String mUrl;
    //同意 和 取消的文字提示
    private String mAgreeMsg;
    private String mCloseMsg;
    private Activity mActivity;

    public final static String AGREE_PROTOCOL = "agree_protocol";
    public ProtocolDialog(Activity activity, String url, String agreeMsg,
                          String cancelMsg, OnCloseListener onCloseListener) {
        super(activity);
        mOnCloseListener = onCloseListener;
        mUrl = url;
        mAgreeMsg = agreeMsg;
        mCloseMsg = cancelMsg;
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //实现 点空白区域 不会被关闭
        setCanceledOnTouchOutside(false);
        //实现 点返回键 不会被关闭
        setCancelable(false);
        //设置 内容页面
        setContentView(ResourcesUtil.get(mActivity).getLayout("ln_fusion_protocal_layout"));
        initListener();
    }

    private void initListener() {
        mWebView = findViewById(ResourcesUtil.get(mActivity).getId("ln_fusion_notice_content_web"));
        mAgreeButton = findViewById(ResourcesUtil.get(mActivity).getId("ln_fusion_protocal_agree"));
        mCancelButton = findViewById(ResourcesUtil.get(mActivity).getId("ln_fusion_protocal_cancel"));
        mBackImv =  findViewById(ResourcesUtil.get(mActivity).getId("ln_fusion_imv_protocol_back"));
        // The web view and the back icon start hidden. With a null or empty URL nothing below
        // configures or loads the WebView, and nothing makes the back icon visible.
        mWebView.setVisibility(View.GONE);
        mBackImv.setVisibility(View.INVISIBLE);
        if(!StringUtils.isEmpty(mUrl)){
            mWebView.setVisibility(View.VISIBLE);

            WebSettings setting = mWebView.getSettings();
            // 布局算法
            setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

            // 支持viewport并以概览模式加载
            setting.setUseWideViewPort(true);
            setting.setLoadWithOverviewMode(true);

            // 启用Js
            setting.setJavaScriptEnabled(true);

            //启用DOM Storage API
            setting.setDomStorageEnabled(true);

            // 开启缓存机制
            setting.setAppCacheEnabled(true);

            // 设置缓存文件的存放路径
            File file = mActivity.getApplicationContext().getDir("database", Context.MODE_PRIVATE);
            String cachePath = file.getPath();
            setting.setAppCachePath(cachePath);

            // 默认缓存策略
            setting.setCacheMode(WebSettings.LOAD_DEFAULT);
            setting.setSupportZoom(false);
            setting.setJavaScriptCanOpenWindowsAutomatically(true);
            setting.setBuiltInZoomControls(false);
            mWebView.requestFocus();
            mWebView.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                }
            });
            mWebView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    //在使用http或者https的时候才在当前主界面跳转WebView
                    if(url.startsWith("http")){
                        if(url.equals(mUrl)){
                            mBackImv.setVisibility(View.GONE);
                        }else{
                            mBackImv.setVisibility(View.VISIBLE);
                        }
                        // The default WebViewClient implementation returns false, so the WebView
                        // loads the link itself.
                        return super.shouldOverrideUrlLoading(view, mUrl);
                    }else{
                        mBackImv.setVisibility(View.GONE);
                        Intent intent = new Intent("android.intent.action.VIEW",
                                Uri.parse(url + (url.contains("?") ? "&" : "?") + "appid=" + FusionSdkContext.fusionAppId + "&ad_ver=" + FusionSdkContext.fusionVer));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        try {
                            mActivity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }
            });
            mWebView.setDrawingCacheEnabled(false);
            mWebView.loadUrl(mUrl);
        }
        // A null or empty text hides its button, so the caller decides which choices are offered.
        if(mAgreeMsg == null || "".equals(mAgreeMsg)){
            mAgreeButton.setVisibility(View.GONE);
        }else{
            mAgreeButton.setText(mAgreeMsg);
        }
        if(mCloseMsg == null || "".equals(mCloseMsg)){
            mCancelButton.setVisibility(View.GONE);
        }else{
            mCancelButton.setText(mCloseMsg);
        }
        mAgreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCloseListener != null) {
                    mOnCloseListener.onAgree();
                }
                dismiss();
            }
        });
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnCloseListener != null){
                    mOnCloseListener.onClose();
                }
                dismiss();
            }
        });
        mBackImv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After going back, the icon is hidden once no earlier page remains. For example,
                // with one link followed from the first page, a single tap returns to it and hides
                // the icon.
                if(mWebView.canGoBack()){
                    mWebView.goBack();
                    if(!mWebView.canGoBack()){
                        mBackImv.setVisibility(View.GONE);
                    }
                }else{
                    // With no history left, the back icon behaves exactly like the cancel button.
                    if(mOnCloseListener != null){
                        mOnCloseListener.onClose();
                    }
                    dismiss();
                }
            }
        });

    }
    /**
     * Callbacks for the two buttons; onClose also fires from the back icon when no history is
     * left.
     */
    public interface OnCloseListener {
        void onAgree();

        void onClose();
    }
}
