/*
 * Walks the SMS login from the phone screen to the code screen and checks the refusals, the
 * countdown display, a wrong code and a right code along the way. The second test stops the
 * backend so the first send fails, then restarts it and sends again while the countdown still
 * runs.
 */
package com.valrovan.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.valrovan.h5frame.MainActivity;
import com.valrovan.official.activity.CodeCountActivity;
import com.valrovan.official.activity.IndexActivity;
import com.valrovan.official.logic.SmsCountdownManager;
import com.valrovan.stub.Backend;

import org.junit.Test;

import java.time.Duration;

/** Job 6: SMS login from IndexActivity through CodeCountActivity. */
public class SmsLoginTest extends AccountTestCase {

    private static final String PHONE = "13800000006";

    @Test
    public void smsLogin() {
        MainActivity main = startGame();
        pageCall(main, "doLogin", "[]");
        IndexActivity index = next(IndexActivity.class);
        type(index, "ln5_index_phone_edt", PHONE);
        click(index, "ln5_index_next_btn");
        // The protocol box must be ticked before the phone number is accepted.
        toast("请勾选同意用户协议及隐私协议");
        tick(index, "ln5_account_regist_protocal_chk");
        click(index, "ln5_index_next_btn");

        CodeCountActivity screen = next(CodeCountActivity.class);
        String code = waitFor("sms", () -> backend.lastSmsCode(PHONE));
        toast("验证码已发送");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        long left = SmsCountdownManager.getInstance().getTimeLeft();
        // Ten seconds after a 60000 ms start leaves at most 50000; the lower bound allows up to
        // two more seconds to have passed before this point.
        assertTrue(String.valueOf(left), left > 48000 && left <= 50000);
        // Shown as whole seconds plus "s", e.g. 49000 gives "49s".
        assertEquals(left / 1000 + "s", text(screen, "ln5_phone_code_count"));

        // Raises the first digit by one, wrapping 9 to 0, so "483920" becomes "583920"; the rest
        // stays the same.
        String wrong = (char) ('0' + (code.charAt(0) - '0' + 1) % 10) + code.substring(1);
        // Typing the code starts the check; no button is tapped.
        type(screen, "ln5_phone_code_edittext", wrong);
        toast("验证码错误");
        type(screen, "ln5_phone_code_edittext", code);
        JsonObject done = pageCallback(main, "doLogin");
        assertEquals(0, done.get("status").getAsInt());
        assertEquals(PHONE, done.getAsJsonArray("params").get(0).getAsString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Once the countdown has run out, the resend link is shown.
        assertEquals(View.VISIBLE, view(screen, "ln5_phone_resend_code").getVisibility());
    }

    /** A code that failed to go out is sent on the next try, even while the countdown runs. */
    @Test
    public void failedSendIsSentOnTheNextTry() {
        IndexActivity index = enterPhone(startGame(), PHONE);
        // With the backend stopped, this send fails.
        backend.stop();
        click(index, "ln5_index_next_btn");
        next(CodeCountActivity.class);
        // The countdown starts even though the send failed, so the next try falls inside it.
        waitUntil("the failed send", () -> !SmsCountdownManager.getInstance().isFinished());

        // A new backend on the same port, which receives the second send.
        backend = Backend.start(Backend.DEFAULT_PORT);
        startGame();
        click(index, "ln5_index_next_btn");
        next(CodeCountActivity.class);
        waitFor("sms", () -> backend.lastSmsCode(PHONE));
    }
}
