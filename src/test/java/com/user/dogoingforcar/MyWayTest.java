/*
 * Exercises the driver's route list, MyWay, and the route form, WaySet, against the backend stub,
 * reading stored routes back with route(i). WaySet is opened for a result, each address is
 * answered through receiveResult as SelectCity would answer, and save hands WaySet's result code
 * back to MyWay so its list reloads. The tests add a route, delete one by long press, edit one
 * keeping its Id and start, and check that the form asks for both ends.
 */
package com.user.dogoingforcar;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.user.dogoingforcar.activity.MyWay;
import com.user.dogoingforcar.activity.SelectCity;
import com.user.dogoingforcar.activity.WaySet;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My routes: MyWay and WaySet. */
public class MyWayTest extends AppTestBase {

    /** The driver's stored route i as "Id:Starting-Arrival". */
    private String route(int i) {
        // Reads from the stub's stored order; an absent Routes array or index gives null and a
        // NullPointerException.
        JSONObject r = backend.user("13800000001").optJSONArray("Routes").optJSONObject(i);
        return r.optString("Id") + ":" + r.optString("Starting") + "-" + r.optString("Arrival");
    }

    /** Opens WaySet the way MyWay does, for its result. */
    private static WaySet open(MyWay myWay, Runnable action) {
        // The action runs first so the intent it starts is there to read.
        action.run();
        ShadowActivity.IntentForResult open = shadowOf(myWay).getNextStartedActivityForResult();
        assertEquals(WaySet.class.getName(), open.intent.getComponent().getClassName());
        return start(WaySet.class, open.intent);
    }

    /** Taps an address field and answers the SelectCity it opens as SelectCity does. */
    private static void pick(WaySet waySet, int field, String address, String code) {
        waySet.findViewById(field).performClick();
        // Reading the intent removes it from the queue, so the second pick reads its own intent.
        Intent pick = shadowOf(waySet).getNextStartedActivityForResult().intent;
        assertEquals(SelectCity.class.getName(), pick.getComponent().getClassName());
        // The region code, not the address text, is what ends up as the route's Starting or
        // Arrival.
        shadowOf(waySet).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("address", address).putExtra("RegionCode", code));
    }

    private static void save(MyWay myWay, WaySet waySet) {
        // addWay is the save button's handler, called with a null view; the request is
        // asynchronous, hence the wait for WaySet to finish.
        waySet.addWay(null);
        waitUntil(waySet::isFinishing);
        // MyWay only reloads once given WaySet's result code.
        shadowOf(myWay).receiveResult(new Intent(myWay, WaySet.class), shadowOf(waySet).getResultCode(), null);
        settle();
    }

    // The routes listed, one added through SelectCity, one deleted by a long press.
    @Test
    public void routesListedAddedAndDeleted() {
        login("13800000001");
        MyWay myWay = start(MyWay.class);
        // A route shows as start, arrow and end on separate lines.
        assertTrue(shownTexts(myWay).contains("广东省广州市天河区\n→\n浙江省杭州市西湖区"));

        WaySet waySet = open(myWay, () -> myWay.findViewById(R.id.ll_right).performClick());
        pick(waySet, R.id.ed_start_address, "江苏省苏州市姑苏区", "320508");
        pick(waySet, R.id.ed_end_address, "广东省深圳市南山区", "440305");
        save(myWay, waySet);
        // The new route is stored third, after the two seeded ones, with the region codes 320508
        // and 440305; its Id is assigned by the stub, so only the suffix is checked.
        assertTrue(route(2).endsWith(":320508-440305"));
        assertTrue(shownTexts(myWay).contains("江苏省苏州市姑苏区\n→\n广东省深圳市南山区"));

        ListView lv = ((PullToRefreshListView) myWay.findViewById(R.id.my_listview)).getRefreshableView();
        // The listener is called directly; list position 1 is the first route, as the checks below
        // show: after the delete the former second route is first.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(1), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        settle();
        // Three routes before the delete, two after.
        assertEquals(2, backend.user("13800000001").optJSONArray("Routes").length());
        assertTrue(route(0).endsWith(":330106-320102"));
        assertFalse(shownTexts(myWay).contains("广东省广州市天河区"));
    }

    // An edit is prefilled and sends the route's Id with the kept start; the form asks for both ends.
    @Test
    public void editKeepsIdAndFormNeedsBothEnds() {
        login("13800000001");
        MyWay myWay = start(MyWay.class);
        // The Id is kept to check that the edit updates this route rather than adding one.
        String id = route(1).split(":")[0];
        ListView lv = ((PullToRefreshListView) myWay.findViewById(R.id.my_listview)).getRefreshableView();
        // List position 2 is the second stored route, whose start and end are prefilled.
        WaySet waySet = open(myWay, () -> lv.performItemClick(lv.getChildAt(2), 2, 2));
        assertTrue(shownTexts(waySet).contains("浙江省杭州市西湖区\n目的地\n江苏省南京市玄武区"));
        pick(waySet, R.id.ed_end_address, "广东省广州市越秀区", "440104");
        save(myWay, waySet);
        // Same Id and start 330106, only the end replaced by 440104.
        assertEquals(id + ":330106-440104", route(1));

        WaySet blank = open(myWay, () -> myWay.findViewById(R.id.ll_right).performClick());
        blank.addWay(null);
        // An empty form names the start first.
        assertEquals("请选择起始地", ShadowToast.getTextOfLatestToast());
        pick(blank, R.id.ed_start_address, "广东省深圳市南山区", "440305");
        blank.addWay(null);
        assertEquals("请选择目的地", ShadowToast.getTextOfLatestToast());
        // A failed check leaves the form open.
        assertFalse(blank.isFinishing());
    }
}
