/*
 * Drives the SelectCity picker through its three lists and checks what each list shows and the
 * result Intent the picker sets. pick clicks one cell per name, in list order, and returns the
 * current result Intent. shown reads the cell texts of one list. The second test depends on its
 * order of steps: every level it later re-picks is first fetched while the backend runs, then the
 * backend is stopped and fresh pickers must still resolve the same names.
 */
package com.user.dogoingforcar;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.user.dogoingforcar.activity.SelectCity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SelectCityTest extends ProfileTestBase {

    /** Picks province, city and area by name; answers the picker's result. */
    private static Intent pick(SelectCity picker, String... names) {
        // Names map to lists by index: the first name goes to the province list, the second to the
        // city list and the third to the area list. A shorter call stops at that level.
        int[] lists = {R.id.list_province, R.id.list_city, R.id.list_area};
        for (int i = 0; i < names.length; i++) {
            clickCell(picker.findViewById(lists[i]), names[i]);
        }
        // After a call that stops before the area level, this is whatever the picker has set so
        // far, so callers only read the extras after a full three-level pick.
        return shadowOf(picker).getResultIntent();
    }

    private static java.util.List<String> shown(SelectCity picker, int list) {
        return cells((ListView) picker.findViewById(list));
    }

    // Province, city and area from the backend, the address returned.
    @Test
    public void pickProvinceCityAndArea() {
        SelectCity picker = start(SelectCity.class);
        // subList(0, 3) pins only the first three provinces, so the list may hold more.
        assertEquals(Arrays.asList("广东省", "浙江省", "江苏省"), shown(picker, R.id.list_province).subList(0, 3));
        pick(picker, "广东省", "广州市");
        assertEquals(Arrays.asList("广州市", "深圳市"), shown(picker, R.id.list_city));
        assertEquals(Arrays.asList("天河区", "越秀区"), shown(picker, R.id.list_area));
        // address joins province, city and area, address_no_area drops the area, and RegionCode is
        // the area's code. For example, 广东省 + 广州市 + 越秀区 gives 广东省广州市越秀区, 广东省广州市 and 440104.
        Intent result = pick(picker, "广东省", "广州市", "越秀区");
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("广东省广州市越秀区|广东省广州市|440104", result.getStringExtra("address") + "|"
                + result.getStringExtra("address_no_area") + "|" + result.getStringExtra("RegionCode"));
    }

    // Another province empties the areas; once fetched, every level comes from the cache.
    @Test
    public void newProvinceClearsAreasAndCacheServesLaterPicks() {
        SelectCity picker = start(SelectCity.class);
        pick(picker, "广东省", "深圳市");
        pick(picker, "浙江省", "宁波市");
        // Re-clicking the province after 宁波市 was chosen leaves the area list empty rather than
        // keeping 宁波市's areas.
        pick(picker, "浙江省");
        assertEquals(0, shown(picker, R.id.list_area).size());
        backend.stop();
        // 深圳市's areas were fetched by the pick above and 宁波市's by the one after it, which is what
        // lets these pickers answer with the backend stopped.
        assertEquals("440305", pick(start(SelectCity.class), "广东省", "深圳市", "南山区").getStringExtra("RegionCode"));
        assertEquals("浙江省宁波市海曙区", pick(start(SelectCity.class), "浙江省", "宁波市", "海曙区").getStringExtra("address"));
        // The shared backend field is replaced with a running stub, so later tests find one.
        backend = backendstub.BackendStub.start();
    }
}
