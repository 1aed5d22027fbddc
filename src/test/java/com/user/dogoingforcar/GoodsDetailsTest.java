/*
 * Checks GoodsDetails, started directly with the OrderId and isHasOffer extras a list row would
 * pass. The tests cover the shown order and offers, and the offer dialog together with its price
 * checks. Offers are made through GoodsTest.offer on the shared SendOffer instance. They also
 * cover the logged-out login prompt, the screen closing when bidding ends, and TimeTextView's
 * countdown in a bare host activity. backend.award shows whose offer the stub holds for an order:
 * it is unchanged after refusals and is the driver's phone after an accepted offer.
 */
package com.user.dogoingforcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.user.dogoingforcar.activity.GoodsDetails;
import com.user.dogoingforcar.activity.Login;
import com.user.dogoingforcar.views.TimeTextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goods details, opened from a goods list row. */
public class GoodsDetailsTest extends AppTestBase {

    private static GoodsDetails open(String orderId, boolean hasOffer) {
        return start(GoodsDetails.class, new Intent(RuntimeEnvironment.getApplication(), GoodsDetails.class)
                .putExtra("OrderId", orderId).putExtra("isHasOffer", hasOffer));
    }

    // The order, the lowest and own offers, and a lower offer made from here.
    @Test
    public void showsOrderAndOffersAndTakesLowerOffer() {
        login("13800000001");
        GoodsDetails details = open("D0005", false);
        String shown = shownTexts(details);
        // Both ¥1400.0 and ¥1500 appear, each in its own number format.
        for (String s : new String[]{"日用百货", "货主：广州顺达商贸", "江苏省南京市玄武区工业园A区", "¥1400.0", "¥1500", "再次出价"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        details.findViewById(R.id.btn_bottom).performClick();
        // 1300 is below 1400, so the offer is accepted and the button then reads 竞价中.
        GoodsTest.offer("1300");
        assertEquals("报价成功", ShadowToast.getTextOfLatestToast());
        assertEquals("竞价中", ((Button) details.findViewById(R.id.btn_bottom)).getText().toString());
        assertEquals("13800000001", backend.award("D0005"));
    }

    // No offer while bidding elsewhere; the offer form's checks; a first offer shows its own row.
    @Test
    public void offerButtonFollowsBidStateAndChecksPrice() {
        login("13800000001");
        // performClick returns false when no click listener is set, so with isHasOffer true the
        // button takes no offers.
        assertFalse(open("D0001", true).findViewById(R.id.btn_bottom).performClick());

        open("D0005", false).findViewById(R.id.btn_bottom).performClick();
        // 1401 is one above D0005's lowest offer of 1400.
        for (String[] c : new String[][]{{"", "请输入正确的报价"}, {"0", "报价不能小于等于0元"}, {"1401", "报价不能大于当前最低价"}}) {
            GoodsTest.offer(c[0]);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        assertEquals("13800000003", backend.award("D0005"));

        GoodsDetails first = open("D0002", false);
        // The own-offer row is hidden before the driver's first offer on this order and shown
        // after it.
        assertFalse(first.findViewById(R.id.rl_my_offer).isShown());
        first.findViewById(R.id.btn_bottom).performClick();
        GoodsTest.offer("900");
        assertTrue(first.findViewById(R.id.rl_my_offer).isShown());
        assertEquals("¥900", ((TextView) first.findViewById(R.id.tv_my_offer)).getText().toString());
    }

    // Logged out, no own offer and a login prompt; the screen closes when bidding ends.
    @Test
    public void loggedOutAskToLoginAndCountdownEndCloses() throws Exception {
        // The end time is three seconds ahead in China time, written without a zone, so bidding
        // ends while waitUntil polls.
        String end = LocalDateTime.now(ZoneId.of("Asia/Shanghai")).plusSeconds(3)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
        String id = backend.postOrder(new JSONObject().put("ShipperRegion", "440106")
                .put("ConsigneeRegion", "330106").put("BiddingEndTime", end)).getString("OrderId");
        GoodsDetails details = open(id, false);
        assertFalse(details.findViewById(R.id.rl_my_offer).isShown());
        assertTrue(shownTexts(details).contains("暂无报价"));
        details.findViewById(R.id.btn_bottom).performClick();
        // Confirming the login dialog opens Login.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals(Login.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        waitUntil(details::isFinishing);
        assertEquals("当前订单竞价时间结束", ShadowToast.getTextOfLatestToast());
    }

    // The countdown: right on a phone off China's time, ends with no listener set, then ticks no
    // more; starts again; stops once off the screen.
    @Test
    public void countdownStopsAtItsEndAndOffScreen() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TimeTextView clock = new TimeTextView(host);
        TextView seconds = clock.findViewById(R.id.tv_seconds);
        host.setContentView(clock);
        TimeZone zone = TimeZone.getDefault();
        // UTC+6 is two hours behind China time, so setTimes must run while this zone is the
        // default. The finally block restores the zone for other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Urumqi")); // UTC+6
        try {
            clock.setTimes(1000);
        } finally {
            TimeZone.setDefault(zone);
        }
        // mhour must be 0 here; a countdown computed from the phone's own zone would show a
        // different value.
        assertEquals(0, clock.mhour);
        clock.start();
        // At its end the view hides itself, and the seconds text must then stay fixed.
        waitUntil(() -> !clock.isShown());
        assertStill(seconds);
        clock.setTimes(5000);
        clock.start();
        // Started again, the view shows and ticks down to 04.
        waitUntil(() -> clock.isShown() && "04".contentEquals(seconds.getText()));
        // Replacing the content detaches the clock; its seconds must then freeze.
        host.setContentView(new View(host));
        assertStill(seconds);
    }

    private static void assertStill(TextView text) throws InterruptedException {
        String before = text.getText().toString();
        // Real time is slept so that a tick falling due in that span would run on the following
        // idle.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, text.getText().toString());
    }
}
