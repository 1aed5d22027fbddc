/*
 * Calls dialog and view helpers and GoodsAdapter directly on a bare Activity host. The first test
 * turns each callback into a tagged string in picked and, at the end, checks the whole list and
 * its order. The second test gives GoodsAdapter orders whose bidding ends a few seconds ahead and
 * waits until the ones that ended are removed.
 */
package com.user.dogoingforcar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.user.dogoingforcar.activity.GoodsDetails;
import com.user.dogoingforcar.adapter.GoodsAdapter;
import com.user.dogoingforcar.entity.OrderInfo;
import com.user.dogoingforcar.views.AddPhotoSelect;
import com.user.dogoingforcar.views.SelectDateSmall;
import com.user.dogoingforcar.views.SelfListDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The parts nothing in the app opens yet, called as their code allows. */
public class UnopenedPartsTest extends AppTestBase {

    // SelfListDialog, SelectDateSmall, GoodsAdapter and AddPhotoSelect each do their work.
    @Test
    public void unopenedPartsWorkWhenCalled() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> picked = new ArrayList<>();

        SelfListDialog.getInstance().show(host, Arrays.asList("平板", "高栏"), "车型",
                (parent, view, pos, id) -> picked.add("list " + parent.getItemAtPosition(pos)));
        // listView and titleTv are static fields of SelfListDialog, read after show has filled
        // them.
        ListView items = SelfListDialog.listView;
        items.performItemClick(null, 1, 1);
        assertEquals("车型", SelfListDialog.titleTv.getText().toString());
        SelfListDialog.getInstance().dlg.findViewById(R.id.img_close).performClick();
        assertFalse(SelfListDialog.getInstance().dlg.isShowing());

        SelectDateSmall date = new SelectDateSmall(host);
        assertFalse(date.isShow());
        date.show(v -> picked.add("date " + date.getDate() + " " + date.getDateForChinal()));
        assertTrue(date.isShow());
        date.findViewById(R.id.tv_sure).performClick();
        // Only tv_sure calls the listener, so picked gains one date entry. tv_cancle just hides
        // the picker.
        date.findViewById(R.id.tv_cancle).performClick();
        assertFalse(date.isShow());

        // The backend fills in OrderId and CreateTime. Region codes are shown as full names, so
        // 440106 appears as 广东省广州市天河区.
        JSONObject order = backend.postOrder(new JSONObject().put("Goods", "钢材")
                .put("ShipperRegion", "440106").put("ConsigneeRegion", "330106"));
        // A copy of the same order that differs only in DriverOrderType 1, which the adapter shows
        // as 竞价中.
        JSONObject bidding = new JSONObject(order.toString()).put("DriverOrderType", 1);
        List<OrderInfo> orders = OrderInfo.StringToList("[" + order + "," + bidding + "]", new ArrayList<>());
        GoodsAdapter goods = new GoodsAdapter(orders, host, v -> picked.add("offer " + v.getTag()), order.getString("CreateTime"));
        View row = goods.getView(0, null, new ListView(host));
        assertEquals("始发地：广东省广州市天河区", ((TextView) row.findViewById(R.id.tv_start_address)).getText().toString());
        assertEquals("暂无报价", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
        // The offer listener receives the button, whose tag is the row position, 0, giving "offer
        // 0".
        row.findViewById(R.id.img_btn).performClick();
        row.findViewById(R.id.ll_goods_info).performClick();
        Intent details = shadowOf(host).getNextStartedActivity();
        assertEquals(GoodsDetails.class.getName(), details.getComponent().getClassName());
        assertEquals(order.getString("OrderId"), details.getStringExtra("OrderId"));
        // The row recycled for a 竞价中 order no longer offers on the one it showed before.
        assertEquals("竞价中", ((TextView) goods.getView(1, row, new ListView(host)).findViewById(R.id.tv_status)).getText().toString());
        // performClick returns false when no click listener runs, so the recycled button no longer
        // offers.
        assertFalse(row.findViewById(R.id.img_btn).performClick());

        // The second argument is null, and both callbacks are passed later to show.
        AddPhotoSelect photo = new AddPhotoSelect(host, null);
        assertFalse(photo.isShow());
        photo.show(v -> picked.add("camera"), v -> picked.add("gallery"));
        assertTrue(photo.isShow());
        photo.findViewById(R.id.btn_take_photo).performClick();
        photo.findViewById(R.id.btn_select_photo).performClick();
        photo.findViewById(R.id.btn_cancle).performClick();
        assertFalse(photo.isShow());

        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The expected date string turns yyyy-MM-dd into yyyy年MM月dd日: the first dash becomes 年,
        // the remaining one becomes 月, and 日 is appended.
        assertEquals(Arrays.asList("list 高栏", "date " + today + " " + today.replaceFirst("-", "年").replace("-", "月") + "日",
                "offer 0", "camera", "gallery"), picked);
    }

    // GoodsAdapter drops each order whose countdown ends, also when the rows were recycled.
    @Test
    public void goodsAdapterDropsEachOrderAtItsEnd() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        long now = System.currentTimeMillis();
        List<OrderInfo> orders = new ArrayList<>();
        // Three orders end 3600 s, 2 s and 3 s after now, with end times in yyyy-MM-dd HH:mm:ss.
        for (long left : new long[]{3600, 2, 3}) {
            OrderInfo order = new OrderInfo();
            order.BiddingEndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now + left * 1000));
            orders.add(order);
        }
        OrderInfo first = orders.get(0);
        GoodsAdapter goods = new GoodsAdapter(orders, host, null, new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(now)));
        // Row 0's view is reused for position 1, so the order at 0 is shown by no view, and
        // position 2 gets a fresh view. Both short orders must still be dropped, and the 3600 s
        // one kept.
        View row = goods.getView(0, null, new ListView(host));
        goods.getView(1, row, new ListView(host)); // scrolled: the counting row now shows the order ending in 2 s
        goods.getView(2, null, new ListView(host));
        // End times have one-second resolution, so this wait lasts about 3 s.
        waitUntil(() -> orders.size() == 1);
        // assertSame checks identity: the order left is the original 3600 s object.
        assertSame(first, orders.get(0));
    }
}
