/*
 * Full-screen activity that hosts the game page in a web view and routes events to an SDK adapter.
 * onCreate builds the view, takes the SdkApiAdapter instance, registers both with RxUtil, and
 * calls initGame behind a progress dialog. On success, initGame loads the returned URL with extra
 * query parameters. On failure it retries a bounded number of times, then offers exit or a fresh
 * round of attempts. The back key and onBackPressed both hand the exit decision to ValroVanSdk.
 * Each lifecycle and result callback is forwarded to the adapter after super, and onDestroy first
 * unregisters the adapter from RxUtil.
 */
package com.valrovan.h5frame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.valrovan.h5frame.logic.SdkApiAdapter;
import com.valrovan.h5frame.reactive.RxUtil;
import com.valrovan.h5frame.view.X5WebView;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.open.ValroVanSdk;

public class MainActivity extends Activity {
    /**
     * Created in code rather than inflated, and used as the whole content view.
     */
    private X5WebView mWebView;
    private SdkApiAdapter mSdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; requesting them afterwards
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mWebView = new X5WebView(this, null);
        setContentView(mWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSdk = SdkApiAdapter.getInstance(this);
        // Pairs the web view with the adapter; onDestroy undoes this with unregister(mSdk).
        RxUtil.get().register(mWebView, mSdk);
        mSdk.onCreate();
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("游戏初始化中，请稍等...");
        progressDialog.show();
        // The first attempt starts the retry counter at 0.
        initGame(progressDialog, 0);

    }

    /**
     * onFailed retries while retryTime < 3. Starting from 0, the calls run with 0, 1, 2 and 3,
     * which is four init attempts in total before the error dialog appears.
     */
    private static final int INIT_RETRY_TIME = 3;

    private void initGame(final ProgressDialog progressDialog, final int retryTime) {
        mSdk.init(new SdkApiAdapter.GameInitListener() {
            @Override
            public void onSuccess(String url) {
                // Dismissed on every success callback, before checking whether the URL is usable.
                progressDialog.dismiss();
                if (url != null && !"".equals(url.trim())) {
                    // Parameters are appended with "&". For example, a URL ending in "?id=1"
                    // becomes "?id=1&weiduan=1&phone_model=" followed by Build.MODEL.
                    String domain = url + "&weiduan=1";
                    domain += "&phone_model=" + Build.MODEL;
                    mWebView.loadUrl(domain);
                } else {
                    // A null or blank URL shows a dialog with no buttons. Cancelling it is the
                    // only way out, and cancelling ends the process.
                    AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                            .setMessage("无法初始化游戏，请联系客服")
                            .create();
                    alertDialog.show();
                    alertDialog.setCancelable(true);
                    alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            System.exit(0);
                        }
                    });
                }
            }

            @Override
            public void onFailed() {
                // The progress dialog stays visible across retries and is dismissed only when they
                // run out.
                if (retryTime < INIT_RETRY_TIME) {
                    initGame(progressDialog, retryTime + 1);
                } else {
                    progressDialog.dismiss();
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle("出错了")
                            .setMessage("初始化游戏失败,请检查你的网络链接")
                            .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    System.exit(0);
                                }
                            })
                            .setNegativeButton("重试", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Re-shows the progress dialog and resets the counter to 0,
                                    // which allows another four attempts.
                                    progressDialog.show();
                                    initGame(progressDialog, 0);
                                }
                            })
                            .show();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The SDK decides the exit path. onGameExit shows this activity's own confirmation
            // dialog, while onChannelExit ends the process at once.
            ValroVanSdk.getInstance(this).valroVanExit(this, new CallbackHandler.OnExitListener() {
                @Override
                public void onGameExit() {
                    // 游戏退出确认框
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle("提示")
                            .setMessage("确认退出游戏？")
                            .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    System.exit(0);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                }

                @Override
                public void onChannelExit() {
                    // 渠道退出
                    finish();
                    System.exit(0);
                }
            });
            // Returning true marks the back key as handled here.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        Log.d("pipa", "onBackPressed()");
        // The same exit flow as the back-key branch of onKeyDown.
        ValroVanSdk.getInstance(this).valroVanExit(this, new CallbackHandler.OnExitListener() {
            @Override
            public void onGameExit() {
                // 游戏退出确认框
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle("提示")
                        .setMessage("确认退出游戏？")

                        .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                finish();

                                System.exit(0);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }

            @Override
            public void onChannelExit() {
                // 渠道退出
                finish();
                System.exit(0);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle callback is forwarded to the adapter after the framework's own handling.
        mSdk.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mSdk.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mSdk.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSdk.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mSdk.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered from RxUtil before the adapter's own onDestroy runs.
        RxUtil.get().unregister(mSdk);
        mSdk.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mSdk.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result, permission and state callbacks are passed on unchanged so the adapter receives
        // the same arguments this activity did.
        mSdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mSdk.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mSdk.onConfigurationChanged(newConfig);
    }
}
