/*
 * Checks the message center against the stub backend's messages. The tests read the listed texts,
 * click rows to capture the intents they start, page with pull-up and pull-down, and broadcast an
 * opened push notification. Each test logs in first, because the list is loaded when MessageCenter
 * starts. The adapter counts are compared as count minus one against page sizes.
 */
package com.user.dogoingforcar;

import android.content.Intent;
import android.widget.ListView;

import backendstub.BackendStub;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.user.dogoingforcar.activity.GoodsDetails;
import com.user.dogoingforcar.activity.HomePage;
import com.user.dogoingforcar.activity.MessageCenter;
import com.user.dogoingforcar.activity.OrderReview;
import com.user.dogoingforcar.utils.PreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Message center: MessageCenter (opened from HomePage's title bar, no extras) and the screens MyReceiver opens. */
public class MessageCenterTest extends AppTestBase {

    private static Intent click(MessageCenter center, int position) {
        // Rows are clicked on the inner ListView of the pull-to-refresh view. The position is
        // passed as both position and id, and the helper returns whatever activity the click
        // started.
        ListView lv = ((PullToRefreshListView) center.findViewById(R.id.my_listview)).getRefreshableView();
        lv.performItemClick(lv.getChildAt(position), position, position);
        return shadowOf(center).getNextStartedActivity();
    }

    // The messages listed; one opens the order it is about.
    @Test
    public void messagesListedAndOneOpensItsOrder() {
        login("13800000001");
        MessageCenter center = start(MessageCenter.class);
        String texts = shownTexts(center);
        assertTrue(texts, texts.contains("新货源\n") && texts.contains("\n有一批服装从广州发往杭州，快来报价\n"));
        assertTrue(texts.contains("竞价成功\n") && texts.contains("\n您已中标订单U0001，请按时提货\n"));
        Intent open = click(center, 1);
        // The first message row opens GoodsDetails with the order id attached.
        assertEquals(GoodsDetails.class.getName() + " D0001", open.getComponent().getClassName() + " " + open.getStringExtra("OrderId"));
        assertTrue(center.isFinishing());
    }

    // A transport message opens the transport tab, a review message the review,
    // an opened notification its screen in a new task.
    @Test
    public void eachMessageTypeOpensItsScreen() {
        login("13800000001");
        MessageCenter center = start(MessageCenter.class);
        Intent transport = click(center, 2);
        assertEquals(HomePage.class.getName(), transport.getComponent().getClassName());
        // A transport message reopens HomePage with the transport flag and
        // FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue(transport.getBooleanExtra("isTransport", false) && (transport.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        Intent review = click(center, 3);
        assertEquals(OrderReview.class.getName() + " U0001", review.getComponent().getClassName() + " " + review.getStringExtra("OrderId"));

        // The broadcast acts as an opened push notification: Type 1 with order D0002 is sent in
        // the JSON extra, and the category is the app's package name.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .addCategory(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"Type\":1,\"OrderId\":\"D0002\"}"));
        settle();
        Intent pushed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GoodsDetails.class.getName() + " D0002", pushed.getComponent().getClassName() + " " + pushed.getStringExtra("OrderId"));
        // The activity is started from the application context, not an activity, so it carries
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((pushed.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    // Messages come 20 a page; a pull up adds the rest, then says there is no more; a pull down
    // starts again from the first page.
    @Test
    public void messagesPageOnUntilNoMore() {
        // With the stub's own messages, these 19 make 22 in all, which is a page of 20 followed by
        // a second page of 2.
        for (int i = 0; i < 19; i++) {
            backend.pushMessage("13800000001", "通知" + i, "内容" + i, 1, "D0003");
        }
        login("13800000001");
        PullToRefreshListView view = start(MessageCenter.class).findViewById(R.id.my_listview);
        assertEquals(20, view.getRefreshableView().getAdapter().getCount() - 1);
        pull(view, true);
        assertEquals(22, view.getRefreshableView().getAdapter().getCount() - 1);
        pull(view, true);
        // A pull-up that finds nothing more shows a toast and leaves the 22 rows as they are.
        assertEquals("没有更多", ShadowToast.getTextOfLatestToast());
        assertEquals(22, view.getRefreshableView().getAdapter().getCount() - 1);
        // A pull-down replaces the rows with the first page of 20.
        pull(view, false);
        assertEquals(20, view.getRefreshableView().getAdapter().getCount() - 1);
    }

    // After a failed first load, a pull-up loads the first page
    @Test
    public void pullUpAfterFailedFirstLoadListsMessages() {
        login("13800000001");
        // The backend is stopped before MessageCenter starts, so its first load fails. A new stub
        // is started afterwards, and the session is rebuilt against it before the pull-up.
        backend.stop();
        MessageCenter center = start(MessageCenter.class);
        backend = BackendStub.start();
        PreferencesUtil.putBoolean("isLogin", false);
        login("13800000001");
        pull((PullToRefreshListView) center.findViewById(R.id.my_listview), true);
        assertTrue(shownTexts(center).contains("竞价成功\n"));
    }
}
