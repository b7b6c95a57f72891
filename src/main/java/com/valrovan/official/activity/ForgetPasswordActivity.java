/*
 * Lets a user reset a forgotten password with an account, an SMS code and a new password, then
 * logs in with those new credentials. Every click goes through the inner ForgetPasswordEvent
 * listener, which hands code and reset requests to a ForgetPasswordPresenter. That presenter's
 * View callbacks drive the code button's countdown state and, on resetSuccess, pass the account
 * and password to a LoginPresenter. A successful login sets RESULT_FINISH and closes the screen.
 * Back, close and the system back key set RESULT_NULL instead, so the launching activity can tell
 * the two outcomes apart.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valrovan.official.contract.ForgetPasswordContract;
import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.contract.impl.ForgetPasswordPresenter;
import com.valrovan.official.contract.impl.LoginPresenter;
import com.valrovan.official.vo.UserBean;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity implements ForgetPasswordContract.View,LoginContract.View {
    
    private RelativeLayout mClosbtn;
    private RelativeLayout mBackIbtn;

    private EditText mAccountEdt;
    private EditText mPswEdt;
    private EditText mCodeEdt;

    private Button mCodeBtn;
    private Button mSubmitBtn;
    private RelativeLayout mPswCanSeeBtn;
    private ImageView mPswShowPswView;
    /**
     * Starts false to match the masked password field; psw_can_see_or_no flips it together with
     * the transformation and the eye icon, so the three stay in step.
     */
    private Boolean isPswCanSee = false;
    
    private ForgetPasswordEvent mEvent = new ForgetPasswordEvent();
    /**
     * Both presenters are built during field initialization, with this activity as context and
     * view, before onCreate has bound any views.
     */
    private ForgetPasswordContract.Presenter mPresenter = new ForgetPasswordPresenter(this,this);
    private LoginContract.Presenter mLoginPresenter = new LoginPresenter(this,this);

    /**
     * Uses startActivityForResult with REQUEST_CODE 11, so the caller gets RESULT_NULL or
     * RESULT_FINISH back when this screen closes.
     */
    public static void startForgetPassword(Activity activity){
        activity.startActivityForResult(new Intent(activity,ForgetPasswordActivity.class),REQUEST_CODE);
    }
    
    private class ForgetPasswordEvent implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
        
        @Override
        public void onClick(View v) {
            if(v.getId() == mBackIbtn.getId()) {
                back();
            }
            if(v.getId() == mClosbtn.getId()){
                back();
            }else if (v.getId() == mCodeBtn.getId()) {
                sendCode();
            } else if (v.getId() == mSubmitBtn.getId()) {
                submit();
            } else if (v.getId() == mPswCanSeeBtn.getId()) {
                psw_can_see_or_no();
            }
        }
    
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        }
    
        void psw_can_see_or_no() {
            // Each tap inverts the state: visible turns masked with PasswordTransformationMethod,
            // masked turns plain text with HideReturnsTransformationMethod, and the icon resource
            // is swapped to match.
            if (isPswCanSee) {//密码可见
                isPswCanSee = false;
                mPswEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mPswShowPswView.setBackgroundResource(ForgetPasswordActivity.this.drawable("ln5_psw_no_see"));
            } else {
                isPswCanSee = true;
                //do显示密码操作
                mPswEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mPswShowPswView.setBackgroundResource(ForgetPasswordActivity.this.drawable("ln5_psw_can_see"));
            }
        }
    
        void back(){
            // RESULT_NULL is 0, the same value as Activity.RESULT_CANCELED, so callers see an
            // ordinary cancellation.
            ForgetPasswordActivity.this.setResult(RESULT_NULL);
            ForgetPasswordActivity.this.finish();
        }
        
        void sendCode(){
            mPresenter.sendSmsCode(mAccountEdt.getText().toString());
        }
        
        void submit(){
            // Raw field texts go out unchecked, in the order account, code, new password; no
            // validation happens in this method.
            mPresenter.doReset(mAccountEdt.getText().toString(), mCodeEdt.getText().toString(),
                    mPswEdt.getText().toString());
        }
        
        void call(String number){
            systemCall(number);
        }
        
        /**
         * Copies txt to the clipboard and shows a toast of the localized copied notice with label
         * appended.
         */
        void copy(String txt, String label){
            systemCopy(txt);
            Toast.makeText(ForgetPasswordActivity.this, string("ln4_forget_password_copied") + label,
                    Toast.LENGTH_SHORT).show();
        }
        
    }

    protected static final int RESULT_NULL = 0;
    protected static final int RESULT_FINISH = 1;
    protected static final int REQUEST_CODE = 11;
    
    /**
     * Sends the system back key through the same back() as the on-screen buttons, so the result
     * code is set before the screen finishes.
     */
    @Override
    public void onBackPressed() {//重写对回退键的监听
        mEvent.back();
    }
    
    /**
     * @see com.valrovan.official.activity.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(this.layout("ln5_forget_password"));
        setupViews();
    }
    
    
    private void setupViews(){
        mBackIbtn = findViewById(id("ln5_forget_password_back_ibtn"));
        mClosbtn = findViewById(id("ln5_forget_password_close_ibtn"));

        mAccountEdt = findViewById(id("ln5_forget_password_accout_edt"));
        mPswEdt = findViewById(id("ln5_forget_password_psw_edt"));
        mCodeEdt = findViewById(id("ln5_forget_password_code_edt"));

        mCodeBtn = findViewById(id("ln5_forget_password_code_btn"));
        mSubmitBtn = findViewById(id("ln5_forget_password_submit_btn"));
        mPswCanSeeBtn = findViewById(id("ln5_forget_password_see"));
        mPswShowPswView = findViewById(id("ln5_forget_password_see_btn"));

        mBackIbtn.setOnClickListener(mEvent);
        mClosbtn.setOnClickListener(mEvent);
        mCodeBtn.setOnClickListener(mEvent);
        mSubmitBtn.setOnClickListener(mEvent);
        mPswCanSeeBtn.setOnClickListener(mEvent);
    }

    
    /**
     * 短信发送成功
     */
    @Override
    public void sendSmsSucc(){
        // Disabling the button blocks further code requests until smsCountDownFinish enables it
        // again.
        mCodeBtn.setEnabled(false);
    }
    
    @Override
    public void refeshSmsCountDown(int t){
        // Shows the remaining seconds padded with two spaces on each side; t = 45 displays "  45s
        // ".
        mCodeBtn.setText("  " + t + "s  ");
    }
    
    /**
     * 短信倒数结束
     */
    @Override
    public void smsCountDownFinish(){
        mCodeBtn.setText(string("ln4_forget_password_send_code"));
        mCodeBtn.setEnabled(true);
    }
    
    /**
     * Builds a UserBean from the reset account and new password, with type 11 passed as is, and
     * logs in through the login presenter so the user needn't retype them.
     */
    @Override
    public void resetSuccess(String accout, String psw){
        UserBean user = new UserBean();
        user.setAccount(accout);
        user.setPassword(psw);
        user.setType(11);
        mLoginPresenter.doLogin(user);
    }

    

    @Override
    public void onLoginSuccess(UserBean user) {
        // checkCert runs before the result is set and the activity finishes; RESULT_FINISH is 1.
        checkCert(user);
        setResult(RESULT_FINISH);
        ForgetPasswordActivity.this.finish();
    }

}
