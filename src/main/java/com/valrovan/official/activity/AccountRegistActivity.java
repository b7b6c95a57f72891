/*
 * Registration screen for an account name and password: AccountRegistEvent handles every click,
 * checks agreement and the form fields, and then asks AccountRegPresenter to register. On success,
 * regAccountSucc logs the new account in straight away through LoginPresenter, and onLoginSuccess
 * runs checkCert before closing the screen. The two password fields each have a visibility toggle
 * whose state is kept in a Boolean flag.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.AccountRegContract;
import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.contract.impl.AccountRegPresenter;
import com.valrovan.official.contract.impl.LoginPresenter;
import com.valrovan.official.vo.UserBean;

import java.util.regex.Pattern;

public class AccountRegistActivity extends BaseActivity implements AccountRegContract.View, LoginContract.View {
    private RelativeLayout mBackIbtn;
    private RelativeLayout mCloseBtn;
    private EditText mAccountEdt;
    private EditText mPswEdt;
    private EditText mPswSureEdt;
    private RelativeLayout mPswSee;
    private RelativeLayout mPswSureSee;
    private ImageView mPswSeeView;
    private ImageView mPswSureSeeView;
    private Button mSubmitBtn;
    private CheckBox mProtocalChk;
    private TextView mProtocalTxt;
    private TextView mUserTxt;

    /**
     * Track whether each password field currently shows plain text; each toggle method flips its
     * flag and updates its field to match.
     */
    private Boolean isPswCanSee = false;
    private Boolean isPswSureCanSee = false;

    /**
     * One listener instance serves all clickable views and decides by view id.
     */
    private AccountRegistEvent mEvent = new AccountRegistEvent();
    /**
     * Both presenters take this Activity twice, as context and as the view they report back to.
     */
    private AccountRegContract.Presenter mPresenter = new AccountRegPresenter(this, this);
    private LoginContract.Presenter mLoginPresenter = new LoginPresenter(this, this);

    /**
     * 启动
     *
     * @param activity
     */
    public static void startAccountRegist(Activity activity) {
        Intent intent = new Intent(activity, AccountRegistActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the event handler, which finishes the screen, rather than through
        // super.
        mEvent.back();
    }

    /* override */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(layout("ln5_account_regist"));

        setupViews();
    }

    /**
     * 初始化View控件
     */
    private void setupViews() {
        mBackIbtn = findViewById(id("ln5_account_regist_back_ibtn"));
        mCloseBtn = findViewById(id("ln5_account_regist_close_ibtn"));
        mAccountEdt = findViewById(id("ln5_account_regist_accout_edt"));
        mPswEdt = findViewById(id("ln5_account_regist_psw_edt"));
        mPswSee = findViewById(id("ln5_account_regist_password_see"));
        mPswSeeView = findViewById(id("ln5_account_regist_password_see_btn"));
        mPswSureEdt = findViewById(id("ln5_account_regist_sure_psw_edt"));
        mPswSureSee = findViewById(id("ln5_account_regist_sure_password_see"));
        mPswSureSeeView = findViewById(id("ln5_account_regist_sure_password_see_btn"));
        mSubmitBtn = findViewById(id("ln5_account_regist_submit_btn"));
        mProtocalChk = findViewById(id("ln5_account_regist_protocal_chk"));
        mUserTxt = findViewById(id("ln5_account_regist_user_txt"));
        mProtocalTxt = findViewById(id("ln5_account_regist_protocal_txt"));

        mBackIbtn.setOnClickListener(mEvent);
        mCloseBtn.setOnClickListener(mEvent);
        mPswSee.setOnClickListener(mEvent);
        mPswSureSee.setOnClickListener(mEvent);
        mProtocalTxt.setOnClickListener(mEvent);
        mUserTxt.setOnClickListener(mEvent);
        mSubmitBtn.setOnClickListener(mEvent);

        // 设置下划线
        mUserTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mProtocalTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The value is read here but not used anywhere in this class.
        boolean isGuest = ValroVanContext.initResultBean.isGuest;

        // When isValroVan is set the agreement box starts unticked, so the user has to tick it
        // before submit will register.
        if (ValroVanContext.initResultBean.isValroVan) {
            mProtocalChk.setChecked(false);
        }
    }

    /**
     * 密码是否可见
     */
    void psw_can_see_or_no() {
        if (isPswCanSee) {
            isPswCanSee = false;
            //此时密码不可见
            mPswEdt.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            mPswSeeView.setBackgroundResource(drawable("ln5_psw_no_see"));//设置图片
        } else {
            isPswCanSee = true;
            mPswEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPswSeeView.setBackgroundResource(drawable("ln5_psw_can_see"));//设置图片
        }
    }

    void psw_sure_can_see_or_no() {
        if (isPswSureCanSee) {
            isPswSureCanSee = false;
            //此时密码不可见
            mPswSureEdt.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            mPswSureSeeView.setBackgroundResource(drawable("ln5_psw_no_see"));//设置图片
        } else {
            isPswSureCanSee = true;
            mPswSureEdt.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            mPswSureSeeView.setBackgroundResource(drawable("ln5_psw_can_see"));//设置图片
        }
    }

    /* AccountRegContract.View Start */
    @Override
    public boolean isAgreeProto() {
        return mProtocalChk.isChecked();
    }

    @Override
    public void regAccountSucc(String account, String pwsd) {
        // Builds the login request from the account and password that were just registered, with
        // type 11, so the user is logged in without entering them again.
        UserBean userBean = new UserBean();
        userBean.setAccount(account);
        userBean.setPassword(pwsd);
        userBean.setType(11);
        mLoginPresenter.doLogin(userBean);
    }
    /* AccountRegContract.View End */

    /* LoginContract.View Start */
    @Override
    public void onLoginSuccess(UserBean loginUser) {
        // checkCert receives the user before the screen finishes, so any follow-up it starts is
        // launched from this still-live Activity.
        checkCert(loginUser);
        finish();
    }

    /**
     * 判断是否是纯数字
     */
    private boolean isNumeric(String str) {
        // The pattern allows zero or more digits, so it also matches an empty string; submit
        // rejects empty names before this check.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    private class AccountRegistEvent implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        }

        @Override
        public void onClick(View v) {
            // Ids are compared one by one, and the first match wins.
            if (v.getId() == mBackIbtn.getId()) {
                back();
            } else if (v.getId() == mCloseBtn.getId()) {
                finish();
            } else if (v.getId() == mProtocalTxt.getId() || v.getId() == mUserTxt.getId()) {
                readProtocal();
            } else if (v.getId() == mSubmitBtn.getId()) {
                // The agreement box is checked again here so nothing is sent to the presenter
                // until it is ticked.
                if (mProtocalChk.isChecked()) {
                    // 快速注册
                    submit();
                } else {
                    Toast.makeText(AccountRegistActivity.this, "请勾选同意用户协议及隐私协议", Toast.LENGTH_SHORT).show();
                }
            } else if (v.getId() == mPswSee.getId()) {
                psw_can_see_or_no();
            } else if (v.getId() == mPswSureSee.getId()) {
                psw_sure_can_see_or_no();
            }
        }

        void back() {
            finish();
        }

        void readProtocal() {
            // The protocol address comes from the init result, so it is opened only after init has
            // succeeded; otherwise a toast is shown.
            if (ValroVanContext.isInitSucc()) {
                NoticeDialogActivity.showWebDialog(AccountRegistActivity.this, ValroVanContext.initResultBean.protocalUrl, null);
            } else {
                Toast.makeText(AccountRegistActivity.this, string("ln4_account_regist_protocol_fail"), Toast.LENGTH_SHORT).show();
            }
        }

        void guestLogin() {
            mLoginPresenter.doGuestLogin();
        }

        void mobileRegist() {
            MobileRegistActivity.startMobileRegist(AccountRegistActivity.this);
            finish();
        }

        void submit() {
            // Each field is rejected when it is empty or equal to its hint text. Checks run in
            // order: account, password, confirmation, match, then the all-digit rule, and only the
            // first failure is shown.
            if (mAccountEdt.getText().toString().equals("") || mAccountEdt.getText().toString().equals(string("ln4_account_regist_account_hint"))) {
                Toast.makeText(AccountRegistActivity.this, "账号不能为空", Toast.LENGTH_SHORT).show();
            } else if (mPswEdt.getText().toString().equals("") || mPswEdt.getText().toString().equals("请输入登录密码")) {
                Toast.makeText(AccountRegistActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
            } else if (mPswSureEdt.getText().toString().equals("") || mPswSureEdt.getText().toString().equals("请再次输入您的登录密码")) {
                Toast.makeText(AccountRegistActivity.this, "再次确认密码不能为空", Toast.LENGTH_SHORT).show();
            } else if (!mPswEdt.getText().toString().equals(mPswSureEdt.getText().toString())) {
                Toast.makeText(AccountRegistActivity.this, "两次输入的密码不一致，请检查", Toast.LENGTH_SHORT).show();
            } else if (isNumeric(mAccountEdt.getText().toString())) {
                Toast.makeText(AccountRegistActivity.this, "账号需同时拥有字母和数字", Toast.LENGTH_SHORT).show();
            } else {
                mPresenter.regAccount(mAccountEdt.getText().toString(), mPswEdt.getText().toString());
            }
        }
    }
}
