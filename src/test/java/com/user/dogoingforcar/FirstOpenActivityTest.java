/*
 * Pages through FirstOpenActivity's four-page ViewPager. The test checks that the dot row lights
 * only the current page and that the end button shows only on the last page. litDot identifies lit
 * dots by their background's source drawable. The final tap must open HomePage, finish the intro
 * and set isFirstStart to false.
 */
package com.user.dogoingforcar;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.user.dogoingforcar.activity.FirstOpenActivity;
import com.user.dogoingforcar.activity.HomePage;
import com.user.dogoingforcar.utils.PreferencesUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FirstOpenActivityTest extends AppTestBase {

    // Four banners with a dot each, the end button on the last page only, on to HomePage.
    @Test
    public void pagesThroughBannersAndEndButtonOpensHomePage() {
        // Set to true so the intro runs as on a first start; the test asserts it is false at the
        // end.
        PreferencesUtil.putBoolean("isFirstStart", true);
        FirstOpenActivity intro = start(FirstOpenActivity.class);
        ViewPager pager = intro.findViewById(R.id.view_pager);
        ViewGroup dots = intro.findViewById(R.id.layout_circle);
        View end = intro.findViewById(R.id.btn_end);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, dots.getChildCount());
        assertEquals("0", litDot(dots));
        assertFalse(end.isShown());

        pager.setCurrentItem(3);
        assertEquals("3", litDot(dots));
        assertTrue(end.isShown());
        // Moving back to page 2 checks that the button hides again, not only that it appears.
        pager.setCurrentItem(2);
        assertEquals("2", litDot(dots));
        assertFalse(end.isShown());

        pager.setCurrentItem(3);
        end.performClick();
        assertEquals(HomePage.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
        assertFalse(PreferencesUtil.getBoolean("isFirstStart", true));
    }

    /** The dots drawn highlighted, as their indexes. */
    private static String litDot(ViewGroup dots) {
        StringBuilder lit = new StringBuilder();
        for (int i = 0; i < dots.getChildCount(); i++) {
            // The drawable's source resource id is compared, so any other drawable counts as
            // unlit. Two lit dots would give a string such as "02".
            if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.bg_circle_white_on) {
                lit.append(i);
            }
        }
        return lit.toString();
    }
}
