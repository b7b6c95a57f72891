/*
 * Acts as the sign-in entry screen, where a user types a phone number, logs in as a guest or
 * switches to account login. A consent checkbox, cleared on every creation, must be ticked before
 * the next or guest actions go ahead. Flags in ValroVanContext.initResultBean decide whether the
 * logo, guest button and account button appear, and the launching intent decides whether the back
 * button shows. Cancelling with close or a double back press reports failure -102 through
 * CallbackHelper, and onLoginSuccess passes the user to checkCert and closes the screen.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.contract.impl.LoginPresenter;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.vo.UserBean;

/**
 * 进入sdk默认页面
 */
public class IndexActivity extends BaseActivity implements LoginContract.View{
    
    private EditText mAccountEdt;
    private Button mNextBtn;
    private Button mGuestLoginBtn;
    private RelativeLayout mCloseBtn;
    private RelativeLayout mBackBtn;
    private Button mAccountLoginBtn;
    private TextView mUserTxt;
    private TextView mProtocalTxt;
    private CheckBox mCheckBox;
    private ImageView mLogo;//ln logo

    private LoginContract.Presenter mLoginPres;
    
    /**
     * Read from the "showBackBtn" extra in onCreate, and false when that extra is absent.
     */
    private boolean showBackBtn = false;
    
    private IndexEventListener mEvent;
    
    /**
     * Started with plain startActivity, so no result code goes back to the caller.
     */
    public static void startIndex(Activity activity,Boolean ifShowBackBtn){
        Intent intent = new Intent(activity, IndexActivity.class);
        intent.putExtra("showBackBtn", ifShowBackBtn);
        activity.startActivity(intent);
    }
    
    /* (non-Javadoc)
     * @see com.valrovan.official.activity.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln5_index"));
        // The listener has to exist before setupViews attaches it; the presenter is only used from
        // clicks, so creating it after setupViews is enough.
        mEvent = new IndexEventListener();
        showBackBtn = getIntent().getBooleanExtra("showBackBtn", false);
        setupViews();
        mLoginPres = new LoginPresenter(this,this);
    }   
    
    
    @Override
    public void onBackPressed() {//重写对回退键的监听
        exitActivity();
    }


    private void setupViews(){
        mBackBtn = findViewById(id("ln5_index_back_btn"));
        if(showBackBtn){
            mBackBtn.setVisibility(View.VISIBLE);
        }else{
            mBackBtn.setVisibility(View.GONE);
        }
        mCloseBtn = findViewById(id("ln5_index_close_btn"));
        mAccountEdt = findViewById(id("ln5_index_phone_edt"));

        mNextBtn = findViewById(id("ln5_index_next_btn"));
        mGuestLoginBtn = findViewById(id("ln5_index_guest_btn"));
        mAccountLoginBtn = findViewById(id("ln5_index_account_btn"));
        mUserTxt = findViewById(id("ln5_account_index_user_txt"));
        mProtocalTxt = findViewById(id("ln5_account_index_protocal_txt"));

        mCheckBox = findViewById(id("ln5_account_regist_protocal_chk"));
        mLogo = findViewById(id("ln5_phone_index_logo"));

        // Consent is reset on every creation, so the user must tick it again each time this screen
        // opens.
        mCheckBox.setChecked(false);
        mBackBtn.setOnClickListener(mEvent);
        mCloseBtn.setOnClickListener(mEvent);
        mNextBtn.setOnClickListener(mEvent);
        mAccountLoginBtn.setOnClickListener(mEvent);
        mGuestLoginBtn.setOnClickListener(mEvent);
        mUserTxt.setOnClickListener(mEvent);
        mProtocalTxt.setOnClickListener(mEvent);
        // INVISIBLE rather than GONE keeps the logo's space in the layout, and the account button
        // gets the ln5_index_account_no_ln_btn background instead.
        if(ValroVanContext.initResultBean.isHideAllValroVan){//不显示乐牛logo
            mLogo.setVisibility(View.INVISIBLE);
            mAccountLoginBtn.setBackgroundResource(drawable("ln5_index_account_no_ln_btn")); 
        }
        // OR-ing in UNDERLINE_TEXT_FLAG keeps the paint's existing flags while adding the
        // underline.
        mUserTxt.getPaint().setFlags(mUserTxt.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);// 下划线
        mProtocalTxt.getPaint().setFlags(mProtocalTxt.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        if (!ValroVanContext.initResultBean.isGuest) {
            mGuestLoginBtn.setVisibility(View.GONE);
        }

        if(!ValroVanContext.initResultBean.isAccountLogin){
            mAccountLoginBtn.setVisibility(View.GONE);
        }
    }
    
    private class IndexEventListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if(v.getId() == mNextBtn.getId()){
                if(mCheckBox.isChecked()){
                    // The placeholder text counts as empty too. After that only length is checked,
                    // so a 9-character entry like 123456789 is rejected, and any 10 or more
                    // characters go on to CodeCountActivity.
                    if(mAccountEdt.getText().toString().equals("")||mAccountEdt.getText().toString().equals("请输入手机号码")){
                        Toast.makeText(IndexActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                    }else{
                            if(mAccountEdt.getText().toString().length()<10){
                                Toast.makeText(IndexActivity.this,"手机号码格式不正确",Toast.LENGTH_SHORT).show();
                            }else{
                                CodeCountActivity.startCodeCount(IndexActivity.this,mAccountEdt.getText().toString());
                            }
                    }
                }else{
                    Toast.makeText(IndexActivity.this,"请勾选同意用户协议及隐私协议",Toast.LENGTH_SHORT).show();
                }
            }else if(v.getId() == mAccountLoginBtn.getId()){
                LoginActivity.startLogin(IndexActivity.this,true);
            }else if(v.getId() == mGuestLoginBtn.getId()) {
                if (mCheckBox.isChecked()) {
                    mLoginPres.doGuestLogin();
                } else {
                    Toast.makeText(IndexActivity.this, "请勾选同意用户协议及隐私协议", Toast.LENGTH_SHORT).show();
                }
            }else if(v.getId() == mCloseBtn.getId()){
                // Close reports a cancelled login with code -102 before finishing, whereas the
                // back button just finishes with no callback.
                CallbackHelper.onLoginFailure(-102,string("ln4_index_cancel"));
                IndexActivity.this.finish();
            }else if(v.getId() == mBackBtn.getId()){
                IndexActivity.this.finish();
            }else if(v.getId() == mUserTxt.getId() || v.getId() == mProtocalTxt.getId()){
                readProtocal();
            }
        }
        
        
        
        void call(String phone){
            systemCall(phone);
        }
        
        /**
         * Copies the first argument to the clipboard and shows a toast of the localized copied
         * notice followed by content.
         */
        void copy(String stringId, String content){
            systemCopy(stringId);
            Toast.makeText(IndexActivity.this, string("ln4_index_copied") + content, Toast.LENGTH_SHORT).show();
        }
        
        
    }
    
    private long mExitTime;
    /**
     * Two presses within 2000 ms are needed to leave. mExitTime starts at 0, so the first press
     * always just shows the notice and records the time. A second press at +1500 ms reports -102
     * and finishes, while one at +2500 ms shows the notice again and restarts the window.
     */
    private void exitActivity() {
        if (System.currentTimeMillis() - mExitTime > 2000) {
            Toast.makeText(this, string("ln4_index_quit_notice"), Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            CallbackHelper.onLoginFailure(-102,string("ln4_index_cancel"));
            this.finish();
        }
    }

    
    @Override
    public void onLoginSuccess(UserBean user) {
        // No result is set here because this screen isn't started for a result; checkCert receives
        // the logged-in user before the screen closes.
        checkCert(user);
        IndexActivity.this.finish();
    }

    void readProtocal(){
        // The protocol URL comes from initResultBean, so it is only shown after initialization
        // succeeded; otherwise a failure toast appears.
        if(ValroVanContext.isInitSucc()){
            NoticeDialogActivity.showWebDialog(this,ValroVanContext.initResultBean.protocalUrl,null);
        }else{
            Toast.makeText(IndexActivity.this,string("ln4_account_regist_protocol_fail"),Toast.LENGTH_SHORT).show();
        }
    }
    
    
    
}
