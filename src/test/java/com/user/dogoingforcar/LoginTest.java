/*
 * Exercises the login screen against the stub backend: a successful driver login, the form checks
 * and refused accounts, and a numeric code that switches the app to test mode. Input is typed into
 * the fields and the button is tapped by its label. Results are read from the activity's finish
 * and result code, the stored preferences, the push alias, toasts, notifications and started
 * intents. The test-mode case carries the intent captured from Login into SelectUrl and checks
 * that saving a server address finishes both screens and kills the process.
 */
package com.user.dogoingforcar;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;

import cn.jpush.android.api.JPushInterface;

import com.user.dogoingforcar.activity.HomePage;
import com.user.dogoingforcar.activity.Login;
import com.user.dogoingforcar.activity.SelectUrl;
import com.user.dogoingforcar.application.DoGoingForCarApplication;
import com.user.dogoingforcar.utils.PreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.user.dogoingforcar.RegistTest.awaitToast;
import static com.user.dogoingforcar.RegistTest.tap;
import static com.user.dogoingforcar.RegistTest.tapShows;
import static com.user.dogoingforcar.RegistTest.text;
import static com.user.dogoingforcar.RegistTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    // A driver logs in; token, push alias and verification state are kept.
    @Test
    public void driverLogsInAndVerificationStateIsFetched() {
        Login login = start(Login.class);
        type(login, R.id.ed_user_name, "13800000003");
        type(login, R.id.ed_password, "123456");
        tap(login, "登录");
        // Login finishes with RESULT_OK once the server accepts the credentials, and the wait
        // covers the network round trip.
        waitUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(PreferencesUtil.getBoolean("isLogin", false));
        assertFalse(PreferencesUtil.getString("token").isEmpty());
        // The token held in the application's user object must equal the stored token.
        assertEquals(DoGoingForCarApplication.user.Token, PreferencesUtil.getString("token"));
        // The push alias is set to the user's Id from the backend.
        assertEquals(backend.user("13800000003").optString("Id"), JPushInterface.getAlias());
        // The verification flags are fetched after login finishes, so the test waits for them
        // instead of asserting at once.
        waitUntil(() -> PreferencesUtil.getBoolean("isAuth", false) && PreferencesUtil.getBoolean("isLandingMatch", false));
    }

    // Form checks, a wrong password, and accounts that are not drivers' (UserType 1 or 2).
    @Test
    public void formChecksWrongPasswordAndShipperRefused() {
        Login login = start(Login.class);
        // The checks run in this order: empty phone, a phone that is not 11 digits (10 here),
        // empty password, then a password outside 6 to 12 characters (5 here).
        tapShows(login, "登录", "请输入手机号");
        type(login, R.id.ed_user_name, "1380000000");
        tapShows(login, "登录", "请输入11位手机号");
        type(login, R.id.ed_user_name, "13800000001");
        tapShows(login, "登录", "请输入密码");
        type(login, R.id.ed_password, "12345");
        tapShows(login, "登录", "请输入6-12位密码");

        // Seven characters pass the length check, so the request reaches the server and is refused
        // as a wrong password.
        type(login, R.id.ed_password, "1234567");
        tap(login, "登录");
        awaitToast("用户名或密码错误");

        for (String shipper : new String[]{"13900000001", "13900000002"}) {
            // The toast is cleared before each account, so each refusal has to produce its own
            // message.
            ShadowToast.reset();
            type(login, R.id.ed_user_name, shipper);
            type(login, R.id.ed_password, "123456");
            tap(login, "登录");
            awaitToast("账号不是司机账号");
        }
        // After every refusal the screen stays open and no login flag or token is stored.
        assertFalse(login.isFinishing());
        assertFalse(PreferencesUtil.getBoolean("isLogin", false));
        assertTrue(PreferencesUtil.getString("token").isEmpty());
    }

    // 31415926 turns on test mode (notification, red title bars) and opens SelectUrl, which saves postUrl and ends the app's process.
    @Test
    public void testAccountOpensServerChoice() {
        Login login = start(Login.class);
        type(login, R.id.ed_user_name, "31415926");
        // The code goes in the phone field with no password, and the assertions follow the tap
        // with no wait, so the switch to test mode happens during the tap itself.
        tap(login, "登录");
        assertTrue(PreferencesUtil.getBoolean("isTest", false));
        List<Notification> shown = shadowOf(login.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("测试模式", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(login).getNextStartedActivity();
        assertEquals(SelectUrl.class.getName(), open.getComponent().getClassName());

        SelectUrl select = start(SelectUrl.class, open);
        assertTitleBarRed(select);
        // HomePage started afterwards also has the red title bar, so test mode reaches other
        // screens too.
        assertTitleBarRed(start(HomePage.class));
        assertEquals("http://127.0.0.1", text(select, R.id.ed_url));
        // An address of only a space is refused with a prompt to enter one.
        type(select, R.id.ed_url, " ");
        tapShows(select, "保存并关闭应用", "请输入服务器地址");
        // The local-address shortcut restores the address field to its starting value.
        select.findViewById(R.id.tv_url_local).performClick();
        assertEquals("http://127.0.0.1", text(select, R.id.ed_url));
        type(select, R.id.ed_url, "http://localhost");
        tapShows(select, "保存并关闭应用", "已保存，请重新打开应用");
        assertEquals("http://localhost", PreferencesUtil.getString("postUrl"));
        assertTrue(select.isFinishing());
        assertTrue(login.isFinishing());
        // Saving stores the address, finishes SelectUrl and Login, and kills the app's own
        // process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    private static void assertTitleBarRed(Activity activity) {
        int red = RuntimeEnvironment.getApplication().getResources().getColor(R.color.red);
        // The cast requires the title layout's background to be a plain ColorDrawable.
        assertEquals(red, ((ColorDrawable) activity.findViewById(R.id.layout_title).getBackground()).getColor());
    }
}
