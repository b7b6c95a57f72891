/*
 * Runs the mobile-number registration screen: it collects a phone number, password and SMS code
 * and hands sending and registration to a shared MobileRegistPresenter. Presenter callbacks drive
 * the code button, disabling it after a send, showing the countdown and re-enabling it at the end.
 * When registration succeeds, CallbackHelper is notified and a LoginPresenter logs the new account
 * in, and the screen closes once login succeeds. A single event object handles clicks and the
 * show-password checkbox, and the protocol checkbox is pre-checked and hidden when the init
 * result's isValroVan is off.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.contract.MobileRegistContract;
import com.valrovan.official.contract.impl.LoginPresenter;
import com.valrovan.official.contract.impl.MobileRegistPresenter;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.vo.UserBean;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileRegistActivity extends BaseActivity implements MobileRegistContract.View, LoginContract.View {

    private ImageButton mBackIbtn;

    private EditText mAccountEdt;
    private EditText mPswEdt;
    private CheckBox mPswChk;
    private EditText mCodeEdt;
    private Button mCodeBtn;
    private CheckBox mProtocalChk;
    private TextView mProtocalTxt;
    private Button mSubmitBtn;
    private TextView mAccountRegistTxt;// 账号注册
    private TextView mGuestTxt;

    private MobileRegistEvent mEvent = new MobileRegistEvent();
    /**
     * Obtained through getInstance rather than constructed, so it can outlive this activity;
     * onCreate rebinds it to this screen.
     */
    private MobileRegistContract.Presenter mPresenter = MobileRegistPresenter.getInstance(this, this);
    /**
     * Separate from the registration presenter; it performs the login after registration and
     * handles guest login.
     */
    private LoginContract.Presenter mLoginPresenter = new LoginPresenter(this, this);

    public static void startMobileRegist(Activity activity) {

        Intent intent = new Intent(activity, MobileRegistActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        mEvent.back();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(layout("ln4_mobile_regist"));
        this.setupViews();
        // The presenter is shared: answers go to the screen that opened last.
        mPresenter.refreshRegView(this);
        // Runs after setupViews because the presenter's SMS callbacks touch mCodeBtn.
        mPresenter.checkSmsState(MobileRegistPresenter.SMS_CODE_TYPE_REG);
    }

    private void setupViews() {
        this.mBackIbtn = findViewById(id("ln4_mobile_regist_back_ibtn"));

        this.mAccountEdt = findViewById(id("ln4_mobile_regist_accout_edt"));
        this.mPswEdt = findViewById(id("ln4_mobile_regist_psw_edt"));
        this.mPswChk = findViewById(id("ln4_mobile_regist_psw_chk"));
        this.mCodeEdt = findViewById(id("ln4_mobile_regist_code_edt"));
        this.mCodeBtn = findViewById(id("ln4_mobile_regist_code_btn"));
        this.mProtocalChk = findViewById(id("ln4_mobile_regist_protocal_chk"));
        this.mProtocalTxt = findViewById(id("ln4_mobile_regist_protocal_txt"));
        this.mSubmitBtn = findViewById(id("ln4_mobile_regist_submit_btn"));

        this.mAccountRegistTxt = findViewById(id("ln4_mobile_regist_account_regist_txt"));

        this.mGuestTxt = findViewById(id("ln4_mobile_regist_guest_txt"));

        this.mBackIbtn.setOnClickListener(mEvent);
        this.mPswChk.setOnCheckedChangeListener(mEvent);
        this.mCodeBtn.setOnClickListener(mEvent);
        this.mProtocalTxt.setOnClickListener(mEvent);
        this.mSubmitBtn.setOnClickListener(mEvent);
        this.mGuestTxt.setOnClickListener(mEvent);
        this.mAccountRegistTxt.setOnClickListener(mEvent);

        if (!ValroVanContext.initResultBean.isGuest) {
            mGuestTxt.setVisibility(View.GONE);
        }
        // When the protocol is hidden, the checkbox is forced checked, so isAgreeProto returns
        // true.
        if (!ValroVanContext.initResultBean.isValroVan) {
            mProtocalTxt.setText(this.string("ln4_mobile_regist_protocal_brief"));
            mProtocalChk.setChecked(true);
            mProtocalTxt.setVisibility(View.GONE);
            mProtocalChk.setVisibility(View.GONE);
        } else {
            mProtocalChk.setChecked(false);
        }
    }

    @Override
    public void sendSmsSucc(String account, boolean isUpdate) {
        // Stays disabled until smsCountDownFinish re-enables it.
        mCodeBtn.setEnabled(false);
    }

    @Override
    public void refeshSmsCountDown(int seconds) {
        // The padded seconds replace the label, e.g. 30 shows as "  30s  ".
        mCodeBtn.setText("  " + seconds + "s  ");
    }

    @Override
    public void smsCountDownFinish() {
        mCodeBtn.setText(this.string("ln4_mobile_regist_sms"));
        mCodeBtn.setEnabled(true);
    }

    @Override
    public boolean isAgreeProto() {
        // The presenter reads consent from this checkbox.
        return mProtocalChk.isChecked();
    }

    @Override
    public void regMobileSucc(String account, String password) {
        UserBean user = new UserBean();
        user.setAccount(account);
        user.setPassword(password);
        // Type 11 and the ext values are sent as-is; ext carries string values, "true" included,
        // not JSON booleans.
        user.setType(11);
        JSONObject ext = new JSONObject();
        try {
            ext.put("type", "mobile");
            ext.put("is_update", "true");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Registration is reported before the login starts, so a login failure does not cancel
        // this callback.
        CallbackHelper.onRegisterSuccess(account, ext);
        mLoginPresenter.doLogin(user);
    }

    @Override
    public void onLoginSuccess(UserBean user) {
        checkCert(user);
        finish();
    }

    private class MobileRegistEvent implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        void back() {
            // Unlike a plain finish, back opens the index screen before closing this one.
            IndexActivity.startIndex(MobileRegistActivity.this, false);
            MobileRegistActivity.this.finish();
        }

        void sendCode() {
            mPresenter.sendSmsCode(mAccountEdt.getText().toString());
        }

        void readProtocal() {
            // Without a successful init there is no protocol URL to show, so a toast is shown
            // instead.
            if (ValroVanContext.isInitSucc()) {
                NoticeDialogActivity.showWebDialog(MobileRegistActivity.this,
                        ValroVanContext.initResultBean.protocalUrl, null);
            } else {
                Toast.makeText(MobileRegistActivity.this,
                        MobileRegistActivity.this.string("ln4_mobile_regist_protocol_fail"), Toast.LENGTH_SHORT)
                        .show();
            }
        }

        void submit() {
            // The raw field texts go to the presenter unchecked; any validation happens there.
            mPresenter.regAccount(mAccountEdt.getText().toString(), mCodeEdt.getText().toString(),
                    mPswEdt.getText().toString());
        }

        void guestLogin() {
            mLoginPresenter.doGuestLogin();
        }

        void accountRegist() {
            AccountRegistActivity.startAccountRegist(MobileRegistActivity.this);
            // This screen closes once the account registration screen is started, so the two
            // screens are not stacked.
            MobileRegistActivity.this.finish();
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == mBackIbtn.getId()) {
                back();
            } else if (v.getId() == mCodeBtn.getId()) {
                sendCode();
            } else if (v.getId() == mProtocalTxt.getId()) {
                readProtocal();
            } else if (v.getId() == mSubmitBtn.getId()) {
                submit();
            } else if (v.getId() == mGuestTxt.getId()) {
                guestLogin();
            } else if (v.getId() == mAccountRegistTxt.getId()) {
                accountRegist();
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == mPswChk.getId()) {
                // Checked shows the password in plain text, unchecked masks it again.
                mPswEdt.setTransformationMethod(
                        isChecked ? HideReturnsTransformationMethod.getInstance()
                                : PasswordTransformationMethod.getInstance());
            }

        }

    }

}
