/*
 * Walks the account login screen's checks and a successful login. A guest login supplies an
 * account and a password from the login response, then a logout clears the session. The login
 * screen opens with the account already filled in, rejects an empty password, an empty account and
 * a wrong password with toasts, and finally accepts the right one. The resulting doLogin callback
 * carries the same account and union uid as the guest's.
 */
package com.valrovan.official;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.valrovan.h5frame.MainActivity;
import com.valrovan.official.activity.LoginActivity;
import com.valrovan.official.common.ValroVanContext;

import org.junit.Test;

/** Job 5: account login from LoginActivity. */
public class AccountLoginTest extends AccountTestCase {

    @Test
    public void accountLogin() {
        MainActivity main = startGame();
        JsonObject guest = loginAsGuest(main);
        String account = ValroVanContext.currentUser.getAccount();
        String password = ValroVanContext.loginResponse.data.getPassword();
        pageCall(main, "logout", "[]");

        LoginActivity login = openLogin(main);
        // The account field starts with the guest account, which is why only the password is blank
        // on the first submit.
        assertEquals(account, text(login, "ln5_login_accout_edt"));
        click(login, "ln5_login_submit_btn");
        toast("密码不能为空");
        type(login, "ln5_login_accout_edt", "");
        type(login, "ln5_login_psw_edt", password);
        click(login, "ln5_login_submit_btn");
        toast("手机号/账号不能为空");

        type(login, "ln5_login_accout_edt", account);
        type(login, "ln5_login_psw_edt", password + "x");
        click(login, "ln5_login_submit_btn");
        toast("密码错误");

        type(login, "ln5_login_psw_edt", password);
        click(login, "ln5_login_submit_btn");
        // pageCallback would still return the guest's callback, so newCallback waits for a
        // different one.
        JsonObject done = newCallback(main, "doLogin", guest);
        assertEquals(0, done.get("status").getAsInt());
        assertEquals(account, done.getAsJsonArray("params").get(0).getAsString());
        // Parameter 1 matching the guest's shows the login reached the same user.
        assertEquals(guest.getAsJsonArray("params").get(1), done.getAsJsonArray("params").get(1));
    }
}
