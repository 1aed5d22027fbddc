/*
 * Drives the home screen through its tabs, message button, back key and update check with
 * Robolectric, reading outcomes from fragments, dialogs, toasts and the intents the activity
 * starts. The tests call the private helpers below. tab clicks a tab and runs the main looper,
 * while showing checks which fragment is visible. dialogWith finds an open dialog by its message,
 * confirm presses its OK button, and opened pops the next started activity. Backend state is set
 * through the stub before each screen is started or each check is repeated.
 */
package com.user.dogoingforcar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.user.dogoingforcar.activity.HomePage;
import com.user.dogoingforcar.activity.Login;
import com.user.dogoingforcar.activity.MessageCenter;
import com.user.dogoingforcar.activity.MyOffer;
import com.user.dogoingforcar.activity.NewAuth;
import com.user.dogoingforcar.fragment.Discover;
import com.user.dogoingforcar.fragment.Goods;
import com.user.dogoingforcar.fragment.TransportOrder;
import com.user.dogoingforcar.utils.Update;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import static com.user.dogoingforcar.RegistTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomePageTest extends AppTestBase {

    // A verified driver goes through the four tabs, sees the unread dot and opens the message center.
    @Test
    public void verifiedDriverSwitchesTabsAndOpensMessages() {
        login("13800000001");
        HomePage home = start(HomePage.class);
        assertEquals("找货", text(home, R.id.text_title));
        assertTrue(showing(home, Goods.class));
        // This account starts with the unread dot shown, while the test below starts logged out
        // and expects it hidden.
        assertTrue(home.findViewById(R.id.tip_view).isShown());

        tab(home, R.id.rl_transport_order, "我的运输", TransportOrder.class);
        // Once another tab is chosen, the Goods fragment is still in the fragment manager but no
        // longer visible, so showing returns false for it.
        assertFalse(showing(home, Goods.class));
        tab(home, R.id.rl_my_price, "我的报价", MyOffer.class);
        tab(home, R.id.rl_discover, "发现", Discover.class);
        tab(home, R.id.rl_goods, "找货", Goods.class);

        home.findViewById(R.id.ll_right).performClick();
        assertEquals(MessageCenter.class.getName(), opened(home));
        // Opening the message center clears the unread dot.
        assertFalse(home.findViewById(R.id.tip_view).isShown());
    }

    // Tabs and messages behind the login prompt, tabs behind the verification prompt; back twice leaves.
    @Test
    public void promptsForLoginAndVerificationAndBackTwiceLeaves() {
        HomePage home = start(HomePage.class);
        assertFalse(home.findViewById(R.id.tip_view).isShown());
        // Both the transport and price tabs stop at the same login dialog, and confirming it opens
        // Login instead of the tab.
        for (int id : new int[]{R.id.rl_transport_order, R.id.rl_my_price}) {
            tab(home, id);
            confirm("未登录，请登录");
            assertEquals(Login.class.getName(), opened(home));
        }
        home.findViewById(R.id.ll_right).performClick();
        confirm("请先登录");
        assertEquals(Login.class.getName(), opened(home));
        // The title still reads as the Goods tab, so none of the refused clicks changed tabs.
        assertEquals("找货", text(home, R.id.text_title));

        login("13800000002");
        tab(home, R.id.rl_my_price);
        // The verification check answers later than the click, so the test waits for the dialog
        // before confirming it.
        waitUntil(() -> dialogWith("司机未认证") != null);
        confirm("司机未认证");
        assertEquals(NewAuth.class.getName(), opened(home));
        assertTrue(showing(home, Goods.class));
        // After the stub approves the driver, the same tab click now shows MyOffer. The test waits
        // for it because the check is asynchronous.
        backend.approve("13800000002");
        tab(home, R.id.rl_my_price);
        waitUntil(() -> showing(home, MyOffer.class));

        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // The first back press only shows the toast and starts nothing. The second press starts a
        // home-screen intent, which is how the app is left.
        assertNull(shadowOf(home).getNextStartedActivity());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent leave = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, leave.getAction());
        assertTrue(leave.hasCategory(Intent.CATEGORY_HOME));
    }

    // The update check offers a newer release (forced or not) and compares versions part by part as numbers.
    @Test
    public void updateCheckOffersNewerVersionsOnly() throws IOException {
        backend.setUpdate("1.0.1", "修复定位问题", 0);
        HomePage home = start(HomePage.class);
        waitUntil(() -> dialogWith("修复定位问题") != null);
        assertEquals("确认安装", ((Button) dialogWith("修复定位问题").findViewById(R.id.dialog_ok)).getText().toString());
        backend.setUpdate("1.1.0", "必须升级", 1);
        new Update(home, false);
        waitUntil(() -> dialogWith("必须升级") != null);
        // Storage is marked mounted before the install is confirmed, and the downloaded package is
        // then expected under the app's external files directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dialogWith("必须升级").findViewById(R.id.dialog_ok).performClick();
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().startsWith(home.getExternalFilesDir(null).getPath() + "/"));
        // The saved file holds the offered version string, which shows it is the file the stub
        // served for 1.1.0.
        assertTrue(new String(Files.readAllBytes(Paths.get(install.getData().getPath()))).contains("1.1.0"));

        // The installed version is set to 1.2.10 through the shadow package manager, so every case
        // below compares against that value.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(home.getPackageName()).versionName = "1.2.10";
        // The parts must be compared as numbers. For example, 1.2.9 is older because 9 < 10,
        // though it sorts after 1.2.10 as text. 1.10.0 is newer because 10 > 2 in the second part,
        // and 1.1.20 is older because 1 < 2 decides before 20 is looked at.
        String[][] cases = {{"1.2.10", "latest"}, {"1.2.9", "latest"}, {"0.9.99", "latest"}, {"1.1.20", "latest"},
                {"1.2.11", "update"}, {"1.10.0", "update"}, {"2.0.0", "update"}};
        for (String[] c : cases) {
            // The toast is cleared so that an up-to-date toast from the previous case cannot
            // satisfy this case's wait.
            ShadowToast.reset();
            backend.setUpdate(c[0], "版本" + c[0], 0);
            // Checks are made with true here, and each one is allowed to end in either an update
            // dialog or the up-to-date toast.
            new Update(home, true);
            waitUntil(() -> dialogWith("版本" + c[0]) != null || "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("server " + c[0] + " vs app 1.2.10", c[1], dialogWith("版本" + c[0]) != null ? "update" : "latest");
        }
    }

    // HomePage opened with isTransport (as a transport message opens it) shows that tab.
    @Test
    public void transportExtraOpensTransportTab() {
        login("13800000001");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HomePage.class);
        // A copy of the base intent carries the extra, so the activity starts on the transport
        // tab.
        HomePage transport = start(HomePage.class, new Intent(open).putExtra("isTransport", true));
        assertTrue(showing(transport, TransportOrder.class));
        assertFalse(showing(transport, Goods.class));
    }

    private static String opened(HomePage home) {
        // The call pops the next started intent. If nothing was started it fails with a
        // NullPointerException, so callers use it only when a start is expected.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    private static void tab(HomePage home, int id) {
        home.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted, such as the fragment transaction,
        // before the caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tab(HomePage home, int id, String title, Class<? extends Fragment> shown) {
        tab(home, id);
        assertEquals(title, text(home, R.id.text_title));
        assertTrue(showing(home, shown));
        // The tab's first child must be marked selected, which ties this check to the tab's layout
        // order.
        assertTrue(((ViewGroup) home.findViewById(id)).getChildAt(0).isSelected());
    }

    private static boolean showing(HomePage home, Class<? extends Fragment> cls) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                // Only the first fragment of the class counts. When none has been added the method
                // returns false.
                return f.isVisible();
            }
        }
        return false;
    }

    /** The showing dialog with this message, null when none. */
    private static Dialog dialogWith(String message) {
        // Robolectric lists every dialog ever shown, including dismissed ones, so isShowing
        // filters them out. Dialogs without a message view are skipped.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.findViewById(R.id.dialog_message);
            if (d.isShowing() && t != null && message.contentEquals(t.getText())) {
                return d;
            }
        }
        return null;
    }

    private static void confirm(String message) {
        // The OK button is clicked, then the dialog must be gone. If no dialog shows the message,
        // this fails with a NullPointerException.
        dialogWith(message).findViewById(R.id.dialog_ok).performClick();
        assertNull(dialogWith(message));
    }
}
