/*
 * Robolectric tests of the user center screen as reached from the home page. Each test opens it
 * through HomePage's left button and then checks three things: the texts shown, the screen each
 * entry starts, and the login state kept in preferences and in the push alias. The helper
 * started() takes the started intents off the list one at a time, so each of its assertions sees
 * the screen that the click just before it started.
 */
package com.user.dogoingforcar;

import android.app.Activity;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.user.dogoingforcar.activity.HomePage;
import com.user.dogoingforcar.activity.UserCenter;
import com.user.dogoingforcar.utils.PreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserCenterTest extends ProfileTestBase {

    /**
     * Builds UserCenter from the very intent that HomePage started, so the screen gets the same
     * extras it would get in the app.
     */
    private static UserCenter open() {
        HomePage home = start(HomePage.class);
        home.findViewById(R.id.ll_left).performClick();
        return start(UserCenter.class, shadowOf(home).getNextStartedActivity());
    }

    /** The next screen started (taken off the list): its simple name, "+offers" when it opens my offers. */
    private static String started(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        // The regex drops everything up to the last dot, so ".activity.HomePage" becomes
        // "HomePage". With isMyOffer true, the result is "HomePage+offers".
        return i.getComponent().getShortClassName().replaceAll(".*\\.", "") + (i.getBooleanExtra("isMyOffer", false) ? "+offers" : "");
    }

    // The logged-in view shows the driver, each entry opens its screen, logout shows the logged-out view.
    @Test
    public void loggedInEntriesAndLogout() {
        login("13800000001");
        assertEquals("1", JPushInterface.getAlias());
        UserCenter center = open();
        // The phone number is expected twice, once as the name line and once as the number line.
        assertTrue(shownTexts(center).startsWith("个人中心\n13800000001\n13800000001\n实名认证\n"));
        String[] entries = {"实名认证", "我的报价", "我的账户", "常跑路线", "意见反馈"};
        String[] screens = {"NewAuth", "HomePage+offers", "MyAccount", "MyWay", "FeedBack"};
        // entries[i] pairs with screens[i]. Each click consumes exactly one started intent, so the
        // list is empty again before the next click.
        for (int i = 0; i < entries.length; i++) {
            clickText(center, entries[i]);
            assertEquals(screens[i], started(center));
        }
        clickText(center, "检查更新");
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        clickText(center, "退出登录");
        assertFalse(PreferencesUtil.getBoolean("isLogin", true));
        // Joining the token and the alias with "|" lets one assertion require that both are
        // cleared.
        assertEquals("|", PreferencesUtil.getString("token") + "|" + JPushInterface.getAlias());
        assertTrue(shownTexts(center).startsWith("个人中心\n登录后查看更多信息\n登录\n注册\n实名认证\n"));
        assertFalse(shownTexts(center).contains("退出登录"));
    }

    // Logged out, the entries lead to login; back logged in, an unverified driver is sent to verification.
    @Test
    public void loggedOutEntriesLeadToLogin() {
        UserCenter center = open();
        clickText(center, "我的账户");
        assertEquals("未登录，请登录", dialogText());
        dialogOk();
        assertEquals("Login", started(center));
        clickText(center, "注册");
        assertEquals("Regist", started(center));
        // Register was started for a result. Delivering RESULT_OK must make the center start
        // Login, and nothing else may follow it.
        shadowOf(center).receiveResult(shadowOf(center).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals("Login", started(center));
        assertEquals(null, shadowOf(center).getNextStartedActivity());

        clickText(center, "实名认证");
        assertEquals("请先登录", dialogText());
        dialogOk();
        assertEquals("Login", started(center));
        // The Login intent is kept so that its result can be delivered once login() has stored the
        // second driver's session.
        Intent loginScreen = shadowOf(center).getNextStartedActivityForResult().intent;
        login("13800000002");
        shadowOf(center).receiveResult(loginScreen, Activity.RESULT_OK, null);
        assertTrue(shownTexts(center).contains("13800000002\n13800000002\n"));
        clickText(center, "常跑路线");
        // The second driver is logged in now, so this dialog is expected to come from verification
        // and no longer from login.
        assertEquals("司机未认证", dialogText());
        dialogOk();
        assertEquals("NewAuth", started(center));
    }
}
