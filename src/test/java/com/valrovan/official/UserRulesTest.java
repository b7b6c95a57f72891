/*
 * Runs each UserManager check over inputs it must accept and inputs it must refuse, and checks the
 * exact refusal text.
 */
package com.valrovan.official;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import com.valrovan.AppTestCase;
import com.valrovan.official.logic.UserManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Function;

/** UserManager's input checks, which the login, registration and reset screens rest on. */
public class UserRulesTest extends AppTestCase {

    /**
     * Uses each input as the assertion message, so a failure names the string; every refusal must
     * carry exactly the given text.
     */
    private static void check(Function<String, Pair<Boolean, String>> rule, String refusal, String[] ok, String... bad) {
        for (String s : ok) {
            assertEquals(s, true, rule.apply(s).first);
        }
        for (String s : bad) {
            Pair<Boolean, String> r = rule.apply(s);
            assertEquals(s, false, r.first);
            assertEquals(refusal, r.second);
        }
    }

    private static UserManager users() {
        return UserManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void phoneNumber() {
        // Refused: null, empty, ten or twelve digits, a leading 2, a letter and a leading space.
        check(users()::checkPhoneNo, "请输入正确的11位手机号码", new String[]{"13800000000", "19999999999"},
                null, "", "1380000000", "138000000000", "23800000000", "1380000000a", " 13800000000");
    }

    @Test
    public void smsCode() {
        check(users()::checkPhoneAuthCode, "请输入6位数字验证码", new String[]{"000000", "123456"},
                null, "", "12345", "1234567", "12345a", "12 456");
    }

    @Test
    public void password() {
        // Only the length counts: symbols pass, and 5 or 21 characters fail.
        check(users()::checkPassword, "密码长度为6-20位", new String[]{"abc12!", "12345678901234567890"},
                null, "", "12345", "123456789012345678901");
    }

    @Test
    public void account() {
        // Letters alone pass this rule; an underscore, a space or Chinese characters fail, even at
        // six characters.
        check(users()::checkAccount, "账号为6-20位字母或数字", new String[]{"abc123", "ABCdef", "a2345678901234567890"},
                null, "abc12", "a23456789012345678901", "abc_123", "abc 123", "用户名字六个");
    }
}
