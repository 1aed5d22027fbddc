/*
 * Covers the driver verification screen, NewAuth: picking a truck through SelectCarType, uploading
 * a licence photo, submitting, and what the screen shows and allows for each audit status the
 * backend stub holds. Picker and gallery results are injected through receiveResult, with
 * clickText, clickCell and pickFromGallery from ProfileTestBase. Checks read the Auth record the
 * stub stores for the user.
 */
package com.user.dogoingforcar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import com.user.dogoingforcar.activity.NewAuth;
import com.user.dogoingforcar.activity.SelectCarType;
import com.user.dogoingforcar.utils.PreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewAuthTest extends ProfileTestBase {

    /** Taps the truck type; answers the SelectCarType intent it starts. */
    private static Intent openTypePicker(Activity auth) {
        auth.findViewById(R.id.ed_need_car_type).performClick();
        // The picker is opened for a result, carrying the driver's current codes (see the edit
        // check below).
        Intent intent = shadowOf(auth).getNextStartedActivityForResult().intent;
        assertEquals(SelectCarType.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Returns whichever toast is latest, so a tap that shows none returns an earlier toast's text.
     */
    private static String submit(Activity auth) {
        clickText(auth, "提交认证");
        return ShadowToast.getTextOfLatestToast();
    }

    // An unverified driver picks the truck, uploads the licence, submits and sees the pending state.
    @Test
    public void unverifiedDriverSubmitsTruckAndLicence() {
        login("13800000002");
        NewAuth auth = start(NewAuth.class);
        assertTrue(shownTexts(auth).contains("未认证"));
        Intent pickerIntent = openTypePicker(auth);
        SelectCarType picker = start(SelectCarType.class, pickerIntent);
        clickCell(picker.findViewById(R.id.my_car_length_gride), "9.6米");
        clickText(picker, "确定");
        // The intent the picker set as its result is passed back unchanged.
        shadowOf(auth).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(shownTexts(auth).contains("9.6米  平板"));
        pickFromGallery(auth, R.id.img_take_photo, Color.BLUE);
        assertEquals("数据提交成功，请耐心等待审核", submit(auth));
        JSONObject sent = backend.user("13800000002").optJSONObject("Auth");
        // Submitting sets AuditStatus 3 and sends the picker's codes, 14 for the chosen length and
        // 1 for the type.
        assertEquals("3|14|1", sent.optInt("AuditStatus") + "|" + sent.optString("TruckLength") + "|" + sent.optString("TruckType"));
        // The sent licence URL names a file the stub received.
        assertNotNull(backend.uploaded(sent.optString("DriverLicensePicURL")));
        assertTrue(shownTexts(auth).contains("待审核：认证审核将在1个工作日内完成"));
        // While pending, the submit button is no longer shown.
        assertFalse(shownTexts(auth).contains("提交认证"));
    }

    // Submit checks, and what each audit status lets the driver do.
    @Test
    public void submitChecksAndStatusViews() {
        login("13800000002");
        NewAuth auth = start(NewAuth.class);
        // The truck type is checked before the photo.
        assertEquals("选择车辆类型", submit(auth));
        // Answered by hand with the three extras the picker returns.
        shadowOf(auth).receiveResult(openTypePicker(auth), Activity.RESULT_OK, new Intent()
                .putExtra("car_type", "4.2米  厢式").putExtra("car_length_code", "4").putExtra("car_type_code", "3"));
        assertEquals("请拍摄驾驶证和行驶证", submit(auth));
        // A refused submission leaves the stored status at 0.
        assertEquals(0, backend.user("13800000002").optJSONObject("Auth").optInt("AuditStatus"));

        // The stub records a refusal with its reason, which the reopened screen shows while still
        // allowing a new submission.
        backend.refuse("13800000002", "照片模糊");
        auth = start(NewAuth.class);
        assertTrue(shownTexts(auth).contains("审核未通过：照片模糊"));
        assertTrue(shownTexts(auth).contains("提交认证"));
        assertFalse(auth.rightBtn.isShown());

        // isLogin is cleared so the login below switches to a verified driver.
        PreferencesUtil.putBoolean("isLogin", false);
        login("13800000001");
        auth = start(NewAuth.class);
        assertTrue(shownTexts(auth).contains("已认证"));
        assertFalse(shownTexts(auth).contains("提交认证"));
        clickText(auth, "编辑");
        // Editing reopens the picker with the stored length code 9, and the submit button returns
        // until the edit is cancelled.
        assertEquals("9", openTypePicker(auth).getStringExtra("car_length_code"));
        assertTrue(shownTexts(auth).contains("提交认证"));
        clickText(auth, "取消");
        assertFalse(shownTexts(auth).contains("提交认证"));
    }
}
