/*
 * Checks the driver's offer list, MyOffer, shown as a fragment inside HomePage and reached both
 * from UserCenter's entry and from HomePage's own tab. The fragment's view is found through
 * HomePage's fragment manager, and rows and pull-to-refresh go through GoodsTest's helpers. The
 * tests cover the first page, the end-of-list toast, an offer made on the goods tab appearing
 * after a pull-down, and a pull-up that loads the first page after the initial load failed.
 */
package com.user.dogoingforcar;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import backendstub.BackendStub;

import com.user.dogoingforcar.activity.HomePage;
import com.user.dogoingforcar.activity.MyOffer;
import com.user.dogoingforcar.activity.UserCenter;
import com.user.dogoingforcar.fragment.Goods;
import com.user.dogoingforcar.utils.PreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My offers, from UserCenter and as HomePage's tab. */
public class MyOfferTest extends AppTestBase {

    /**
     * Returns the view of the first attached fragment of that class; throws an AssertionError
     * naming the class when none is attached.
     */
    private static View view(HomePage home, Class<?> cls) {
        for (Object f : home.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return ((android.support.v4.app.Fragment) f).getView();
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    // UserCenter's entry opens HomePage on my offers (clearing the screens above it), which lists the driver's offers.
    @Test
    public void userCenterOpensMyOffers() {
        login("13800000001");
        UserCenter center = start(UserCenter.class);
        center.findViewById(R.id.rl_my_offer).performClick();
        settle();
        Intent intent = shadowOf(center).getNextStartedActivity();
        // Both are needed: the extra makes HomePage open on the offers tab, and
        // FLAG_ACTIVITY_CLEAR_TOP removes the screens above an existing HomePage.
        assertTrue(intent.getBooleanExtra("isMyOffer", false) && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        HomePage home = start(HomePage.class, intent);
        assertEquals("我的报价", ((TextView) home.findViewById(R.id.text_title)).getText().toString());
        // The stub holds five offers for this driver, all on the first page.
        assertEquals(5, GoodsTest.rows(view(home, MyOffer.class)));
        assertTrue(shownTexts(home).contains("日用百货\n6吨  13m³\n保温 6.8米\n我的报价：\n¥1500.00"));
    }

    // The last page says so, and a pull-down afterwards shows an offer made meanwhile.
    @Test
    public void noMoreThenPullDownShowsNewOffer() {
        login("13800000001");
        HomePage home = start(HomePage.class);
        home.findViewById(R.id.rl_my_price).performClick();
        settle();
        View offers = view(home, MyOffer.class);
        // A pull-up (true) on the last page brings the no-more toast instead of rows.
        pull(GoodsTest.ptr(offers), true);
        assertEquals("没有更多", ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.rl_goods).performClick();
        // Taps the offer button of the first goods row; GoodsTest.offer then submits 900 for it.
        GoodsTest.row(view(home, Goods.class), 0).findViewById(R.id.tv_btn).performClick();
        GoodsTest.offer("900");
        home.findViewById(R.id.rl_my_price).performClick();
        // The same offers view is pulled down (false) again, since the fragment was kept while the
        // tab changed, and the reload starts from the first page.
        pull(GoodsTest.ptr(offers), false);
        // Five earlier offers plus the new one.
        assertEquals(6, GoodsTest.rows(offers));
        assertTrue(shownTexts(home).contains("服装"));
    }

    // After a failed first load, a pull-up loads the first page
    @Test
    public void pullUpAfterFailedFirstLoadListsOffers() {
        login("13800000001");
        // With the backend down, the tab's first load fails.
        backend.stop();
        HomePage home = start(HomePage.class, new Intent(RuntimeEnvironment.getApplication(), HomePage.class).putExtra("isMyOffer", true));
        backend = BackendStub.start();
        // isLogin is cleared so the login below runs against the new stub.
        PreferencesUtil.putBoolean("isLogin", false);
        login("13800000001");
        // A pull-up after the failed load fetches the first page, giving all five rows.
        pull(GoodsTest.ptr(view(home, MyOffer.class)), true);
        assertEquals(5, GoodsTest.rows(view(home, MyOffer.class)));
    }
}
