/*
 * Boots the app the way a launcher would, under Robolectric, with BackendStub answering requests.
 * It then follows at most three activity hand-overs and reports the screen it ends on. start
 * stores postUrl before any activity is built and resolves the package's launch intent. launch
 * builds each activity and keeps pumping the main looper so network answers are delivered.
 * printTexts walks the final view tree. The stub is stopped in finally, even when a step throws.
 */
package com.user.dogoingforcar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import backendstub.BackendStub;

import com.user.dogoingforcar.activity.FirstOpenActivity;
import com.user.dogoingforcar.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: the backend stand-in and the app under Robolectric, its host.
 * Launches the manifest's launcher, lets the splash hand over (through the intro of a fresh install), prints the screen's texts and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendStub backend = BackendStub.start();
        try {
            // Stored before the first activity is created, so every screen reads the loopback URL.
            PreferencesUtil.putString("postUrl", "http://127.0.0.1");
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity activity = launch(launch);
            // Three hops at most, so a screen that keeps starting others cannot loop forever. The
            // loop ends early at the first screen that starts nothing.
            for (int i = 0; i < 3; i++) {
                if (activity instanceof FirstOpenActivity) {
                    activity.findViewById(R.id.btn_end).performClick(); // a fresh install: the intro's end button
                }
                // getNextStartedActivity removes the intent it returns, so each started activity
                // is launched once.
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next == null) {
                    break;
                }
                activity = launch(next);
            }
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            // Relies on setup() having laid the decor view out. A zero width or height would make
            // createBitmap throw IllegalArgumentException.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory. If target does not exist,
            // FileOutputStream throws FileNotFoundException.
            File png = new File("target/start-screen.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png);
        } finally {
            backend.stop();
        }
    }

    /** Starts an activity and runs its main looper for 6 s while answers from the backend arrive. */
    private static Activity launch(Intent intent) throws Exception {
        // The intent must name an explicit component. asSubclass throws ClassCastException if the
        // named class is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Each of the 60 rounds advances the looper clock by 100 ms and also sleeps 20 ms of real
        // time, about 1.2 s in total. The real sleep gives worker threads time to post their
        // results before the next idle runs them.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return activity;
    }

    /**
     * Depth-first walk. isShown is false when the view or any ancestor is hidden, so a hidden
     * subtree is skipped in one step.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are skipped so only visible labels are printed.
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
