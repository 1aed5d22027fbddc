/*
 * Drives HomePage opened on its transport tab, and the screens its order rows start, against
 * BackendStub. page finds a child fragment inside the TransportOrder tab. list unwraps that
 * fragment's pull-to-refresh list, and row scrolls an order's row into view. addPickupInfo posts a
 * pick-up or sign record straight to the backend with the saved token, so a test can move an order
 * on without driving TakeGoodsSure. Each test changes backend state before the app reloads,
 * through an activity result or a pull, so the reload sees the change.
 */
package com.user.dogoingforcar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backendstub.BackendStub;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.user.dogoingforcar.activity.Balance;
import com.user.dogoingforcar.activity.HomePage;
import com.user.dogoingforcar.activity.TakeGoodsSure;
import com.user.dogoingforcar.activity.TransportFinishOrderDetails;
import com.user.dogoingforcar.entity.OrderInfo;
import com.user.dogoingforcar.fragment.TransportOrder;
import com.user.dogoingforcar.fragment.TransportOrderFinish;
import com.user.dogoingforcar.fragment.TransportOrderUnderway;
import com.user.dogoingforcar.utils.PreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The transport tab of HomePage, what its rows open, Balance. */
public class TransportOrderTest extends AppTestBase {

    @Test
    public void underwayRowsActByStatusAndListReloadsAfterPickUp() throws Exception {
        HomePage home = openTransport("13800000001");
        Fragment underway = page(home, TransportOrderUnderway.class);
        View u1 = row(underway, "U0001");
        assertEquals("确认提货", text(u1, R.id.tv_btn));
        // The number is masked to the first three and last four digits: 13900000001 shows as
        // 139**0001. The call intent still dials the full number.
        assertEquals("139**0001", text(u1, R.id.tv_phone_number));
        u1.findViewById(R.id.ll_get_user_info).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());

        // A row at status 11 starts TakeGoodsSure for a result, passing the row's id, type 1 and
        // status 11.
        u1.findViewById(R.id.tv_btn).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(TakeGoodsSure.class.getName(), pick.getComponent().getClassName());
        assertEquals("U0001", pick.getStringExtra("id"));
        assertEquals(1, pick.getIntExtra("OrderType", 0));
        assertEquals(11, pick.getIntExtra("OrderStatus", 0));

        // The backend is moved on before the result arrives, so the reload that RESULT_OK triggers
        // already sees the pick-up. The button then reads 确认收货 and the receiver's name appears.
        addPickupInfo("U0001", 1);
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("requestCodeIntent", 11));
        settle();
        u1 = row(underway, "U0001");
        assertEquals("确认收货", text(u1, R.id.tv_btn));
        assertEquals("收:赵先生", text(u1, R.id.tv_get_name));

        // the view of type-2 U0002, recycled for type-1 U0001, keeps no freight
        ListView lv = list(underway);
        // U0001's position is read before row() scrolls to U0002. Asking for that position with
        // U0002's view as convertView must clear tv_price to "" instead of keeping ¥950.00.
        int p1 = lv.getPositionForView(u1);
        View u2 = row(underway, "U0002");
        assertEquals("¥950.00", text(u2, R.id.tv_price));
        assertEquals("", text(lv.getAdapter().getView(p1, u2, lv), R.id.tv_price));
    }

    // One order in transport blocks picking up another; PayMode 1 at 22 signs directly
    @Test
    public void secondPickUpIsRefusedWhileOneOrderIsInTransport() throws Exception {
        login("13800000001");
        // The pick-up is recorded before the tab opens, so the first load already shows U0001 in
        // transport.
        addPickupInfo("U0001", 1);
        HomePage home = openTransport(null);
        Fragment underway = page(home, TransportOrderUnderway.class);
        row(underway, "U0002").findViewById(R.id.tv_btn).performClick();
        // While U0001 is in transport, pick-up on U0002 only shows this toast and starts nothing.
        assertEquals("已有一条运单正在运输中...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        row(underway, "U0001").findViewById(R.id.tv_btn).performClick();
        Intent sign = shadowOf(home).getNextStartedActivity();
        assertEquals(TakeGoodsSure.class.getName(), sign.getComponent().getClassName());
        assertEquals(22, sign.getIntExtra("OrderStatus", 0));
    }

    @Test
    public void unpaidOrderOpensBalanceWhichChecksPaymentThenSigns() throws Exception {
        login("13800000001");
        addPickupInfo("U0002", 1);
        HomePage home = openTransport(null);
        Fragment underway = page(home, TransportOrderUnderway.class);
        // U0002 is picked up but unpaid. Settling lets the screen's answer arrive before Balance
        // is started for a result.
        row(underway, "U0002").findViewById(R.id.tv_btn).performClick();
        settle();
        Intent toPay = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Balance.class.getName(), toPay.getComponent().getClassName());

        Balance balance = start(Balance.class, toPay);
        assertTrue(shownTexts(balance).contains("¥950.00"));
        assertTrue(balance.findViewById(R.id.pay_view).getBackground() instanceof BitmapDrawable);
        // The confirm control is found by layout position: the fifth child (index 4) of the parent
        // of pay_view.
        View paid = ((ViewGroup) balance.findViewById(R.id.pay_view).getParent()).getChildAt(4);
        paid.performClick();
        settle();
        assertEquals("未支付成功，请先支付", ShadowToast.getTextOfLatestToast());
        // Before payment the click only shows the toast, and no signing screen is started.
        assertNull(shadowOf(balance).getNextStartedActivityForResult());

        backend.pay("U0002");
        paid.performClick();
        settle();
        Intent sign = shadowOf(balance).getNextStartedActivityForResult().intent;
        assertEquals(TakeGoodsSure.class.getName(), sign.getComponent().getClassName());
        assertEquals("U0002", sign.getStringExtra("id"));
        assertEquals(22, sign.getIntExtra("OrderStatus", 0));
        // Balance passes the signing result on: it finishes with RESULT_OK and the same
        // requestCodeIntent, 11.
        shadowOf(balance).receiveResult(sign, Activity.RESULT_OK, new Intent().putExtra("requestCodeIntent", 11));
        assertTrue(balance.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(balance).getResultCode());
        assertEquals(11, shadowOf(balance).getResultIntent().getIntExtra("requestCodeIntent", 0));
        // The sign is recorded before HomePage gets the forwarded result, so the reload drops
        // U0002 from the underway list.
        addPickupInfo("U0002", 2);
        shadowOf(home).receiveResult(toPay, Activity.RESULT_OK, shadowOf(balance).getResultIntent());
        settle();
        assertNull(row(underway, "U0002"));
    }

    // An order already paid skips Balance
    @Test
    public void paidOrderGoesStraightToSigning() throws Exception {
        login("13800000001");
        addPickupInfo("U0002", 1);
        backend.pay("U0002");
        HomePage home = openTransport(null);
        row(page(home, TransportOrderUnderway.class), "U0002").findViewById(R.id.tv_btn).performClick();
        settle();
        Intent sign = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(TakeGoodsSure.class.getName(), sign.getComponent().getClassName());
        // With payment already made, the click goes straight to TakeGoodsSure with type 2 and no
        // Balance step.
        assertEquals(2, sign.getIntExtra("OrderType", 0));
    }

    @Test
    public void finishedOrderOpensItsDetails() {
        HomePage home = openTransport("13800000001");
        Fragment finish = page(home, TransportOrderFinish.class);
        View f1 = row(finish, "F0001");
        ListView lv = list(finish);
        int position = lv.getPositionForView(f1);
        // Clicked with the adapter's own id for that position, as a real tap would do.
        lv.performItemClick(f1, position, lv.getItemIdAtPosition(position));
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(TransportFinishOrderDetails.class.getName(), details.getComponent().getClassName());

        TransportFinishOrderDetails screen = start(TransportFinishOrderDetails.class, details);
        String shown = shownTexts(screen);
        assertTrue(shown, shown.contains("订单号：F0001"));
        assertTrue(shown, shown.contains("¥1200.00"));
        assertTrue(shown, shown.contains("收货人：赵先生"));
        assertTrue(screen.findViewById(R.id.tv_finish).isSelected());
        // The truck full/empty bar stays hidden for driver 13800000001, unlike 13800000003 in the
        // last test.
        assertFalse(home.findViewById(R.id.ll_car_status_set).isShown());
    }

    // Pull-up past the last page says so and keeps the rows; pull-down reloads page 1
    @Test
    public void finishedListSaysNoMoreAfterLastPage() {
        HomePage home = openTransport("13800000001");
        Fragment finish = page(home, TransportOrderFinish.class);
        // true pulls up for the next page. Past the last page only the toast appears, and the
        // pull-down after it still leaves 2 rows.
        pull((PullToRefreshListView) finish.getView().findViewById(R.id.my_listview), true);
        assertEquals("没有更多", ShadowToast.getTextOfLatestToast());
        pull((PullToRefreshListView) finish.getView().findViewById(R.id.my_listview), false);
        assertEquals(2, list(finish).getCount());
        assertEquals("¥1200.00", text(row(finish, "F0001"), R.id.tv_price));
    }

    // After a failed pull-up, a pull-down shows the finished orders as they now are, and a row opens its own order
    @Test
    public void pullDownAfterFailedPullUpShowsCurrentOrders() throws Exception {
        HomePage home = openTransport("13800000001");
        Fragment finish = page(home, TransportOrderFinish.class);
        // The pull-up fails because the backend is stopped. A new stub is then started, so the
        // login flag is cleared and login runs again, which yields a token the new stub accepts.
        backend.stop();
        pull((PullToRefreshListView) finish.getView().findViewById(R.id.my_listview), true);
        backend = BackendStub.start();
        PreferencesUtil.putBoolean("isLogin", false);
        login("13800000001");
        addPickupInfo("U0001", 1);
        backend.pay("U0001");
        // U0001 is picked up, paid and signed, so it is now finished and must appear after the
        // pull-down.
        addPickupInfo("U0001", 2);
        pull((PullToRefreshListView) finish.getView().findViewById(R.id.my_listview), false);
        View u1 = row(finish, "U0001");
        list(finish).performItemClick(u1, list(finish).getPositionForView(u1), 0);
        // The details screen reads the static orderInfo set by the row click, so this checks that
        // the clicked row opened its own order.
        assertEquals("U0001", TransportFinishOrderDetails.orderInfo.OrderId);
    }

    // Full/empty truck state of a landing-match driver
    @Test
    public void landingMatchDriverSetsTruckFullOrEmpty() {
        // Driver 13800000003 sees the full/empty bar, with empty selected at first. Each click
        // stores TruckFull on the backend and flips which of the two is selected.
        HomePage home = openTransport("13800000003");
        TextView full = home.findViewById(R.id.tv_full_car);
        TextView empty = home.findViewById(R.id.tv_empty_car);
        assertTrue(home.findViewById(R.id.ll_car_status_set).isShown());
        assertTrue(empty.isSelected());
        full.performClick();
        settle();
        assertEquals("车辆为满载状态", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.user("13800000003").optBoolean("TruckFull"));
        empty.performClick();
        settle();
        assertFalse(backend.user("13800000003").optBoolean("TruckFull"));
        assertTrue(empty.isSelected() && !full.isSelected());
    }

    /**
     * A null userName keeps the current login, for tests that log in and change orders before
     * opening.
     */
    private HomePage openTransport(String userName) {
        if (userName != null) {
            login(userName);
        }
        return start(HomePage.class, new Intent(RuntimeEnvironment.getApplication(), HomePage.class).putExtra("isTransport", true));
    }

    /**
     * Only fragments nested in the TransportOrder tab are searched. If none matches, the
     * AssertionError names the class and fails the test.
     */
    private static <T extends Fragment> T page(HomePage home, Class<T> cls) {
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab instanceof TransportOrder) {
                for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                    if (cls.isInstance(f)) {
                        return cls.cast(f);
                    }
                }
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static ListView list(Fragment page) {
        return ((PullToRefreshListView) page.getView().findViewById(R.id.my_listview)).getRefreshableView();
    }

    /** The row of the order, scrolled into view; null when the list has none. */
    private static View row(Fragment page, String orderId) {
        ListView lv = list(page);
        for (int i = 0; i < lv.getCount(); i++) {
            // List positions may include non-order items, which the instanceof check skips.
            if (lv.getItemAtPosition(i) instanceof OrderInfo && orderId.equals(((OrderInfo) lv.getItemAtPosition(i)).OrderId)) {
                lv.setSelection(i);
                // setSelection only schedules the scroll. Idling the main looper lays the list
                // out, so the child at position minus getFirstVisiblePosition exists.
                shadowOf(Looper.getMainLooper()).idle();
                return lv.getChildAt(i - lv.getFirstVisiblePosition());
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The driver picks the order up (type 1) or signs it (type 2) with one photo, as TakeGoodsSure sends it. */
    private static void addPickupInfo(String orderId, int type) throws Exception {
        // Proxy.NO_PROXY bypasses any proxy setting. The Token header comes from the login's
        // stored token, so the caller must be logged in.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:889/api/OrderInfo/AddPickupInfo").openConnection(Proxy.NO_PROXY);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Token", PreferencesUtil.getString("token"));
        // Type 1 fills PickupUrl and any other type fills SignUrl, with PickupType sent as a
        // string. For example, ("U0002", 2) sends
        // {"OrderId":"U0002","PickupType":"2","SignUrl":["pickup/a.png"]}.
        c.getOutputStream().write(("{\"OrderId\":\"" + orderId + "\",\"PickupType\":\"" + type + "\",\""
                + (type == 1 ? "PickupUrl" : "SignUrl") + "\":[\"pickup/a.png\"]}")
                .getBytes(StandardCharsets.UTF_8));
        // Reading the response sends the request. Success is judged by a substring of the body,
        // and an HTTP error status makes getInputStream throw IOException.
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"IsSuccess\":true"));
    }
}
