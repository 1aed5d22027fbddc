/*
 * Tests SelectCarType, the truck length and type picker: its two grids are filled from the backend
 * or the app's cache, lengths show twenty cells until expanded, the chosen cell is drawn with
 * white text, and the confirm button returns the label and both codes. open starts it with the
 * current codes as the verification screens pass them. The tests cover expand and collapse keeping
 * the choice, cached lists and preselected codes, and the retry dialog when there is no data.
 */
package com.user.dogoingforcar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.TextView;

import backendstub.BackendStub;

import com.user.dogoingforcar.activity.SelectCarType;
import com.user.dogoingforcar.application.DoGoingForCarApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SelectCarTypeTest extends ProfileTestBase {

    /** Opened as NewAuth and Auth open it, with the driver's current codes. */
    private static SelectCarType open(String lengthCode, String typeCode) {
        // Empty codes mean nothing is preselected.
        return start(SelectCarType.class, new Intent(RuntimeEnvironment.getApplication(), SelectCarType.class)
                .putExtra("car_length_code", lengthCode).putExtra("car_type_code", typeCode));
    }

    private static GridView lengths(SelectCarType picker) {
        return picker.findViewById(R.id.my_car_length_gride);
    }

    private static GridView types(SelectCarType picker) {
        return picker.findViewById(R.id.my_car_type_gride);
    }

    /** The text of the cell marked as chosen (white on orange), null when none. */
    private static String marked(GridView grid) {
        // Each cell is built fresh from the adapter, so a chosen cell is found even when it is not
        // on screen; returns the first cell with white text.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView cell = grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_car_type);
            if (cell.getCurrentTextColor() == Color.WHITE) {
                return cell.getText().toString();
            }
        }
        return null;
    }

    // Lengths and types from the backend, show all / fewer (the choice stays marked), the chosen pair returned.
    @Test
    public void showAllLengthsThenPickOneBeyondTheFirstTwenty() {
        SelectCarType picker = open("", "");
        // The stub has 22 lengths; twenty are shown until expanded.
        assertEquals(20, cells(lengths(picker)).size());
        clickText(picker, "查看全部车长");
        assertEquals(22, cells(lengths(picker)).size());
        // The chosen length is one of the two shown only after expanding; collapsing and expanding
        // again keeps it marked.
        clickCell(lengths(picker), "18米");
        clickCell(types(picker), "冷藏");
        clickText(picker, "收起");
        assertEquals(20, cells(lengths(picker)).size());
        clickText(picker, "查看全部车长");
        assertEquals("18米", marked(lengths(picker)));
        clickText(picker, "收起");
        clickText(picker, "确定");
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The label joins length and type with two spaces; the codes are 22 and 4.
        assertEquals("18米  冷藏|22|4", result.getStringExtra("car_type") + "|"
                + result.getStringExtra("car_length_code") + "|" + result.getStringExtra("car_type_code"));
    }

    // Once fetched, the lists come from the cache; the codes passed in are preselected, also past the first twenty.
    @Test
    public void cachedListsAreUsedAndPassedCodesPreselected() {
        // The first open fetches the lists and caches them; with the backend stopped, later opens
        // can only use the cache.
        open("", "");
        backend.stop();
        SelectCarType picker = open("9", "3");
        clickText(picker, "查看全部车长");
        clickText(picker, "收起");
        // Length code 9 preselects 7.2米 and type code 3 preselects 厢式.
        assertEquals("7.2米", marked(lengths(picker)));
        clickText(picker, "确定");
        assertEquals("7.2米  厢式", shadowOf(picker).getResultIntent().getStringExtra("car_type"));
        // Code 21 lies past the first twenty lengths and is still preselected without expanding.
        SelectCarType beyond = open("21", "3");
        clickText(beyond, "确定");
        assertEquals("17.5米  厢式", shadowOf(beyond).getResultIntent().getStringExtra("car_type"));
        // Overwriting the cached length list shows that cells come from the cache: CodeName 6.2
        // plus the unit gives the only cell, "6.2米".
        DoGoingForCarApplication.acache.put("car_length_code", "[{\"CodeValue\":\"7\",\"CodeName\":\"6.2\"}]");
        assertEquals(Arrays.asList("6.2米"), cells(lengths(open("", ""))));
        // Starts the stub again after it was stopped above.
        backend = BackendStub.start();
    }

    // Without data, 确定 offers to fetch again, and the retry fills the lists.
    @Test
    public void noDataOffersRetry() {
        backend.stop();
        SelectCarType picker = open("", "");
        assertEquals("网络错误，请稍后再试。", ShadowToast.getTextOfLatestToast());
        clickText(picker, "确定");
        // Confirming with no data sets no result and shows the no-data dialog instead.
        assertNull(shadowOf(picker).getResultIntent());
        assertEquals("未获取到车辆数据", dialogText());
        backend = BackendStub.start();
        // Its OK button fetches again, which fills 10 types and 20 shown lengths.
        dialogOk();
        waitUntil(() -> cells(types(picker)).size() == 10 && cells(lengths(picker)).size() == 20);
    }
}
