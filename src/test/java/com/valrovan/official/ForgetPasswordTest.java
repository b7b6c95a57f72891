/*
 * Resets a forgotten password by SMS and checks the result. A mobile registration creates the
 * account, then a logout is followed by a request for a reset code. An unregistered number is
 * refused first, and a five-digit code is rejected. The reset then logs in with the new password,
 * and the old password is refused afterwards.
 */
package com.valrovan.official;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.valrovan.h5frame.MainActivity;
import com.valrovan.official.activity.ForgetPasswordActivity;
import com.valrovan.official.activity.LoginActivity;

import org.junit.Test;

/** Job 9: a forgotten password is reset by SMS; the new one logs in, the old one is refused. */
public class ForgetPasswordTest extends AccountTestCase {

    private static final String PHONE = "13800000009";

    @Test
    public void resetPassword() {
        MainActivity main = startGame();
        // first is kept so that newCallback can tell the reset login's callback apart from the
        // registration's.
        JsonObject first = registerMobile(main, PHONE, "oldpass1");
        pageCall(main, "logout", "[]");

        click(openLogin(main), "ln5_login_forget_psw_btn");
        ForgetPasswordActivity forget = next(ForgetPasswordActivity.class);
        type(forget, "ln5_forget_password_accout_edt", "13900000000");
        click(forget, "ln5_forget_password_code_btn");
        toast("该手机号未注册");
        type(forget, "ln5_forget_password_accout_edt", PHONE);
        click(forget, "ln5_forget_password_code_btn");
        // lastSmsCode still holds the registration code at this point, so the wait below only
        // accepts a different one.
        String old = backend.lastSmsCode(PHONE);
        String code = waitFor("sms", () -> old.equals(backend.lastSmsCode(PHONE)) ? null : backend.lastSmsCode(PHONE));
        waitUntil("code button off", () -> !view(forget, "ln5_forget_password_code_btn").isEnabled());
        // Only a 6-digit code is accepted, so a 5-digit code is refused before anything is sent.
        type(forget, "ln5_forget_password_code_edt", "12345");
        click(forget, "ln5_forget_password_submit_btn");
        toast("请输入6位数字验证码");
        type(forget, "ln5_forget_password_code_edt", code);
        type(forget, "ln5_forget_password_psw_edt", "newpass1");
        click(forget, "ln5_forget_password_submit_btn");

        JsonObject done = newCallback(main, "doLogin", first);
        assertEquals(0, done.get("status").getAsInt());
        assertEquals(PHONE, done.getAsJsonArray("params").get(0).getAsString());

        pageCall(main, "logout", "[]");
        LoginActivity login = openLogin(main);
        // Only the password is typed, so this relies on the login screen filling in the last
        // account.
        type(login, "ln5_login_psw_edt", "oldpass1");
        click(login, "ln5_login_submit_btn");
        toast("密码错误");
    }
}
