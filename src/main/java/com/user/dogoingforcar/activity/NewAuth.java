/*
 * Shows the driver's verification screen and lets the driver submit a vehicle type and license
 * photo for review. On start getData fetches the stored AuthInfo, and setView fills the screen
 * from it, caches the audit result under the "isAuth" preference and picks read-only or edit mode.
 * In edit mode, the vehicle-type picker returns codes through onSelfResult, and a camera or
 * gallery photo is uploaded at once by uploadImg, which keeps the returned path. Submit checks
 * both, posts them, then calls getData again to show the new status.
 */
package com.user.dogoingforcar.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.user.dogoingforcar.R;
import com.user.dogoingforcar.constant.ConstantUtil;
import com.user.dogoingforcar.entity.AuthInfo;
import com.user.dogoingforcar.internet.VolleyHelper;
import com.user.dogoingforcar.internet.VolleyListener;
import com.user.dogoingforcar.jpush.ExampleUtil;
import com.user.dogoingforcar.takephoto.ActivityPhtotoPop;
import com.user.dogoingforcar.takephoto.ImageUtil;
import com.user.dogoingforcar.utils.BitmapUtils;
import com.user.dogoingforcar.utils.ImageFactory;
import com.user.dogoingforcar.utils.ImageManager;
import com.user.dogoingforcar.utils.PreferencesUtil;
import com.user.dogoingforcar.views.CircleDialog;

import java.io.File;
import java.util.HashMap;

public class NewAuth extends ActivityPhtotoPop {
    private static final String TAG = "Auth";
    /**
     * Request code for SelectCarType; onSelfResult matches the returned code against it.
     */
    private static final int SELCT_CAR_TYPE = 3;
    private TextView autherStatusTv;
    private LinearLayout tipLl;
    private LinearLayout setTipGonLl;
    private TextView carTypeEd;
    private Button submitBtn;
    private View photoView;
    private ImageView takePhotoImg;

    /**
     * True while the fields can be edited; the title-bar button reads it to decide whether its
     * press enters or leaves edit mode.
     */
    private boolean isEdit = false;

    private AuthInfo aInfo;

    /**
     * Codes sent on submit; setView loads them from aInfo and onSelfResult replaces them with the
     * picker's choice.
     */
    private String carLengthCode = null;
    private String carTypeCode = null;
    /**
     * Image path returned by the upload call; it stays null until a photo has been uploaded in
     * this screen.
     */
    private String driverLisenerPic = null;

    ImageFactory imageFactory = new ImageFactory();

    /**
     * Opens the vehicle-type picker seeded with the stored codes, or with empty strings when no
     * record has loaded yet.
     */
    View.OnClickListener cartypeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(NewAuth.this, SelectCarType.class);
            if (aInfo != null) {
                intent.putExtra("car_length_code", ExampleUtil.EmptyStringFormat(aInfo.TruckLength));
                intent.putExtra("car_type_code", ExampleUtil.EmptyStringFormat(aInfo.TruckType));
            } else {
                intent.putExtra("car_length_code", "");
                intent.putExtra("car_type_code", "");
            }
            startActivityForResult(intent, SELCT_CAR_TYPE);
        }
    };

    View.OnClickListener setTipVisableClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            tipLl.setVisibility(View.GONE);
        }
    };

    /**
     * The loading dialog is shown before validation, so each failing branch must dismiss it
     * itself; on the valid path sendData's callbacks dismiss it.
     */
    View.OnClickListener submitClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CircleDialog.getInstance().showDialog(NewAuth.this, getString(R.string.loading), true);
            HashMap<String, Object> map = new HashMap<>();
            map.put("TruckType", carTypeCode);
            map.put("TruckLength", carLengthCode);
            // Both codes are required, and they are checked before the photo so a missing type is
            // reported first.
            if (ExampleUtil.isEmpty(carLengthCode) || ExampleUtil.isEmpty(carTypeCode)) {
                CircleDialog.getInstance().dismiss();
                Toast.makeText(NewAuth.this, "选择车辆类型", Toast.LENGTH_SHORT).show();
            } else if (ExampleUtil.isEmpty(driverLisenerPic)
                    && (aInfo == null || ExampleUtil.isEmpty(aInfo.DriverLicensePicURL))) {
                Toast.makeText(NewAuth.this, "请拍摄驾驶证和行驶证", Toast.LENGTH_SHORT).show();
                CircleDialog.getInstance().dismiss();
            } else {
                // The photo check also passes when only a stored license URL exists; the value put
                // here is driverLisenerPic as it stands.
                map.put("LicensePicUrl", driverLisenerPic);
                sendData(map);
            }
        }
    };

    View.OnClickListener takeImgClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popup(NewAuth.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title-bar button toggles edit mode; leaving it calls setView, which reloads the
        // codes and texts from aInfo and drops unsubmitted picker choices.
        baseInit(R.layout.activity_new_auth, getString(R.string.real_name_auther), getString(R.string.edit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipLl.setVisibility(View.GONE);
                if (isEdit) {
                    isEdit = false;
                    setEditbale(false);
                    setView();
                } else {
                    isEdit = true;
                    setEditbale(true);
                }
            }
        });
        init();
    }

    private void init() {
        carTypeEd = findViewById(R.id.ed_need_car_type);
        autherStatusTv = findViewById(R.id.tv_authe_status);
        tipLl = findViewById(R.id.ll_tip);
        setTipGonLl = findViewById(R.id.ll_visbale);
        photoView = findViewById(R.id.photo_view);
        takePhotoImg = findViewById(R.id.img_take_photo);

        // Only the submit and tip listeners are set here; the picker and photo listeners are
        // attached later by setEditbale.
        setTipGonLl.setOnClickListener(setTipVisableClick);
        submitBtn = findViewById(R.id.btn_submit);
        submitBtn.setOnClickListener(submitClick);

        getData();
    }

    /**
     * 设置内容
     */
    private void setView() {
        if (aInfo != null) {
            if (ExampleUtil.isEmpty(aInfo.TruckLengthShow)) {
                carTypeEd.setText(ExampleUtil.EmptyStringFormat(aInfo.TruckTypeShow));
            } else {
                // A length is shown in metres before the type name, e.g. length "4.2" and type
                // "Van" give "4.2米  Van"; without a length only the type is shown.
                carTypeEd.setText(ExampleUtil.EmptyStringFormat(aInfo.TruckLengthShow) + "米" + "  " + ExampleUtil.EmptyStringFormat(aInfo.TruckTypeShow));
            }
            carLengthCode = aInfo.TruckLength;
            carTypeCode = aInfo.TruckType;

            // Saves the license picture URL under a key equal to the stored user name.
            String user = PreferencesUtil.getString("UserName");
            PreferencesUtil.putString(user, aInfo.DriverLicensePicURL);

            ImageManager.from(this).displayImage(photoView, aInfo.DriverLicensePicURL, R.drawable.auth_bg);

            // 认证状态：1未通过，2已认证，3待审核，其余未认证
            switch (aInfo.AuditStatus) {
                case 1:
                    PreferencesUtil.putBoolean("isAuth", false);
                    tipLl.setVisibility(View.VISIBLE);
                    autherStatusTv.setText("审核未通过：" + ExampleUtil.EmptyStringFormat(aInfo.Reasons));
                    setEditbale(true);
                    isEdit = true;
                    rightBtn.setVisibility(View.GONE);
                    break;
                case 2:
                    PreferencesUtil.putBoolean("isAuth", true);
                    tipLl.setVisibility(View.VISIBLE);
                    autherStatusTv.setText("已认证");
                    setEditbale(false);
                    isEdit = false;
                    rightBtn.setVisibility(View.VISIBLE);
                    rightBtn.setText(getString(R.string.edit));
                    break;
                case 3:
                    PreferencesUtil.putBoolean("isAuth", false);
                    tipLl.setVisibility(View.VISIBLE);
                    autherStatusTv.setText("待审核：认证审核将在1个工作日内完成");
                    setEditbale(false);
                    isEdit = false;
                    rightBtn.setText(getString(R.string.edit));
                    rightBtn.setVisibility(View.VISIBLE);
                    break;
                // Unknown statuses make the form editable but leave isEdit false, so the next
                // title-button press still takes the "enter edit" branch.
                default:
                    PreferencesUtil.putBoolean("isAuth", false);
                    tipLl.setVisibility(View.VISIBLE);
                    autherStatusTv.setText("未认证");
                    rightBtn.setText(getString(R.string.edit));
                    rightBtn.setVisibility(View.GONE);
                    setEditbale(true);
                    isEdit = false;
                    break;
            }
        } else {
            // With no record, only the preference is reset and the views keep their layout
            // defaults.
            PreferencesUtil.putBoolean("isAuth", false);
        }
    }

    /**
     * Enables or disables editing by attaching or clearing the click listeners, so in read-only
     * mode tapping the type field or photo does nothing.
     */
    private void setEditbale(boolean isEdit) {
        if (isEdit) {
            rightBtn.setText(getString(R.string.cancel));
            carTypeEd.setOnClickListener(cartypeClick);
            takePhotoImg.setOnClickListener(takeImgClick);
            submitBtn.setVisibility(View.VISIBLE);
        } else {
            rightBtn.setText(getString(R.string.edit));
            carTypeEd.setOnClickListener(null);
            takePhotoImg.setOnClickListener(null);
            submitBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 获取认证信息
     */
    public void getData() {
        // On success the JSON is parsed into aInfo and setView redraws everything; on error the
        // form is made editable with the title button hidden, so a first-time driver can still
        // submit.
        VolleyHelper.getWithCircle(TAG, ConstantUtil.GET_AUTHER, new VolleyListener(this) {
            @Override
            public void success(String dateTime, String json) {
                Log.d("dogoing", json);
                aInfo = AuthInfo.StringToEntity(json);
                setView();
            }

            @Override
            public void error(String error) {
                PreferencesUtil.putBoolean("isAuth", false);
                setEditbale(true);
                rightBtn.setVisibility(View.GONE);
                ExampleUtil.showToast(error, NewAuth.this);
            }
        }, true);
    }

    /**
     * 提交审核
     */
    private void sendData(HashMap<String, Object> map) {
        VolleyHelper.post(TAG, ConstantUtil.NEW_AUTHER, map, new VolleyListener(this) {
            @Override
            public void success(String dateTime, String json) {
                // After a successful submit the status is fetched again, which normally switches
                // the screen to its read-only pending state.
                CircleDialog.getInstance().dismiss();
                Toast.makeText(NewAuth.this, "数据提交成功，请耐心等待审核", Toast.LENGTH_SHORT).show();
                getData();
            }

            @Override
            public void error(String error) {
                CircleDialog.getInstance().dismiss();
                Toast.makeText(NewAuth.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onSelfResult(int requestCode, int resultCode, Intent data) {

        // Only results with RESULT_OK from the vehicle-type picker are handled; other request
        // codes fall through the switch.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELCT_CAR_TYPE:
                    // The catch logs failures such as a null result intent, leaving the previous
                    // codes unchanged.
                    try {
                        carTypeEd.setText(data.getStringExtra("car_type"));
                        carLengthCode = data.getStringExtra("car_length_code");
                        carTypeCode = data.getStringExtra("car_type_code");
                    } catch (Exception e) {
                        Log.e("dogoing", e.getMessage(), e);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCaptureComplete(File captureFile) {
        if (captureFile != null) {
            CircleDialog.getInstance().showDialog(this, getString(R.string.loading), true);
            // The captured file is resized through ImageUtil and uploaded straight away; the
            // loading dialog shown here is dismissed in uploadImg's callbacks.
            Bitmap bitmap = ImageUtil.getResizedImage(captureFile.getAbsolutePath(), null, 500, true, 0);
            uploadImg(bitmap);
        }
    }

    @Override
    protected void onGalleryComplete(String path) {
        if (path != null) {
            CircleDialog.getInstance().showDialog(this, getString(R.string.loading), true);
            Bitmap bitmap = ImageUtil.getResizedImage(path, null, 500, true, 0);
            uploadImg(bitmap);
        }
    }

    private void uploadImg(Bitmap bitmap) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("ImgType", "1");
        // The bitmap is scaled again by imageFactory.ratio with 400 and 800 and sent as a Base64
        // string, with image type "1".
        map.put("BaseUrl", BitmapUtils.bitmapToBase64(imageFactory.ratio(bitmap, 400.0F, 800.0F)));
        VolleyHelper.post("Auth", ConstantUtil.UP_LOAD_IMG, map, new VolleyListener(this) {
            @Override
            public void success(String dateTime, String json) {
                CircleDialog.getInstance().dismiss();
                Log.d("dogoing", json);
                // The response body is used directly as the picture path: it is kept for submit
                // and shown by prefixing ConstantUtil.IMG_URL.
                driverLisenerPic = json;
                ImageManager.from(NewAuth.this).displayImage(photoView, ConstantUtil.IMG_URL + json, R.drawable.truck_header);
            }

            @Override
            public void error(String error) {
                CircleDialog.getInstance().dismiss();
                Log.d("dogoing", error);
            }
        });
    }

}
