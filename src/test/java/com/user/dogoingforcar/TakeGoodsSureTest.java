/*
 * Tests TakeGoodsSure, the photo-proof screen, for pick-up and signing against the backend,
 * checking what it uploads and the order status it leaves. open starts the screen with the id,
 * OrderType and OrderStatus extras. pickPhoto taps a grid cell and hands over to choose. choose
 * clicks a button in the latest popup, takes the intent the screen started for a result and writes
 * a 60×40 PNG where that intent asks. It then returns the PNG as RESULT_OK and settles, so the
 * grid is updated before the test reads it.
 */
package com.user.dogoingforcar;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.user.dogoingforcar.activity.TakeGoodsSure;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigDecimal;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pick up / sign with photos (TakeGoodsSure), started with the extras the transport list passes. */
public class TakeGoodsSureTest extends AppTestBase {

    @Test
    public void pickUpWithGalleryPhotoIsSubmitted() throws Exception {
        login("13800000001");
        TakeGoodsSure screen = open("U0001", 1, 11);
        String shown = shownTexts(screen);
        assertTrue(shown, shown.contains("提货完成"));
        assertTrue(shown, shown.contains("订单号：U0001"));
        assertTrue(shown, shown.contains("电子元件  6kg   18m³"));

        // The grid starts with just the add cell at position 0. After one photo it holds 2 items:
        // the photo at 0 and the add cell at 1.
        pickPhoto(screen, 0);
        assertEquals(2, grid(screen).getCount());
        String photo = (String) grid(screen).getItemAtPosition(0);
        ((EditText) screen.findViewById(R.id.ed_take_des)).setText("已装车");
        screen.findViewById(R.id.btn_sure).performClick();
        settle();

        // Submitting moves the order from 11 to 22. The backend records exactly the photo path
        // shown in the grid, holds the uploaded file for it, and stores the remark typed into
        // ed_take_des.
        assertEquals(22, backend.order("U0001").optInt("OrderStatus"));
        JSONArray sent = backend.order("U0001").optJSONArray("PickupUrl");
        assertEquals(1, sent.length());
        assertEquals(photo, sent.getString(0));
        assertNotNull(backend.uploaded(photo));
        assertEquals("已装车", backend.order("U0001").optString("PickupRemarks"));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result echoes the OrderStatus the screen was opened with: 11 in, 11 back as
        // requestCodeIntent.
        assertEquals(11, shadowOf(screen).getResultIntent().getIntExtra("requestCodeIntent", 0));
    }

    // A photo is required; at most 8 photos; a tapped photo is replaced; a deleted one brings the add cell back
    @Test
    public void photoGridNeedsOneKeepsEightReplacesAndDeletes() throws Exception {
        login("13800000001");
        TakeGoodsSure screen = open("U0001", 1, 11);
        // With no photo, submitting only shows the toast, and the backend status stays at 11.
        screen.findViewById(R.id.btn_sure).performClick();
        assertEquals("请上传图片证明", ShadowToast.getTextOfLatestToast());
        assertEquals(11, backend.order("U0001").optInt("OrderStatus"));

        // Each pick taps the last cell, which is the add cell while there is room. After 8 picks
        // the eighth photo has taken the add cell's place, so the count is 8, not 9.
        for (int i = 0; i < 8; i++) {
            pickPhoto(screen, grid(screen).getCount() - 1);
        }
        assertEquals(8, grid(screen).getCount());
        assertNotEquals("shoucijiazai", grid(screen).getItemAtPosition(7));

        String first = (String) grid(screen).getItemAtPosition(0);
        // Tapping an existing photo replaces it in place: the count stays 8 and position 0 holds a
        // new path.
        pickPhoto(screen, 0);
        assertEquals(8, grid(screen).getCount());
        assertNotEquals(first, grid(screen).getItemAtPosition(0));

        grid(screen).getChildAt(0).findViewById(R.id.tv_delete).performClick();
        settle();
        // Deleting from a full grid leaves 7 photos and brings back the shoucijiazai item at the
        // end, so the count is still 8.
        assertEquals(8, grid(screen).getCount());
        assertEquals("shoucijiazai", grid(screen).getItemAtPosition(7));
    }

    // Signing a cross-return order shows the return photo and credits the freight
    @Test
    public void signingCrossReturnOrderCreditsFreight() throws Exception {
        login("13800000001");
        TakeGoodsSure pickUp = open("U0002", 2, 21);
        // While U0002 is opened for pick-up at status 21, the cross-return section is hidden.
        assertFalse(pickUp.findViewById(R.id.rl_cross_return).isShown());
        pickPhoto(pickUp, 0);
        pickUp.findViewById(R.id.btn_sure).performClick();
        settle();
        assertEquals(22, backend.order("U0002").optInt("OrderStatus"));
        backend.pay("U0002");
        // The balance is read after payment and before signing, so the later difference is just
        // the credit from the sign.
        BigDecimal before = new BigDecimal(backend.balance("13800000001"));

        TakeGoodsSure sign = open("U0002", 2, 22);
        String shown = shownTexts(sign);
        assertTrue(shown, shown.contains("收货完成") && shown.contains("上传收货清单："));
        assertTrue(sign.findViewById(R.id.rl_cross_return).isShown());
        ImageView returnSpot = sign.findViewById(R.id.img_cross_return_take_photo);
        // The cross-return spot uses the camera button. Its drawable then no longer comes from
        // camera_icon3, and grid position 0 holds a path under sign/.
        returnSpot.performClick();
        choose(sign, R.id.btn_take_photo);
        assertNotEquals(R.drawable.camera_icon3, shadowOf(returnSpot.getDrawable()).getCreatedFromResId());
        assertTrue(((String) grid(sign).getItemAtPosition(0)).startsWith("sign/"));
        sign.findViewById(R.id.btn_sure).performClick();
        settle();
        assertEquals(31, backend.order("U0002").optInt("OrderStatus"));
        assertEquals(1, backend.order("U0002").optJSONArray("SignUrl").length());
        // Signing moves the order from 22 to 31 and credits exactly 950.00. BigDecimal.equals also
        // compares scale, so the balance string must carry two decimals: "1000.00" would match a
        // sum of 1000.00, but "1000" would not.
        assertEquals(before.add(new BigDecimal("950.00")), new BigDecimal(backend.balance("13800000001")));
    }

    private static TakeGoodsSure open(String id, int type, int status) {
        return start(TakeGoodsSure.class, new Intent(RuntimeEnvironment.getApplication(), TakeGoodsSure.class)
                .putExtra("id", id).putExtra("OrderType", type).putExtra("OrderStatus", status));
    }

    private static GridView grid(TakeGoodsSure screen) {
        return screen.findViewById(R.id.my_grid);
    }

    /** Taps the grid cell and picks a new picture from the gallery. */
    private static void pickPhoto(TakeGoodsSure screen, int cell) throws Exception {
        GridView grid = grid(screen);
        // Position and id are both the cell index. getChildAt counts only laid-out children, so
        // the cell must be on screen.
        grid.performItemClick(grid.getChildAt(cell), cell, cell);
        choose(screen, R.id.btn_select_photo);
    }

    /** In the photo popup: the camera takes a picture into the file it is given, or the gallery returns one. */
    private static void choose(TakeGoodsSure screen, int button) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A camera intent carries EXTRA_OUTPUT, and the picture is written to that path. A gallery
        // intent has none, so a temp file is created instead. Either way the file goes back as the
        // result's data Uri.
        File file = asked.hasExtra(MediaStore.EXTRA_OUTPUT)
                ? new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()) : File.createTempFile("goods", ".png");
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", file);
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
    }
}
