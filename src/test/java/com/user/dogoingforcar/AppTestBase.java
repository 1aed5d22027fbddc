package com.user.dogoingforcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backendstub.BackendStub;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.user.dogoingforcar.application.ApplicationHelp;
import com.user.dogoingforcar.application.DoGoingForCarApplication;
import com.user.dogoingforcar.entity.User;
import com.user.dogoingforcar.utils.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against the backend stand-in on 127.0.0.1:889, with the manifest's Application.
 * postUrl is set before ConstantUtil is first read, as SelectUrl would leave it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected BackendStub backend;

    @Before
    public void startBackend() {
        backend = BackendStub.start();
        PreferencesUtil.putString("postUrl", "http://127.0.0.1");
        // AddBankFinish asks an outside host for the card's bank: the stand-in answers it as a proxy.
        System.setProperty("http.proxyHost", BackendStub.HOST);
        System.setProperty("http.proxyPort", String.valueOf(BackendStub.PORT));
        DoGoingForCarApplication.user = new User();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds, while answers from the backend arrive. */
    protected static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(20);
        }
        fail("condition not reached");
    }

    /** Lets pending requests finish: the main looper runs for about a second. */
    protected static void settle() {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Logs the driver in the way Welcome does for a returning driver. */
    protected void login(String userName) {
        PreferencesUtil.putString("UserName", userName);
        PreferencesUtil.putString("Password", "123456");
        ApplicationHelp.Login("test", RuntimeEnvironment.getApplication());
        waitUntil(() -> PreferencesUtil.getBoolean("isLogin", false));
        settle();
    }

    /** A finger drags the list from its bottom up to load more, or from its top down to refresh; waits for the answer. */
    protected static void pull(PullToRefreshListView view, boolean up) {
        ListView lv = view.getRefreshableView();
        lv.setSelection(up ? lv.getCount() - 1 : 0);
        for (int i = 0; i < 100 && lv.canScrollList(up ? 1 : -1); i++) {
            lv.scrollListBy(up ? 200 : -200);
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, up ? 400 : 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, up ? 100 : 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, up ? 100 : 400, 0));
        settle();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** The texts a driver sees on the activity's screen, one per line. */
    protected static String shownTexts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
