/*
 * Checks how a kept login token is reused. After a guest login, a second doLogin goes through
 * AutoLoginActivity and the save-account confirmation. It ends with the same account and union uid
 * but a new token. If the token is no longer current, the auto login shows a toast and opens the
 * login screen. After a logout, doLogin opens IndexActivity instead.
 */
package com.valrovan.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valrovan.h5frame.MainActivity;
import com.valrovan.official.activity.AutoLoginActivity;
import com.valrovan.official.activity.IndexActivity;
import com.valrovan.official.activity.LoginActivity;
import com.valrovan.official.activity.SaveAccountActivity;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.oknet.OkHttpUtil;
import com.valrovan.official.oknet.NetMsgHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 10 and 13: the second login is automatic with the kept token, until a logout. */
public class AutoLoginTest extends AccountTestCase {

    @Test
    public void secondLoginIsAutomatic() {
        MainActivity main = startGame();
        JsonObject guest = loginAsGuest(main);
        JsonArray first = guest.getAsJsonArray("params");
        pageCall(main, "doLogin", "[]");
        next(AutoLoginActivity.class);
        click(next(SaveAccountActivity.class), "ln_save_account_confirm_btn");
        JsonArray second = newCallback(main, "doLogin", guest).getAsJsonArray("params");
        assertEquals(first.get(0), second.get(0));
        assertEquals(first.get(1), second.get(1));
        // Only parameter 2, the token, changes between the two logins.
        assertNotEquals(first.get(2), second.get(2));
    }

    @Test
    public void refusedTokenOpensLogin() throws Exception {
        MainActivity main = startGame();
        loginAsGuest(main);
        String account = ValroVanContext.currentUser.getAccount();
        // the same account logs in elsewhere, so the kept token is no longer its current one
        OkHttpUtil.getInstance(main).doPost(NetMsgHandler.createLoginRequest(account,
                ValroVanContext.loginResponse.data.getPassword()));
        pageCall(main, "doLogin", "[]");
        next(AutoLoginActivity.class);
        toast("登录已失效，请重新登录");
        // The fallback login screen opens with the account already filled in.
        assertEquals(account, text(next(LoginActivity.class), "ln5_login_accout_edt"));
    }

    @Test
    public void logout() {
        MainActivity main = startGame();
        loginAsGuest(main);
        pageCall(main, "logout", "[]");
        assertEquals(0, pageCallback(main, "logout").get("status").getAsInt());
        // Screens started by the earlier login are drained so the next read returns the one this
        // doLogin starts.
        drainStarted();
        pageCall(main, "doLogin", "[]");
        assertEquals(IndexActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }
}
