package com.user.dogoingforcar;

import android.content.Intent;

import backendstub.BackendStub;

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

    // The balance, and the details page from the title bar, 20 rows a page until there is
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

        // A load-more that fails, then a pull down: the first page is shown again.
        pull(view, true);
        backend.stop();
        pull(view, true);
        backend = BackendStub.start();
        login("13800000001");
        pull(view, false);
        assertEquals(20, view.getRefreshableView().getAdapter().getCount() - 1);
    }
}
