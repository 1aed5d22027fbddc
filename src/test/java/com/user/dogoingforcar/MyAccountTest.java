package com.user.dogoingforcar;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.user.dogoingforcar.activity.MyAccount;
import com.user.dogoingforcar.activity.MyAccountDetails;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My account: MyAccount and MyAccountDetails. */
public class MyAccountTest extends AppTestBase {

    /** A finger drags the list from its bottom up to load more, or from its top down to refresh; waits for the answer. */
    static void pull(PullToRefreshListView view, boolean up) {
        ListView lv = view.getRefreshableView();
        for (int i = 0; i < 100 && lv.canScrollList(up ? 1 : -1); i++) {
            lv.scrollListBy(up ? 200 : -200);
        }
        settle();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, up ? 400 : 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, up ? 100 : 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, up ? 100 : 400, 0));
        settle();
    }

    // Job 24: the balance, and the details page from the title bar, 20 rows a page until there is
    // no more, and a pull down after that starts again from the first page.
    @Test
    public void balanceShownWithPagedDetails() {
        login("13800000001");
        MyAccount account = start(MyAccount.class);
        assertTrue(shownTexts(account).contains("¥" + backend.balance("13800000001")));

        account.findViewById(R.id.ll_tv_right).performClick();
        Intent open = shadowOf(account).getNextStartedActivity();
        assertEquals(MyAccountDetails.class.getName(), open.getComponent().getClassName());
        MyAccountDetails details = start(MyAccountDetails.class, open);
        assertTrue(shownTexts(details).contains("运费收入\n1200.00元\n订单F0001运费"));
        PullToRefreshListView view = details.findViewById(R.id.my_listview);
        assertEquals(20, view.getRefreshableView().getAdapter().getCount() - 1);
        pull(view, true);
        assertEquals(21, view.getRefreshableView().getAdapter().getCount() - 1);
        pull(view, true);
        assertEquals("没有更多", ShadowToast.getTextOfLatestToast());
        assertEquals(21, view.getRefreshableView().getAdapter().getCount() - 1);
        pull(view, false);
        assertEquals(20, view.getRefreshableView().getAdapter().getCount() - 1);
    }
}
