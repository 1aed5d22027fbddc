/*
 * Covers password reset through ForgetPassWord, using the type, tap, tapShows, text and awaitToast
 * helpers from RegistTest. The first test opens the screen from Login for a result and requests an
 * SMS code. It reads that code back from the backend stub and resets the password. It then returns
 * RESULT_OK to Login and logs in with the filled-in fields. The second test walks the form checks
 * and two server refusals without changing the stored password.
 */
package com.user.dogoingforcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.user.dogoingforcar.activity.ForgetPassWord;
import com.user.dogoingforcar.activity.Login;
import com.user.dogoingforcar.utils.PreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.user.dogoingforcar.RegistTest.awaitToast;
import static com.user.dogoingforcar.RegistTest.tap;
import static com.user.dogoingforcar.RegistTest.tapShows;
import static com.user.dogoingforcar.RegistTest.text;
import static com.user.dogoingforcar.RegistTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ForgetPassWordTest extends AppTestBase {

    // From Login, reset code, new password set, Login filled in, and the new password logs in.
    @Test
    public void resetsPasswordAndNewOneLogsIn() {
        Login login = start(Login.class);
        tap(login, "忘记密码");
        // The intent is kept because receiveResult later needs this same intent to deliver the
        // result to Login.
        Intent open = shadowOf(login).getNextStartedActivityForResult().intent;
        ForgetPassWord reset = start(ForgetPassWord.class, open);
        type(reset, R.id.ed_user_name, "13800000002");
        reset.findViewById(R.id.btn_get_verify_code).performClick();
        awaitToast("验证码发送成功!");
        // The button stays disabled while its countdown runs.
        assertFalse(reset.findViewById(R.id.btn_get_verify_code).isEnabled());
        type(reset, R.id.ed_verify_code, backend.lastSmsCode("13800000002"));
        type(reset, R.id.ed_password, "new4567");
        tap(reset, "重置密码");
        waitUntil(reset::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("new4567", backend.user("13800000002").optString("Password"));

        // The data intent is null, so Login cannot take the phone and password from result extras.
        shadowOf(login).receiveResult(open, Activity.RESULT_OK, null);
        assertEquals("13800000002", text(login, R.id.ed_user_name));
        assertEquals("new4567", text(login, R.id.ed_password));
        tap(login, "登录");
        waitUntil(login::isFinishing);
        assertTrue(PreferencesUtil.getBoolean("isLogin", false));
        // The countdown is static (it outlives the screen): let it run out for the tests after this one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
    }

    // The form's checks, a phone not registered, a wrong code.
    @Test
    public void formChecksAndServerRefusals() {
        ForgetPassWord reset = start(ForgetPassWord.class);
        // The local checks run in order before anything is sent: a missing phone, ten digits, a
        // missing password, then five characters, which is below the 6 to 12 range.
        tapShows(reset, "获取验证码", "请输入手机号");
        tapShows(reset, "重置密码", "请输入手机号");
        type(reset, R.id.ed_user_name, "1380000000");
        tapShows(reset, "重置密码", "请输入11位手机号");
        type(reset, R.id.ed_user_name, "13800000001");
        tapShows(reset, "重置密码", "请输入密码");
        type(reset, R.id.ed_password, "12345");
        tapShows(reset, "重置密码", "请输入6-12位密码");

        type(reset, R.id.ed_user_name, "13700000007");
        reset.findViewById(R.id.btn_get_verify_code).performClick();
        awaitToast("该手机号未注册");
        // The button is enabled again, so no countdown started for the unregistered number.
        assertTrue(reset.findViewById(R.id.btn_get_verify_code).isEnabled());

        type(reset, R.id.ed_user_name, "13800000001");
        type(reset, R.id.ed_verify_code, "000000");
        type(reset, R.id.ed_password, "654321");
        tap(reset, "重置密码");
        awaitToast("验证码错误");
        assertFalse(reset.isFinishing());
        // The stored password is still the stub's original value for this user.
        assertEquals("123456", backend.user("13800000001").optString("Password"));
    }
}
