/*
 * Shared base for the SDK screens: it looks up layouts, ids, styles, drawables and strings by
 * their string names through ResourcesUtil, and offers toast, dial and clipboard helpers.
 * checkCert completes a login by storing the user in ValroVanContext, then either opens the
 * real-name screen or reports success to CallbackHelper.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.vo.CertResult;
import com.valrovan.official.vo.UserBean;

/**
 * 官方 SDK 界面的基类：按名称取资源，提示、拨号、复制，以及登录后的实名检查
 */
public class BaseActivity extends Activity {

    protected int layout(String name) {
        return ResourcesUtil.get(this).getLayout(name);
    }

    protected int id(String name) {
        return ResourcesUtil.get(this).getId(name);
    }

    protected int style(String name) {
        return ResourcesUtil.get(this).getStyle(name);
    }

    protected int drawable(String name) {
        return ResourcesUtil.get(this).getDrawable(name);
    }

    protected String string(String name) {
        return getString(ResourcesUtil.get(this).getString(name));
    }

    public Context getContext() {
        return this;
    }

    public void showError(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 拨号
     */
    protected void systemCall(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in; it places no call, so no
        // call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    /**
     * 复制到剪贴板
     */
    protected void systemCopy(String content) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // This replaces whatever the clipboard held; the clip is given a null label.
        cm.setPrimaryClip(ClipData.newPlainText(null, content));
    }

    /**
     * 登录成功后：开启防沉迷且用户未实名时打开实名认证，否则回调登录成功
     */
    protected void checkCert(UserBean user) {
        // Login state is set before the branch, so it stays set even when the real-name screen
        // opens instead of the success callback.
        ValroVanContext.currentUser = user;
        ValroVanContext.isLogin = true;
        CertResult cert = user.getCert();
        // All three must hold: anti-addiction on in the init result, a cert present, and status
        // CERT_NONE; a null cert goes straight to the success callback.
        if (ValroVanContext.initResultBean.isAntiAddiction && cert != null
                && cert.getForce_cert_status() == CertResult.CERT_NONE) {
            CertActivity.showCertUI(this, cert.getMsg(), cert.getExpire_time(), cert.getCurrent_time(),
                    cert.isForce(), cert.isShowTime());
        } else {
            CallbackHelper.onLoginSuccess(user.getAccount(), user.getUnion_uid(), user.getLogin_token());
        }
    }
}
