/*
 * Registers players through the account and mobile screens, and checks that each success reaches
 * the page as a doLogin callback with status 0 and the new name as its first param. The account
 * test walks one refusal per input rule before a valid submit, then submits the same name again to
 * get the duplicate refusal. Two mobile tests first visit the SMS login screen, to check that
 * registration still works after it and that a login code sent to a number does not count as a
 * registration code.
 */
package com.valrovan.official;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.valrovan.h5frame.MainActivity;
import com.valrovan.official.activity.AccountRegistActivity;
import com.valrovan.official.activity.CodeCountActivity;
import com.valrovan.official.activity.MobileRegistActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 7 and 8: account and mobile registration log the new player in. */
public class RegistrationTest extends AccountTestCase {

    private static final String PHONE = "13800000008";

    /**
     * Fills the three fields and taps submit; a non-null toast must then appear, while null leaves
     * success to be judged by the caller.
     */
    private static void submit(AccountRegistActivity reg, String account, String psw, String sure, String toast) {
        type(reg, "ln5_account_regist_accout_edt", account);
        type(reg, "ln5_account_regist_psw_edt", psw);
        type(reg, "ln5_account_regist_sure_psw_edt", sure);
        click(reg, "ln5_account_regist_submit_btn");
        if (toast != null) {
            toast(toast);
        }
    }

    @Test
    public void accountRegistration() {
        MainActivity main = startGame();
        click(openLogin(main), "ln5_register_txt");
        AccountRegistActivity reg = next(AccountRegistActivity.class);
        // With the protocol box unticked, even valid input is refused first.
        submit(reg, "player01", "secret1", "secret1", "请勾选同意用户协议及隐私协议");
        tick(reg, "ln5_account_regist_protocal_chk");
        submit(reg, "", "secret1", "secret1", "账号不能为空");
        submit(reg, "player01", "secret1", "secret2", "两次输入的密码不一致，请检查");
        submit(reg, "12345678", "secret1", "secret1", "账号需同时拥有字母和数字");
        submit(reg, "player01", "123", "123", "密码长度为6-20位");
        // Valid input: no toast is checked here; the doLogin callback below proves the
        // registration.
        submit(reg, "player01", "secret1", "secret1", null);

        JsonObject done = pageCallback(main, "doLogin");
        assertEquals(0, done.get("status").getAsInt());
        assertEquals("player01", done.getAsJsonArray("params").get(0).getAsString());

        // A fresh screen built directly, with the box ticked again, so the same name can be
        // submitted a second time.
        AccountRegistActivity again = Robolectric.buildActivity(AccountRegistActivity.class).setup().get();
        tick(again, "ln5_account_regist_protocal_chk");
        submit(again, "player01", "secret2", "secret2", "账号已存在");
    }

    @Test
    public void mobileRegistration() {
        JsonObject done = registerMobile(startGame(), PHONE, "secret8");
        assertEquals(0, done.get("status").getAsInt());
        assertEquals(PHONE, done.getAsJsonArray("params").get(0).getAsString());
    }

    /** The SMS screen made the shared registration presenter first. */
    @Test
    public void mobileRegistrationAfterSmsScreen() {
        MainActivity main = startGame();
        // Opens the SMS screen and backs out of it before registering.
        click(enterPhone(main, "13800000009"), "ln5_index_next_btn");
        click(next(CodeCountActivity.class), "ln5_phone_code_back_btn");

        assertEquals(0, registerMobile(main, PHONE, "secret8").get("status").getAsInt());
    }

    /** A login code just sent to the number is no registration code: one is sent. */
    @Test
    public void registrationCodeFollowsALoginCode() {
        MainActivity main = startGame();
        click(enterPhone(main, PHONE), "ln5_index_next_btn");
        next(CodeCountActivity.class);
        // Remembers the login code so the registration code can be told apart from it.
        String login = waitFor("the login code", () -> backend.lastSmsCode(PHONE));

        MobileRegistActivity.startMobileRegist(main);
        MobileRegistActivity reg = next(MobileRegistActivity.class);
        type(reg, "ln4_mobile_regist_accout_edt", PHONE);
        click(reg, "ln4_mobile_regist_code_btn");
        // Passes only once the backend's last code for the number differs from the login code, so
        // a new code must have been sent.
        waitUntil("a registration code", () -> !login.equals(backend.lastSmsCode(PHONE)));
    }
}
