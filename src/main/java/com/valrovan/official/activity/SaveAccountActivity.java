/*
 * Shows a newly created account and its password so the user can note them; confirming completes
 * the pending login and closes the screen.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valrovan.official.common.ValroVanContext;

/**
 * 保存账号提示：显示新账号和密码，确认后完成登录
 */
public class SaveAccountActivity extends BaseActivity {

    private static final String EXTRA_ACCOUNT = "extra_account";
    private static final String EXTRA_PASSWORD = "extra_password";

    private TextView mAccountTxt;
    private TextView mPasswordTxt;
    private Button mConfirmBtn;

    /**
     * The Intent carries only the two display texts; the user for the login comes from
     * ValroVanContext.loginResponse, whose data must be set before confirm is pressed, since
     * checkCert reads user.getCert() straight away.
     */
    public static void showSaveAccountNotice(Activity activity, String account, String password, String unionUid,
                                             String loginToken, boolean isAuto) {
        Intent intent = new Intent(activity, SaveAccountActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        intent.putExtra(EXTRA_PASSWORD, password);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln_save_account"));

        mAccountTxt = findViewById(id("ln_save_account_account_txt"));
        mPasswordTxt = findViewById(id("ln_save_account_password_txt"));
        mConfirmBtn = findViewById(id("ln_save_account_confirm_btn"));

        mAccountTxt.setText(getIntent().getStringExtra(EXTRA_ACCOUNT));
        mPasswordTxt.setText(getIntent().getStringExtra(EXTRA_PASSWORD));
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 完成这次登录：登录结果里的用户带着实名状态
                checkCert(ValroVanContext.loginResponse.data);
                // finish runs after checkCert, so a real-name screen started there opens on top as
                // this one closes.
                finish();
            }
        });
    }
}
