/*
 * Runs the SMS-code login screen: startCodeCount passes the phone number as an extra, and onCreate
 * builds the views, asks the registration presenter to refresh and check SMS state, and sends a
 * code at once. A hidden-cursor EditText drives six digit boxes, and when the text reaches six
 * characters the keyboard is hidden and LoginPresenter.doSmsLogin receives the phone number and
 * code. Presenter callbacks update the countdown, bring back the resend button when it ends, and
 * show a toast for each send result. A successful login runs checkCert and then finishes.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.contract.MobileRegistContract;
import com.valrovan.official.contract.impl.LoginPresenter;
import com.valrovan.official.contract.impl.MobileRegistPresenter;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.vo.UserBean;

import java.util.ArrayList;
import java.util.List;

public class CodeCountActivity extends BaseActivity implements MobileRegistContract.View, LoginContract.View {
    /**
     * 返回按钮
     */
    private RelativeLayout mBackBtn;

    /**
     * 关闭按钮
     */
    private RelativeLayout mCloseBtn;

    /**
     * 用户手机号码
     */

    private TextView mPhoneTxt;

    /**
     * 倒计时容器
     */

    private RelativeLayout mCountTxtLay;

    /**
     * 倒计时的UI
     */

    private TextView mCountTxt;

    /**
     * 重新获取验证码的按钮
     */
    private Button mReSendCodeBtn;

    /**
     * Read from the "phoneNum" extra in onCreate; it is null if the extra is missing.
     */
    private String phoneNumber;

    /**
     * The list order is the box order, so character i of the input is shown in box i.
     */
    private List<TextView> mTextViewList = new ArrayList<TextView>();

    private MobileRegistContract.Presenter mPresenter;

    private LoginContract.Presenter mLoginPresenter;

    private EditText editText;

    private TextView textView1, textView2, textView3, textView4, textView5, textView6;

    private CodeCountEventListener mEvent = new CodeCountEventListener();

    private Toast toast;

    /**
     * Both presenters are made at construction so they already exist when onCreate calls them; the
     * registration presenter comes from getInstance rather than a new instance.
     */
    public CodeCountActivity() {
        mPresenter = MobileRegistPresenter.getInstance(this, this);
        mLoginPresenter = new LoginPresenter(this, this);
    }

    public static void startCodeCount(Activity activity, String phoneNumber) {
        Intent intent = new Intent(activity, CodeCountActivity.class);
        intent.putExtra("phoneNum", phoneNumber);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln5_phone_code"));
        phoneNumber = getIntent().getStringExtra("phoneNum");
        setupViews();
        mPresenter.refreshRegView(this);
        // The code check uses the login SMS type, and the first code is sent before any user
        // action.
        mPresenter.checkSmsState(MobileRegistPresenter.SMS_CODE_TYPE_LOGIN);
        sendCode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing again on resume updates the view after the screen returns to the foreground.
        mPresenter.refreshRegView(this);
    }

    private void setupViews() {
        mBackBtn = findViewById(id("ln5_phone_code_back_btn"));
        mCloseBtn = findViewById(id("ln5_phone_code_close_btn"));
        mPhoneTxt = findViewById(id("ln5_phone_code_user_phone"));
        mCountTxtLay = findViewById(id("ln5_phone_code_txt_layout"));
        mCountTxt = findViewById(id("ln5_phone_code_count"));
        mReSendCodeBtn = findViewById(id("ln5_phone_resend_code"));

        editText = findViewById(id("ln5_phone_code_edittext"));

        textView1 = findViewById(id("ln5_phone_code_text_view1"));
        textView2 = findViewById(id("ln5_phone_code_text_view2"));
        textView3 = findViewById(id("ln5_phone_code_text_view3"));
        textView4 = findViewById(id("ln5_phone_code_text_view4"));
        textView5 = findViewById(id("ln5_phone_code_text_view5"));
        textView6 = findViewById(id("ln5_phone_code_text_view6"));

        mTextViewList.add(textView1);
        mTextViewList.add(textView2);
        mTextViewList.add(textView3);
        mTextViewList.add(textView4);
        mTextViewList.add(textView5);
        mTextViewList.add(textView6);

        // The cursor is hidden because the six boxes, not the field itself, show the digits.
        editText.setCursorVisible(false);

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // With empty input every box shows "-" in the hint color.
                if (s.toString().length() == 0 || s.equals(null)) {

                    for (TextView text : mTextViewList) {
                        text.setText("-");
                        text.setTextColor(getContext().getResources().getColor(ResourcesUtil.get().getColor("ln5sdk_edit_hint_txt")));
                    }

                } else {

                    // All boxes are reset first so that deleted digits go back to "-"; then the
                    // first length boxes are filled. Example: "123" shows 1, 2, 3 in the text
                    // color and "-" in boxes 4 to 6.
                    for (TextView text : mTextViewList) {
                        text.setText("-");
                        text.setTextColor(getContext().getResources().getColor(ResourcesUtil.get().getColor("ln5sdk_edit_hint_txt")));
                    }

                    for (int i = s.toString().length(); i > 0; i--) {
                        String num_str = String.valueOf(s.toString().charAt(i - 1));
                        mTextViewList.get(i - 1).setText(num_str);
                        mTextViewList.get(i - 1).setTextColor(getContext().getResources().getColor(ResourcesUtil.get().getColor("ln5sdk_edit_txt")));
                    }
                }

                // The login fires each time the text becomes six characters long, so deleting and
                // retyping the last digit sends another login.
                if (s.toString().length() == 6) {
                    hideKeyboard();
                    UserBean userBean = new UserBean();
                    userBean.setAccount(phoneNumber);
                    userBean.setSms_code(s.toString());
                    mLoginPresenter.doSmsLogin(userBean);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        mBackBtn.setOnClickListener(mEvent);
        mCloseBtn.setOnClickListener(mEvent);
        mReSendCodeBtn.setOnClickListener(mEvent);

        mPhoneTxt.setText(phoneNumber);
    }

    private class CodeCountEventListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Back and close both just finish without telling the presenter.
            if (view.getId() == mBackBtn.getId()) {
                finish();
            } else if (view.getId() == mCloseBtn.getId()) {
                finish();
            } else if (view.getId() == mReSendCodeBtn.getId()) {
                sendCode();

            }
        }

    }

    /**
     * Hides the keyboard only when the input manager is active and a focused view with a window
     * token exists.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && this.getCurrentFocus() != null) {
            if (this.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏键盘
            }
        }
    }

    /**
     * The resend button stays hidden and the countdown shown until smsCountDownFinish swaps them
     * back.
     */
    private void sendCode() {
        mPresenter.sendSmsCodeForLogin(phoneNumber);
        mReSendCodeBtn.setVisibility(View.GONE);
        mCountTxtLay.setVisibility(View.VISIBLE);
    }

    /**
     * The msg argument is not shown; allowNext only chooses between the sent toast and the
     * too-frequent toast.
     */
    @Override
    public void sendSmsSucc(String msg, boolean allowNext) {
        if (allowNext) {
            toast = Toast.makeText(this, "验证码已发送", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            toast = Toast.makeText(this, "验证码发放过于频繁，请稍后再试", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * The presenter supplies the remaining count, shown with an "s" suffix.
     */
    @Override
    public void refeshSmsCountDown(int time) {
        mCountTxt.setText(time + "s");
    }

    @Override
    public void smsCountDownFinish() {
        mCountTxtLay.setVisibility(View.GONE);
        mReSendCodeBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Left empty because this screen only logs in by SMS and never registers.
     */
    @Override
    public void regMobileSucc(String userName, String pwd) {

    }

    /**
     * checkCert runs before finish so that any certification step starts from the logged-in
     * result.
     */
    @Override
    public void onLoginSuccess(UserBean res) {

        checkCert(res);
        finish();
    }

    /**
     * Always reports that the protocol was not agreed.
     */
    @Override
    public boolean isAgreeProto() {
        return false;
    }

    @Override
    public void showError(String result) {
        super.showError(result);
    }
}
