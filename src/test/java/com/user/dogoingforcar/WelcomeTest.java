package com.user.dogoingforcar;

import android.content.Intent;
import android.os.Looper;

import com.user.dogoingforcar.activity.FirstOpenActivity;
import com.user.dogoingforcar.activity.HomePage;
import com.user.dogoingforcar.activity.Welcome;
import com.user.dogoingforcar.application.DoGoingForCarApplication;
import com.user.dogoingforcar.utils.PreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the start, from the launcher. */
public class WelcomeTest extends AppTestBase {

    @Test
    public void launcherShowsSplashThenHomePageAfterFiveSeconds() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof DoGoingForCarApplication);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(Welcome.class.getName(), launch.getComponent().getClassName());

        Welcome welcome = Robolectric.buildActivity(Welcome.class, launch).setup().get();
        assertTrue(welcome.findViewById(R.id.start_view).isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(welcome).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(HomePage.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void firstStartOpensIntroAndReturningDriverIsLoggedInAgain() {
        PreferencesUtil.putBoolean("isFirstStart", true);
        PreferencesUtil.putBoolean("isLogin", true);
        PreferencesUtil.putString("UserName", "13800000001");
        PreferencesUtil.putString("Password", "123456");
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        waitUntil(() -> PreferencesUtil.getBoolean("isLogin", false));
        assertEquals("13800000001", DoGoingForCarApplication.u.UserName);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(FirstOpenActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
