/*
 * Checks OrderReview, the goods-review form opened by an order-review push message: it loads the
 * order's current values, sends edited ones for a quote and confirms the quoted price.
 * MyReceiver.startActivity is called with a hand-built PushEntity to get the intent the message
 * would open. The second test walks the empty-field toasts in form order and then a weight the
 * backend rejects.
 */
package com.user.dogoingforcar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.user.dogoingforcar.activity.MessageCenter;
import com.user.dogoingforcar.activity.OrderReview;
import com.user.dogoingforcar.jpush.MyReceiver;
import com.user.dogoingforcar.jpush.PushEntity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order review (OrderReview), opened from a review message. */
public class OrderReviewTest extends AppTestBase {

    /**
     * A review message for order U0001 opens the form filled with the order's values; a changed
     * weight is quoted and confirmed, and a later opening shows the confirmed weight.
     */
    @Test
    public void reviewMessageOpensLastValuesAndConfirmsQuotedPrice() {
        login("13800000001");
        MessageCenter center = start(MessageCenter.class);
        PushEntity message = new PushEntity();
        message.Type = PushEntity.TYPE_ORDER_REVIEW;
        message.OrderId = "U0001";
        // The intent the message would start is read back from the screen it was started from.
        MyReceiver.startActivity(center, message);
        Intent intent = shadowOf(center).getNextStartedActivity();

        OrderReview review = start(OrderReview.class, intent);
        assertEquals("电子元件", text(review, R.id.ed_goods_name));
        assertEquals("50", text(review, R.id.ed_goods_num));
        assertEquals("18", text(review, R.id.ed_goods_stere));
        assertEquals("6", text(review, R.id.ed_goods_kg));
        set(review, R.id.ed_goods_kg, "1000");
        review.findViewById(R.id.btn_review).performClick();
        settle();
        Dialog quote = ShadowDialog.getLatestDialog();
        // The quote dialog shows the price the stub computes for the edited values.
        assertEquals("¥2020.00", ((TextView) quote.findViewById(R.id.tv_price)).getText().toString());
        quote.findViewById(R.id.dialog_ok).performClick();
        settle();
        assertTrue(review.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
        // Confirming closes the form with RESULT_OK and the extra requestCodeIntent of 11.
        assertEquals(11, shadowOf(review).getResultIntent().getIntExtra("requestCodeIntent", 0));

        // Reopening the same intent shows 1000, so the confirmed weight was stored.
        assertEquals("1000", text(start(OrderReview.class, intent), R.id.ed_goods_kg));
    }

    // The first empty field is named, in form order; a value the backend can't price is reported
    @Test
    public void formChecksEachFieldInOrder() {
        login("13800000001");
        OrderReview review = start(OrderReview.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderReview.class).putExtra("OrderId", "U0001"));
        int[] fields = {R.id.ed_goods_name, R.id.ed_goods_num, R.id.ed_goods_stere, R.id.ed_goods_kg};
        String[] toasts = {"货物名称不能为空", "货物数量不能为空", "货物体积不能为空", "货物重量不能为空"};
        // A single space counts as empty, so every field starts out missing.
        for (int field : fields) {
            set(review, field, " ");
        }
        // Each tap names the first empty field; filling it moves the next tap to the following
        // one, with the weight filled as "abc" so all fields pass the empty checks.
        for (int i = 0; i < fields.length; i++) {
            review.findViewById(R.id.btn_review).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            set(review, fields[i], i == 3 ? "abc" : "1");
        }
        review.findViewById(R.id.btn_review).performClick();
        settle();
        // The non-numeric weight is rejected only after the request, hence the settle.
        assertEquals("货物重量不正确", ShadowToast.getTextOfLatestToast());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Works for the EditText fields too, since EditText extends TextView.
     */
    private static void set(Activity screen, int id, String value) {
        ((TextView) screen.findViewById(id)).setText(value);
    }
}
