/*
 * Covers the Goods fragment on HomePage's first tab through its views. The tests page and pull the
 * list, open details, and offer from a row through the shared SendOffer dialog. They also cover
 * route filters, failed loads, listening mode with text-to-speech and mute, and the adapter's row
 * recycling. The helpers at the end find the fragment, its ListView, the data row count without
 * headers, and a scrolled-to row view. offer, list, rows, row and ptr are package-visible, and
 * GoodsDetailsTest uses offer. Tests that restart the backend stub log in again on the new one.
 */
package com.user.dogoingforcar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backendstub.BackendStub;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.user.dogoingforcar.activity.GoodsDetails;
import com.user.dogoingforcar.activity.HomePage;
import com.user.dogoingforcar.activity.Login;
import com.user.dogoingforcar.activity.SelectCity;
import com.user.dogoingforcar.adapter.GoodsNewsAdapter;
import com.user.dogoingforcar.entity.OrderInfo;
import com.user.dogoingforcar.fragment.Goods;
import com.user.dogoingforcar.utils.PreferencesUtil;
import com.user.dogoingforcar.views.SendOffer;
import com.user.dogoingforcar.views.TimeTextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The goods list on HomePage's first tab, and listening mode. */
public class GoodsTest extends AppTestBase {

    // Pages, pulls, a row opens its details, an offer from the list reaches the backend.
    @Test
    public void listPagesOpensDetailsAndTakesOffer() {
        login("13800000001");
        HomePage home = start(HomePage.class);
        View root = goodsView(home);
        // The first page has 20 rows. A pull with true appends 4 more to reach 24, and a pull with
        // false reloads the first 20.
        assertEquals(20, rows(root));
        assertTrue(shownTexts(home).contains("广东省广州市\n→\n广东省深圳市\n服装\n车长4.2米"));
        pull(ptr(root), true);
        assertEquals(24, rows(root));
        pull(ptr(root), false);
        assertEquals(20, rows(root));

        // Position 2 is row 1 because the list has one header at position 0.
        list(root).performItemClick(row(root, 1), 2, 0);
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(GoodsDetails.class.getName(), details.getComponent().getClassName());
        // D0002 is the order at row 1.
        assertEquals("D0002", details.getStringExtra("OrderId"));

        row(root, 0).findViewById(R.id.tv_btn).performClick();
        offer("900");
        assertEquals("报价成功", ShadowToast.getTextOfLatestToast());
        assertEquals("竞价中", ((TextView) row(root, 0).findViewById(R.id.tv_btn)).getText().toString());
        // performClick returns false when a button has no listener, so no other row accepts an
        // offer.
        for (int i = 1; i < 20; i++) { // one bid at a time: scrolled, recycled rows keep no other row's offer
            TextView button = row(root, i).findViewById(R.id.tv_btn);
            if (!"再次出价".contentEquals(button.getText())) {
                assertFalse(button.getText() + " of row " + i, button.performClick());
            }
        }
        assertEquals("13800000001", backend.award("D0001"));
    }

    // The offer form's checks (D0003's lowest offer is 800).
    @Test
    public void offerFromListChecksPrice() {
        login("13800000001");
        View root = goodsView(start(HomePage.class));
        row(root, 2).findViewById(R.id.tv_btn).performClick();
        // 801 is one above D0003's lowest offer. These messages differ from those of the offer
        // form in GoodsDetails.
        for (String[] c : new String[][]{{"", "报价不能为空"}, {"0", "出价价格不能小于0"}, {"801", "出价价格不能大于当前最低价"}}) {
            offer(c[0]);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        assertEquals("13800000003", backend.award("D0003"));
    }

    // Filters from the driver's routes and SelectCity, also after the last page was reached.
    @Test
    public void filtersFromRoutesAndCityPickerAfterLastPage() {
        login("13800000001");
        HomePage home = start(HomePage.class);
        View root = goodsView(home);
        // Two pulls with true use up the pages (20 + 4), and the second reports 没有更多; the filters
        // below must work from this state.
        pull(ptr(root), true);
        pull(ptr(root), true);
        assertEquals("没有更多", ShadowToast.getTextOfLatestToast());

        // Entry 0 of the end drop-down opens SelectCity for a result instead of filtering.
        pick(root, R.id.rl_end_add, 0);
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(SelectCity.class.getName(), picker.getComponent().getClassName());
        // The result carries the region code used for filtering and the label shown in tv_end_add.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("RegionCode", "330200").putExtra("address_no_area", "浙江省宁波市"));
        settle();
        assertEquals("浙江省宁波市", ((TextView) root.findViewById(R.id.tv_end_add)).getText().toString());
        assertEquals(4, rows(root));
        // With the end filter on, start entry 4 narrows the 4 rows to 2; entry 1 brings back all
        // 4.
        pick(root, R.id.rrl_start_add, 4); // route start 320102
        assertEquals(2, rows(root));
        pick(root, R.id.rrl_start_add, 1); // 全国
        assertEquals(4, rows(root));
    }

    // A failed load offers a retry; without login a row asks to log in first.
    @Test
    public void failedLoadRetriesAndRowsNeedLogin() {
        // With the stub stopped, the first load fails. A new stub is assigned to backend before OK
        // is tapped, so the retry loads 20 rows.
        backend.stop();
        HomePage home = start(HomePage.class);
        View root = goodsView(home);
        assertEquals("网络错误，请稍后再试。请重试！", dialogMessage());
        backend = BackendStub.start();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        settle();
        assertEquals(20, rows(root));

        // Position 1 is row 0 under the header. While logged out, the tap opens the login dialog
        // instead of details.
        list(root).performItemClick(row(root, 0), 1, 0);
        assertEquals("未登录，请登录", dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals(Login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    // Listening shows and reads the newest order, polls again a minute later, ends; mute.
    @Test
    public void listeningReadsNewOrdersEachMinute() throws Exception {
        login("13800000001");
        HomePage home = start(HomePage.class);
        View root = goodsView(home);
        // Listening swaps the list for the newest order alone, hides the route filter and speaks
        // the order.
        root.findViewById(R.id.btn_play).performClick();
        settle();
        assertEquals(1, rows(root));
        assertFalse(root.findViewById(R.id.ll_select_way).isShown());
        String spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
        assertTrue(spoken, spoken.startsWith("有一批新的货源，从广东省广州市天河区发往广东省深圳市福田区，货物为服装"));

        backend.postOrder(new JSONObject().put("Goods", "钢材").put("ShipperRegion", "440106").put("ConsigneeRegion", "330106"));
        // Sixty seconds on the main looper brings the next poll. The list still has one row, now
        // the order posted just before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        settle();
        assertEquals(1, rows(root));
        assertTrue(shownTexts(home).contains("钢材"));

        // Tapping play again ends listening, shows the filter and reloads the 20-row page.
        root.findViewById(R.id.btn_play).performClick();
        settle();
        assertTrue(root.findViewById(R.id.ll_select_way).isShown());
        assertEquals(20, rows(root));

        AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
        // The first tap sets the music stream to 0, and the second sets it to the stream's
        // maximum.
        root.findViewById(R.id.btn_mute).performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        root.findViewById(R.id.btn_mute).performClick();
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    // After a failed first load, listening and a pull-up work; after a failed pull-up, a pull-down shows a new order.
    @Test
    public void listeningAndPullsAfterFailedLoads() throws Exception {
        login("13800000001");
        // Both HomePage instances start while the stub is down, so both first loads fail.
        // Listening is then driven on the first and pulls on the second.
        backend.stop();
        View listening = goodsView(start(HomePage.class));
        HomePage home = start(HomePage.class);
        View root = goodsView(home);
        restartBackend();
        listening.findViewById(R.id.btn_play).performClick();
        settle();
        assertEquals(1, rows(listening));
        pull(ptr(root), true);
        assertEquals(20, rows(root));

        // A pull with true that fails while the stub is down must not block the later pull with
        // false from showing the new order.
        backend.stop();
        pull(ptr(root), true);
        restartBackend();
        backend.postOrder(new JSONObject().put("Goods", "钢材").put("ShipperRegion", "440106").put("ConsigneeRegion", "330106"));
        pull(ptr(root), false);
        assertTrue(shownTexts(home).contains("钢材"));
    }

    /**
     * isLogin is cleared before login so the driver logs in again against the newly started stub.
     */
    private void restartBackend() {
        backend = BackendStub.start();
        PreferencesUtil.putBoolean("isLogin", false);
        login("13800000001");
    }

    // A recreated list view keeps one push receiver; listening ends with the screen.
    @Test
    public void oneReceiverAndListeningEndsWithTheScreen() {
        login("13800000001");
        ActivityController<HomePage> controller = Robolectric.buildActivity(HomePage.class).setup();
        settle();
        Goods goods = goods(controller.get());
        // Detaching and reattaching rebuilds the fragment's view while keeping the same fragment,
        // and exactly one MessageReceiver must then be registered.
        controller.get().getSupportFragmentManager().beginTransaction().detach(goods).commitNow();
        controller.get().getSupportFragmentManager().beginTransaction().attach(goods).commitNow();
        settle();
        int receivers = 0;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof Goods.MessageReceiver) receivers++;
        }
        assertEquals(1, receivers);

        goods.getView().findViewById(R.id.btn_play).performClick();
        settle();
        // After destroy, another minute passes so any pending poll would run. The TextToSpeech
        // instance must be shut down.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        settle();
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
    }

    // No listening while the driver holds a lowest offer; no listen bar for landing-match drivers.
    @Test
    public void listeningRefusedWhileBiddingAndHiddenForLandingMatch() {
        // With landing match off, 13800000003 is the driver whose offer backend.award returns for
        // D0003 and D0005. Listening is refused, and the 20 rows stay.
        backend.setLandingMatch("13800000003", false);
        login("13800000003");
        View root = goodsView(start(HomePage.class));
        root.findViewById(R.id.btn_play).performClick();
        assertEquals("竞价中，不能听单", ShadowToast.getTextOfLatestToast());
        assertEquals(20, rows(root));

        // isLogin is cleared so login runs again after the flag changes.
        PreferencesUtil.putBoolean("isLogin", false);
        backend.setLandingMatch("13800000003", true);
        login("13800000003");
        root = goodsView(start(HomePage.class));
        assertFalse(root.findViewById(R.id.ll_listent_order).isShown());
        assertFalse(root.findViewById(R.id.ll_select_way).isShown());
    }

    // A row's view recycled from a closed order shows the open order's button, colours and countdown.
    @Test
    public void recycledRowShowsItsOwnOrder() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        long now = System.currentTimeMillis();
        List<OrderInfo> orders = new ArrayList<>();
        // The +2000 ms keeps the hour count at 5 despite the time that passes before the adapter
        // reads it; without it, row 1 could show 4.
        for (int[] o : new int[][]{{40, 1}, {20, 5}}) { // status, hours left
            OrderInfo order = new OrderInfo();
            order.OrderStatus = o[0];
            order.BiddingEndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now + o[1] * 3600_000L + 2000));
            orders.add(order);
        }
        // The current time is passed in ISO form without a zone, unlike the end times above.
        GoodsNewsAdapter adapter = new GoodsNewsAdapter(orders, host, v -> { }, new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(now)));
        // Row 0 builds a fresh view with its button hidden. Reusing that view as convertView for
        // row 1 checks that the button, colour and countdown are all reset.
        View row = adapter.getView(0, null, new ListView(host));
        assertFalse(row.findViewById(R.id.tv_btn).isShown());
        adapter.getView(1, row, new ListView(host));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_btn).getVisibility());
        assertEquals(0xFF333333, ((TextView) row.findViewById(R.id.tv_start_address)).getCurrentTextColor());
        assertEquals(5, ((TimeTextView) row.findViewById(R.id.tv_end_time)).mhour);
    }

    /**
     * Acts on whichever dialog SendOffer.getInstance holds, so it must follow a click that opened
     * one. settle lets the request finish before toasts are read.
     */
    static void offer(String price) {
        SendOffer.getInstance().yourOfferEd.setText(price);
        SendOffer.getInstance().btnOk.performClick();
        settle();
    }

    private static View goodsView(HomePage home) {
        return goods(home).getView();
    }

    private static Goods goods(HomePage home) {
        // Finds the fragment by type and fails the test if HomePage holds none.
        for (Object f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof Goods) return (Goods) f;
        }
        throw new AssertionError("no Goods");
    }

    static ListView list(View root) {
        return ptr(root).getRefreshableView();
    }

    static int rows(View root) {
        ListView lv = list(root);
        // Header views are subtracted; with no adapter yet, the count is 0.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount();
    }

    /** The shown view of row i, scrolled to. */
    static View row(View root, int i) {
        // Row i sits at adapter position i+1, after the header. After 100 ms of looper time for
        // layout, the child index is that position minus the first visible one; for example, row 5
        // with position 6 first visible gives child 0.
        ListView lv = list(root);
        lv.setSelection(i + 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return lv.getChildAt(i + 1 - lv.getFirstVisiblePosition());
    }

    /** Opens a route drop-down and taps entry pos. */
    private static void pick(View root, int area, int pos) {
        root.findViewById(area).performClick();
        // The drop-down lives in the latest popup window. The adapter builds the entry's view so
        // performItemClick gets a real view, and pos serves as both position and id.
        ListView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.spiner_list);
        items.performItemClick(items.getAdapter().getView(pos, null, items), pos, pos);
        settle();
    }

    static PullToRefreshListView ptr(View root) {
        return (PullToRefreshListView) root.findViewById(R.id.my_listview);
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
    }
}
