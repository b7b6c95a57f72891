package com.valrovan.official;

import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valrovan.AppTestCase;
import com.valrovan.h5frame.MainActivity;
import com.valrovan.official.activity.IndexActivity;
import com.valrovan.official.activity.LoginActivity;
import com.valrovan.official.activity.MobileRegistActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Helpers shared by the official-layer job tests. */
abstract class AccountTestCase extends AppTestCase {

    /** The page's next callback under that name that differs from the one it had before. */
    static JsonObject newCallback(MainActivity main, String funcName, JsonObject old) {
        return waitFor("a new " + funcName, () -> {
            JsonObject c = pageCallback(main, funcName);
            return c.equals(old) ? null : c;
        });
    }

    static void toast(String text) {
        waitUntil("toast " + text, () -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    static String text(android.app.Activity screen, String id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    static void tick(android.app.Activity screen, String id) {
        ((CheckBox) view(screen, id)).setChecked(true);
    }

    /** Forgets the screens started so far. */
    static void drainStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /** The page asks for a login; the player opens the account login screen. */
    static LoginActivity openLogin(MainActivity main) {
        pageCall(main, "doLogin", "[]");
        click(next(IndexActivity.class), "ln5_index_account_btn");
        return next(LoginActivity.class);
    }

    /** The page asks for a login; the player agrees and enters a number for an SMS code. */
    static IndexActivity enterPhone(MainActivity main, String phone) {
        pageCall(main, "doLogin", "[]");
        IndexActivity index = next(IndexActivity.class);
        tick(index, "ln5_account_regist_protocal_chk");
        type(index, "ln5_index_phone_edt", phone);
        return index;
    }

    /** The page asks for a login; the game opens mobile registration; returns the page's callback. */
    JsonObject registerMobile(MainActivity main, String phone, String password) {
        pageCall(main, "doLogin", "[]");
        MobileRegistActivity.startMobileRegist(main);
        MobileRegistActivity reg = next(MobileRegistActivity.class);
        type(reg, "ln4_mobile_regist_accout_edt", phone);
        click(reg, "ln4_mobile_regist_code_btn");
        String code = waitFor("sms", () -> backend.lastSmsCode(phone));
        waitUntil("code button off", () -> !view(reg, "ln4_mobile_regist_code_btn").isEnabled());
        type(reg, "ln4_mobile_regist_code_edt", code);
        type(reg, "ln4_mobile_regist_psw_edt", password);
        tick(reg, "ln4_mobile_regist_protocal_chk");
        click(reg, "ln4_mobile_regist_submit_btn");
        return pageCallback(main, "doLogin");
    }
}
