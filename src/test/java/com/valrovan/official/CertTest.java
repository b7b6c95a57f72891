/*
 * Covers the identity check that anti-addiction adds after a login. certScreen runs a guest login
 * through the save-account confirmation to CertActivity. A valid name and ID number then complete
 * the login, and closing the screen or pressing back also completes it. A direct
 * CertActivity.showCertUI test checks that a repeat call whose last flag is set shows the time
 * left on the screen that is already open.
 */
package com.valrovan.official;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.valrovan.h5frame.MainActivity;
import com.valrovan.official.activity.CertActivity;
import com.valrovan.official.activity.IndexActivity;
import com.valrovan.official.activity.SaveAccountActivity;
import com.valrovan.official.common.ValroVanContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 11: with anti-addiction on, an uncertified player passes CertActivity before the login completes. */
public class CertTest extends AccountTestCase {

    /**
     * The protocol box must be ticked before the guest button can log in.
     */
    private CertActivity certScreen(MainActivity main) {
        pageCall(main, "doLogin", "[]");
        IndexActivity index = next(IndexActivity.class);
        tick(index, "ln5_account_regist_protocal_chk");
        click(index, "ln5_index_guest_btn");
        click(next(SaveAccountActivity.class), "ln_save_account_confirm_btn");
        return next(CertActivity.class);
    }

    @Test
    public void validIdCompletesLogin() {
        // Anti-addiction is turned on before the game starts, because the certification screen
        // only follows the login when it is on.
        backend.setAntiAddiction(true);
        MainActivity main = startGame();
        CertActivity cert = certScreen(main);
        // A number with no name is rejected for the name first.
        type(cert, "lnfusion_cert_num_edt", "110105199003070015");
        click(cert, "lnfusion_cert_submit_btn");
        toast("真实姓名不能为空");
        type(cert, "lnfusion_cert_name_edt", "张三");
        // This number differs from the valid one in a single digit and is rejected as incorrect.
        type(cert, "lnfusion_cert_num_edt", "110105199013070015");
        click(cert, "lnfusion_cert_submit_btn");
        toast("身份证号码不正确");
        type(cert, "lnfusion_cert_num_edt", "110105199003070015");
        click(cert, "lnfusion_cert_submit_btn");

        assertEquals(0, pageCallback(main, "doLogin").get("status").getAsInt());
        // A successful certification leaves force_cert_status at 2.
        assertEquals(2, ValroVanContext.certResult.getForce_cert_status());
    }

    @Test
    public void closingAllowsOnlinePlay() {
        backend.setAntiAddiction(true);
        MainActivity main = startGame();
        // Closing the screen still completes the login, and the callback carries the current
        // account.
        click(certScreen(main), "lnfusion_cert_close_ibtn");
        assertEquals(ValroVanContext.currentUser.getAccount(),
                pageCallback(main, "doLogin").getAsJsonArray("params").get(0).getAsString());
    }

    @Test
    public void backKeyAllowsOnlinePlay() {
        backend.setAntiAddiction(true);
        MainActivity main = startGame();
        certScreen(main).onBackPressed();
        assertEquals(0, pageCallback(main, "doLogin").get("status").getAsInt());
    }

    /** A repeat call to the open screen that asks for the time left shows it. */
    @Test
    public void repeatCallShowsTheTimeLeft() {
        // A bare Activity is enough to host showCertUI, and the started intent is fed into a
        // controller by hand.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        CertActivity.showCertUI(game, "试玩", 1000, 875, false, false);
        ActivityController<CertActivity> cert = Robolectric.buildActivity(CertActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // With the last flag false, the time line stays hidden.
        assertEquals(View.GONE, view(cert.get(), "lnfusion_show_time").getVisibility());

        CertActivity.showCertUI(game, "试玩", 1000, 875, false, true);
        // newIntent delivers the second call to the same CertActivity instance.
        cert.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(View.VISIBLE, view(cert.get(), "lnfusion_show_time").getVisibility());
        // The expected 2 minutes 5 seconds equals 1000 minus 875 seconds.
        assertEquals("剩余可试玩时间2分5秒", text(cert.get(), "lnfusion_show_time"));
    }
}
