/*
 * Covers registration through Regist: opening it from Login, the verification-code countdown
 * across a trip to the agreement page, account creation against the backend stub, and Login filled
 * in from the result. The countdown is advanced by idling the main looper for set durations, and
 * Regist is built with an ActivityController so its lifecycle can be driven. The package-visible
 * static helpers type, text, awaitToast, tapShows and tap are shared with other tests.
 */
package com.user.dogoingforcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.user.dogoingforcar.activity.DetailWebView;
import com.user.dogoingforcar.activity.Login;
import com.user.dogoingforcar.activity.Regist;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class RegistTest extends AppTestBase {

    // From Login, code with countdown (one second per second after the agreement page),
    // account created, back to Login filled in.
    @Test
    public void registersFromLoginAndComesBackFilledIn() {
        Login login = start(Login.class);
        tap(login, "注册账号");
        Intent open = shadowOf(login).getNextStartedActivityForResult().intent;
        // Built with a controller, not start, so the lifecycle can be driven while the agreement
        // page is open.
        ActivityController<Regist> screen = Robolectric.buildActivity(Regist.class, open).setup();
        Regist regist = screen.get();
        settle();

        type(regist, R.id.ed_user_name, "13700000009");
        Button code = regist.findViewById(R.id.btn_get_verify_code);
        code.performClick();
        awaitToast("验证码发送成功!");
        // Once the code is sent, the button stays disabled for the countdown.
        assertFalse(code.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second after sending, the label shows 60 seconds.
        assertEquals("60秒", code.getText().toString());

        regist.findViewById(R.id.tv_reader_agreement).performClick();
        Intent page = shadowOf(regist).getNextStartedActivity();
        assertEquals(DetailWebView.class.getName(), page.getComponent().getClassName());
        // The agreement page's address ends with port 889 and the owner-agreement path.
        assertTrue(page.getStringExtra("detail_url").endsWith(":889/mobile/page/owneragreement.html"));
        // Regist goes through the lifecycle of being covered by the page and coming back.
        screen.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After another second the label shows 59, so leaving and returning neither resets nor
        // speeds up the count; 59 more seconds later (61 in all) the button is back to its normal
        // label and enabled.
        assertEquals("59秒", code.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("获取验证码", code.getText().toString());
        assertTrue(code.isEnabled());

        // The code is the last one the stub sent to this number.
        type(regist, R.id.ed_verify_code, backend.lastSmsCode("13700000009"));
        type(regist, R.id.ed_password, "abc1234");
        tap(regist, "注册");
        waitUntil(regist::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(regist).getResultCode());
        assertEquals("abc1234", backend.user("13700000009").optString("Password"));
        // The stub stores the new account with UserType 4.
        assertEquals(4, backend.user("13700000009").optInt("UserType"));

        // RESULT_OK is passed with no data intent, yet Login shows the new phone and password.
        shadowOf(login).receiveResult(open, Activity.RESULT_OK, null);
        assertEquals("13700000009", text(login, R.id.ed_user_name));
        assertEquals("abc1234", text(login, R.id.ed_password));
    }

    // The form's checks, a phone already registered, a wrong code.
    @Test
    public void formChecksAndServerRefusals() {
        Regist regist = start(Regist.class);
        // Both buttons check the phone first.
        tapShows(regist, "获取验证码", "请输入手机号");
        tapShows(regist, "注册", "请输入手机号");
        type(regist, R.id.ed_user_name, "1370000000");
        // Order of the register checks: phone of 11 digits, password present, password of 6 to 12
        // characters (five fails, six passes), code present.
        tapShows(regist, "注册", "请输入11位手机号");
        type(regist, R.id.ed_user_name, "13800000001");
        tapShows(regist, "注册", "请输入密码");
        type(regist, R.id.ed_password, "12345");
        tapShows(regist, "注册", "请输入6-12位密码");
        type(regist, R.id.ed_password, "123456");
        tapShows(regist, "注册", "请输入验证码");

        regist.findViewById(R.id.btn_get_verify_code).performClick();
        awaitToast("该手机号已注册");
        // A refused number starts no countdown, so the button stays enabled.
        assertTrue(regist.findViewById(R.id.btn_get_verify_code).isEnabled());

        type(regist, R.id.ed_user_name, "13700000008");
        type(regist, R.id.ed_verify_code, "000000");
        tap(regist, "注册");
        awaitToast("验证码错误");
        assertFalse(regist.isFinishing());
        // A wrong code creates no account.
        assertNull(backend.user("13700000008"));
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void awaitToast(String toast) {
        // Waits for an exact match with the latest toast, so an earlier toast with other text
        // keeps it waiting.
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Clicks it and checks the toast it brings. */
    static void tapShows(Activity activity, String text, String toast) {
        // The toast is read right after the tap without waiting, so this only fits toasts shown
        // before the click returns.
        tap(activity, text);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Clicks the visible view showing this text. */
    static void tap(Activity activity, String text) {
        // getTouchables yields only visible, enabled, clickable views; the first TextView whose
        // text equals the given one is clicked, and if none matches the test fails.
        for (View v : activity.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                v.performClick();
                return;
            }
        }
        fail("nothing to click shows " + text);
    }
}
