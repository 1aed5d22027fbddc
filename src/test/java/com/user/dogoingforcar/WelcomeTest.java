/*
 * Tests of the app's start from the launcher intent. The first test shows that the splash starts
 * the next screen after 4.9 to 5.1 seconds of main-looper time. After the intro's end button is
 * clicked, a new splash goes to HomePage. The second test seeds preferences with a first start and
 * stored credentials. The splash then logs the driver in again and still opens the intro.
 */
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

/** The start, from the launcher. */
public class WelcomeTest extends AppTestBase {

    // A fresh install shows the intro once; a start after its end button goes to HomePage.
    @Test
    public void launcherShowsSplashThenIntroOnceThenHomePage() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof DoGoingForCarApplication);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The manifest must route the launcher to Welcome, or every later step tests a screen the
        // user never sees first.
        assertEquals(Welcome.class.getName(), launch.getComponent().getClassName());

        Welcome welcome = Robolectric.buildActivity(Welcome.class, launch).setup().get();
        assertTrue(welcome.findViewById(R.id.start_view).isShown());
        // Time runs in two steps: nothing may start by 4900 ms, and the intro must start by 5100
        // ms. Together these pin the splash delay between those bounds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(welcome).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent intro = shadowOf(welcome).getNextStartedActivity();
        assertEquals(FirstOpenActivity.class.getName(), intro.getComponent().getClassName());
        // The splash must finish itself, so that going back does not return to it.
        assertTrue(welcome.isFinishing());

        // After the end button is clicked, a second Welcome from the same launch intent is
        // expected to skip the intro.
        Robolectric.buildActivity(FirstOpenActivity.class, intro).setup().get().findViewById(R.id.btn_end).performClick();
        Welcome again = Robolectric.buildActivity(Welcome.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertEquals(HomePage.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstStartOpensIntroAndReturningDriverIsLoggedInAgain() {
        PreferencesUtil.putBoolean("isFirstStart", true);
        PreferencesUtil.putBoolean("isLogin", true);
        PreferencesUtil.putString("UserName", "13800000001");
        PreferencesUtil.putString("Password", "123456");
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        // Login runs off the main looper, so the test polls until isLogin turns true before it
        // reads the user that the application holds.
        waitUntil(() -> PreferencesUtil.getBoolean("isLogin", false));
        assertEquals("13800000001", DoGoingForCarApplication.user.UserName);
        // Five seconds of looper time cover the splash delay. Because isFirstStart was set true,
        // the intro is expected here even though the driver is logged in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(FirstOpenActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
