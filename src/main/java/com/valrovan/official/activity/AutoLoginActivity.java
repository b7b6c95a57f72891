/*
 * Screen that tries to log in a saved user without asking for details. onCreate asks
 * AutoLoginPresenter for the stored user, which comes back through onGetAutoLoginUser, and then
 * starts the auto login. Success runs checkCert and closes the screen. An error or the back key
 * instead opens LoginActivity with that stored user and closes this screen.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valrovan.official.contract.AutoLoginContract;
import com.valrovan.official.contract.impl.AutoLoginPresenter;
import com.valrovan.official.vo.UserBean;

public class AutoLoginActivity extends BaseActivity implements AutoLoginContract.View {
    /**
     * Holds the saved user so switchAccount can hand it to LoginActivity; it stays null if the
     * presenter never reports one.
     */
    private UserBean mAutoLoginUser;

    private AutoLoginContract.Presenter mAutoLoginPresenter = new AutoLoginPresenter(this, this);

    public static void startAutoLogin(Activity activity) {
        Intent intent = new Intent(activity, AutoLoginActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(layout("ln5_auto_login"));

        // Asked for before doAutoLogin so the saved user can be recorded before any failure makes
        // switchAccount pass it on.
        mAutoLoginPresenter.tryGetAutoLoginUser();

        autoLogin();
    }

    /* AutoLoginContract.View */
    @Override
    public void onLoginSuccess(UserBean loginUser) {
        checkCert(loginUser);
        finish();
    }

    @Override
    public void showError(String msg) {
        // The base class handles showing the message first; then the user is sent to the manual
        // login screen.
        super.showError(msg);
        switchAccount();
    }

    @Override
    public void onGetAutoLoginUser(UserBean autoLoginUser) {
        mAutoLoginUser = autoLoginUser;
    }

    @Override
    public void onBackPressed() {
        // The superclass back handling runs before switchAccount starts LoginActivity.
        super.onBackPressed();
        switchAccount();
    }

    /**
     * 直接发起自动登录
     */
    private void autoLogin() {
        mAutoLoginPresenter.doAutoLogin();
    }

    /**
     * 切换账号
     */
    void switchAccount() {
        // Passes the saved user (possibly null) and true to LoginActivity, then finishes so this
        // screen is not left on the back stack.
        LoginActivity.startLogin(this, mAutoLoginUser, true);
        finish();
    }
}
