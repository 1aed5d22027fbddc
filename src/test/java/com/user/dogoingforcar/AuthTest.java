/*
 * Drives the Auth verification screen under Robolectric. The fill, chooseTruck and submit helpers
 * set the three text fields, answer the truck-type picker with a fixed result, and press 提交认证.
 * submit then returns the latest toast. fullVerificationSubmitted follows the accepted path and
 * reads back what the backend stored for the driver. formChecks steps through each refusal in
 * order. Both tests log in before starting the screen, so the screen and the backend see the same
 * user.
 */
package com.user.dogoingforcar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;

import com.user.dogoingforcar.activity.Auth;
import com.user.dogoingforcar.utils.PreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AuthTest extends ProfileTestBase {

    /**
     * Overwrites all three fields on every call, so passing an empty string clears a field;
     * formChecks relies on this to move forward one check at a time.
     */
    private static void fill(Auth auth, String name, String id, String plate) {
        ((EditText) auth.findViewById(R.id.ed_real_name)).setText(name);
        ((EditText) auth.findViewById(R.id.ed_id_number)).setText(id);
        ((EditText) auth.findViewById(R.id.ed_car_num)).setText(plate);
    }

    private static void chooseTruck(Auth auth) {
        // The click must come first, because receiveResult must be given the exact intent this
        // field started for a result. Without a started activity there is no intent to answer.
        auth.findViewById(R.id.ed_need_car_type).performClick();
        // The codes "4" and "8" are what fullVerificationSubmitted later expects to find stored as
        // TruckType and TruckLength.
        shadowOf(auth).receiveResult(shadowOf(auth).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("car_type", "6.8米  冷藏").putExtra("car_length_code", "8").putExtra("car_type_code", "4"));
    }

    private static String submit(Auth auth) {
        clickText(auth, "提交认证");
        // This is the newest toast whatever raised it, so a submit that raised none would return
        // an older message.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The upload's sequence number in the stored file name ".../pN.ext". */
    private static int seq(JSONObject auth, String key) {
        // The greedy pattern keeps the digits between the last "/p" and the following dot, so
        // ".../p12.jpg" gives 12. A value of any other shape is left unchanged, and parseInt then
        // throws NumberFormatException.
        return Integer.parseInt(auth.optString(key).replaceAll(".*/p(\\d+)\\..*", "$1"));
    }

    // Fields, truck and four photos submitted; each photo lands in its own slot, also after a 取消.
    @Test
    public void fullVerificationSubmitted() {
        login("13800000002");
        Auth auth = start(Auth.class);
        fill(auth, "李四", "44010619900101123X", "粤B54321");
        chooseTruck(auth);
        auth.findViewById(R.id.img_car_header).performClick();
        // The header chooser is cancelled before any real pick; the later picks must still land in
        // the slots they were made for.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancle).performClick();
        int[] photos = {R.id.img_take_photo, R.id.img_driving_license, R.id.img_car_header, R.id.img_car_insurance};
        for (int i = 0; i < photos.length; i++) {
            // The red channel is 0, 60, 120 and 180 in turn, so each of the four images differs.
            pickFromGallery(auth, photos[i], Color.rgb(60 * i, 80, 80));
        }
        assertEquals("数据提交成功，请耐心等待审核", submit(auth));
        JSONObject sent = backend.user("13800000002").optJSONObject("Auth");
        // The six fields are joined into one string so a failure shows all of them at once.
        // AuditStatus 3 follows a submission, while formChecks expects 0 when nothing was sent.
        assertEquals("3|李四|44010619900101123X|粤B54321|4|8", sent.optInt("AuditStatus") + "|" + sent.optString("DriverName") + "|"
                + sent.optString("DriverLicense") + "|" + sent.optString("PlateNumber") + "|" + sent.optString("TruckType") + "|" + sent.optString("TruckLength"));
        // Sequence numbers follow upload order. These three comparisons therefore tie each key to
        // the view picked for it, in the order of the photos array.
        assertTrue(seq(sent, "DriverLicensePicURL") < seq(sent, "VehicleLicensePicURL"));
        assertTrue(seq(sent, "VehicleLicensePicURL") < seq(sent, "TrcuckHeadPicURL"));
        assertTrue(seq(sent, "TrcuckHeadPicURL") < seq(sent, "BusinessInsurancePicURL"));
        assertTrue(shownTexts(auth).contains("待审核：认证审核将在1个工作日内完成"));
    }

    // Each form check in the order the driver meets them; nothing is sent.
    @Test
    public void formChecks() {
        login("13800000002");
        Auth auth = start(Auth.class);
        // A single space counts as no name.
        fill(auth, " ", "", "");
        assertEquals("请输入真实姓名", submit(auth));
        fill(auth, "李四", "", "");
        assertEquals("请输入身份证号", submit(auth));
        // Sixteen digits pass the empty check but fail the 18-digit one.
        fill(auth, "李四", "4401061990010112", "");
        assertEquals("请输入18位身份证号", submit(auth));
        fill(auth, "李四", "44010619900101123X", "");
        assertEquals("请输入车牌号", submit(auth));
        // A seven-character plate is refused as malformed.
        fill(auth, "李四", "44010619900101123X", "粤B5432");
        assertEquals("请输入正确车牌号", submit(auth));
        fill(auth, "李四", "44010619900101123X", "粤B54321");
        assertEquals("选择车辆类型", submit(auth));
        chooseTruck(auth);
        assertEquals("请拍摄手持身份证照片", submit(auth));
        // A header photo whose upload is refused, then the ID photo: it lands in the ID slot.
        String token = PreferencesUtil.getString("token");
        // The stored token is swapped so the header upload is refused, then restored at once so
        // the ID photo's upload is accepted.
        PreferencesUtil.putString("token", "expired");
        pickFromGallery(auth, R.id.img_car_header, Color.BLUE);
        PreferencesUtil.putString("token", token);
        pickFromGallery(auth, R.id.img_take_photo, Color.RED);
        assertEquals("请拍摄行驶证照片", submit(auth));
        pickFromGallery(auth, R.id.img_driving_license, Color.GREEN);
        assertEquals("请拍摄车辆头部照片", submit(auth));
        // AuditStatus is still 0, so none of the refused submits reached the backend.
        assertEquals(0, backend.user("13800000002").optJSONObject("Auth").optInt("AuditStatus"));
    }
}
