/*
 * Shows a driver's verification record from the server and lets the user edit and resubmit it.
 * getData fetches the record and setView fills the fields and picks the edit state from
 * AuditStatus. Tapping a photo slot in edit mode sets that slot's flag and opens the parent's
 * photo popup. The captured or picked image is resized and posted by uploadImg, and the server's
 * reply string is kept in that slot's field and shown. submitClick checks the form, adds only
 * newly uploaded photo strings, and sendData posts it and then fetches the record again.
 */
package com.user.dogoingforcar.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * The overridden hooks onSelfResult, onCaptureComplete and onGalleryComplete come from
 * ActivityPhtotoPop, as do popup, baseInit and rightBtn used below. The four bitmap String fields
 * hold server replies for photos uploaded in this session; the four boolean flags mark which slot
 * is waiting for an upload.
 */
@SuppressLint("NewApi")
public class Auth extends ActivityPhtotoPop {
	/** 头像 信息展示 */

	private ImageView carHeaderImg;
	/** 司机图像 */
	private ImageView driverPicImg;
	/** 行驶证 */
	private ImageView driverLicenseImg;
	/** 车险 */
	private ImageView carInsuranceImg;

	/** 拍照弹出框 照片的路径 */
	private String picPath;

	/** 压缩截取大小 */
	private static final int RESULT_REQUEST_CODE = 2;
	/** 选择车辆类型 */
	private static final int SELCT_CAR_TYPE = 3;

	/** 图像编码 */
	private String bitmapDriver = null, // 身份证 图片
			bitmapDriverLisence = null, // 行驶证 图片
			bitmapCarHeader = null, // 车头部 图片
			bitmapCarInsurance = null;// 车险 图片
	/** 当前点击的图片显示 */
	private boolean isDriver = false, // 身份证 图片
			isDriverLicence = false, // 行驶证 图片
			isCarHeader = false, // 车头部 图片
			isCarInsurance = false;// 车险 图片
	private EditText realNameEd, // 真实姓名
			driverNumEd, // 身份证 编码
			carNumEd;// 车牌号码
	private TextView carTypeEd;// 车辆类型
	/** 车辆长度或者车辆类型 */
	private String carLengthCode = null, carTypeCode = null;
	/**
	 * Filled from the trimmed text fields only when submit is pressed, just before they are
	 * checked.
	 */
	private String name = null, driverLicenceStr = null, // 身份证号码
			carNum = null;

	/** 编辑 */

	private boolean isEdit = false;

	private Button submitBtn;
	/** 审核结果 */
	private LinearLayout tipLl;
	private TextView autherStatusTv;
	/**
	 * Last record parsed by getData; null until a fetch succeeds. Submit falls back on its picture
	 * URLs when a slot has no new upload.
	 */
	private AuthInfo aInfo;
	/**
	 * Also used as the request tag passed to VolleyHelper for both fetch and post calls.
	 */
	private static final String TAG = "Auth";

	/** 图片存储 */

	private LruCache<String, Bitmap> mMemoryCache;
	/**
	 * 点击隐藏
	 */

	private LinearLayout setTipGonLl;

	File tempFile;
	ImageFactory imageFactory = new ImageFactory();
	
	String[] bitmapKeys = {"bitmapDriver","bitmapDriverLisence","bitmapCarHeader","bitmapCarInsurance"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The right button toggles edit mode. Leaving edit mode drops the photos uploaded while editing
		// and calls setView, which refills the text fields and car type from aInfo and so discards typed edits.
		baseInit(R.layout.activity_auth, getString(R.string.real_name_auther), getString(R.string.edit),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						tipLl.setVisibility(View.GONE);
						if (isEdit) {
							isEdit = false;
							setEditbale(false);
							bitmapDriver = bitmapDriverLisence = bitmapCarHeader = bitmapCarInsurance = null;
							setView();

						} else {
							isEdit = true;
							setEditbale(true);
						}
					}
				});

		// maxMemory is converted to kilobytes so it matches sizeOf, which also counts in KB. For
		// example, a 256 MB heap gives 262144 KB, and the cache gets one eighth, 32768 KB.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

		final int cacheSize = maxMemory / 8;

		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};

		init();
	}

	/** 初始化 */
	private void init() {

		realNameEd = (EditText) findViewById(R.id.ed_real_name);
		driverNumEd = (EditText) findViewById(R.id.ed_id_number);
		carNumEd = (EditText) findViewById(R.id.ed_car_num);
		carTypeEd = (TextView) findViewById(R.id.ed_need_car_type);

		driverPicImg = (ImageView) findViewById(R.id.img_take_photo);
		driverLicenseImg = (ImageView) findViewById(R.id.img_driving_license);
		carHeaderImg = (ImageView) findViewById(R.id.img_car_header);
		carInsuranceImg = (ImageView) findViewById(R.id.img_car_insurance);

		autherStatusTv = (TextView) findViewById(R.id.tv_authe_status);
		tipLl = (LinearLayout) findViewById(R.id.ll_tip);
		setTipGonLl = (LinearLayout) findViewById(R.id.ll_visbale);
		setTipGonLl.setOnClickListener(setTipVisableClick);

		submitBtn = (Button) findViewById(R.id.btn_submit);
		submitBtn.setOnClickListener(submitClick);

		// Called last, so every view is already found when the fetch result reaches setView.
		getData();
	}

	/**
	 * 设置认证展示结果信息
	 */
	private void setView() {

		// With no record, only the isAuth preference is cleared; fields and edit state are left as
		// they are.
		if (aInfo != null) {
			realNameEd.setText(ExampleUtil.EmptyStringFormat(aInfo.DriverName));
			driverNumEd.setText(ExampleUtil.EmptyStringFormat(aInfo.DriverLicense));
			carNumEd.setText(ExampleUtil.EmptyStringFormat(aInfo.PlateNumber));
			// With no truck length, only the type is shown. Otherwise length, 米 and the type are
			// joined, so length "4.2" gives "4.2米  " followed by the type.
			if (ExampleUtil.isEmpty(aInfo.TruckLengthShow)) {
				carTypeEd.setText(ExampleUtil.EmptyStringFormat(aInfo.TruckTypeShow));
			} else {
				carTypeEd.setText(ExampleUtil.EmptyStringFormat(aInfo.TruckLengthShow) + "米" + "  "
						+ ExampleUtil.EmptyStringFormat(aInfo.TruckTypeShow));
			}
			carLengthCode = aInfo.TruckLength;
			carTypeCode = aInfo.TruckType;
			if (!ExampleUtil.isEmpty(aInfo.TrcuckHeadPicURL)) {

				// The preference key is the stored UserName value itself, so each user name keeps
				// its own head picture URL.
				PreferencesUtil.putString(PreferencesUtil.getString("UserName"), aInfo.TrcuckHeadPicURL);

				ImageManager.from(this).displayImage(carHeaderImg, aInfo.TrcuckHeadPicURL, R.drawable.truck_header);
				

			}

			// These two slots are always bound, so an empty URL leaves the placeholder. The head
			// and insurance slots are bound only when their URL is non-empty.
			ImageManager.from(this).displayImage(driverPicImg, aInfo.DriverLicensePicURL, R.drawable.idnumber);

			ImageManager.from(this).displayImage(driverLicenseImg, aInfo.VehicleLicensePicURL, R.drawable.vhcelinse);

			if (!ExampleUtil.isEmpty(aInfo.BusinessInsurancePicURL)) {

				ImageManager.from(this).displayImage(carInsuranceImg, aInfo.BusinessInsurancePicURL, R.drawable.camera_icon3);

			}

			// Only status 2 stores isAuth true. Status 1 (rejected) shows the reasons and opens
			// editing with the toggle hidden. Statuses 2 and 3 lock the form behind the edit
			// toggle. Any other value unlocks the fields but hides the toggle and leaves isEdit
			// false.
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
			PreferencesUtil.putBoolean("isAuth", false);
		}

	}

	OnClickListener submitClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The dialog opens before validation, so every early return below must dismiss it.
			CircleDialog.getInstance().showDialog(Auth.this, getString(R.string.loading), true);
			name = realNameEd.getText().toString().trim();
			driverLicenceStr = driverNumEd.getText().toString().trim();
			carNum = carNumEd.getText().toString().trim();
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("DriverName", name);
			map.put("DriverLicense", driverLicenceStr);
			map.put("TruckType", carTypeCode);
			map.put("TruckLength", carLengthCode);
			map.put("PlateNumber", carNum);
			if (ExampleUtil.isEmpty(name)) {
				Toast.makeText(Auth.this, "请输入真实姓名", Toast.LENGTH_LONG).show();
				CircleDialog.getInstance().dismiss();
				return;
			}
			if (ExampleUtil.isEmpty(driverLicenceStr)) {
				CircleDialog.getInstance().dismiss();
				Toast.makeText(Auth.this, "请输入身份证号", Toast.LENGTH_LONG).show();
				return;
			}
			// The ID number must be exactly 18 characters after trimming, and the plate exactly 7
			// characters.
			if (driverLicenceStr.length() != 18) {
				CircleDialog.getInstance().dismiss();
				ExampleUtil.showToast("请输入18位身份证号", Auth.this);
				return;
			}
			if (ExampleUtil.isEmpty(carNum)) {
				CircleDialog.getInstance().dismiss();
				Toast.makeText(Auth.this, "请输入车牌号", Toast.LENGTH_LONG).show();
				return;
			}
			if (carNum.length() != 7) {
				CircleDialog.getInstance().dismiss();
				Toast.makeText(Auth.this, "请输入正确车牌号", Toast.LENGTH_LONG).show();
				return;
			}
			// Both codes come from aInfo in setView or from a SELCT_CAR_TYPE result, and both are
			// required.
			if (ExampleUtil.isEmpty(carLengthCode) || ExampleUtil.isEmpty(carTypeCode)) {
				CircleDialog.getInstance().dismiss();
				Toast.makeText(Auth.this, "选择车辆类型", Toast.LENGTH_LONG).show();
				return;
			}

			// A slot passes if it has a new upload or the fetched record already has a URL for it.
			// Only new uploads go into the map, so an unchanged photo is left out of the request.
			if (bitmapDriver == null && (aInfo == null || ExampleUtil.isEmpty(aInfo.DriverLicensePicURL))) {
				Toast.makeText(Auth.this, "请拍摄手持身份证照片", Toast.LENGTH_LONG).show();
				CircleDialog.getInstance().dismiss();
				return;
			} else {
				if (bitmapDriver != null) {
					map.put("DriverLicensePicURL", bitmapDriver);
				}
			}

			if (bitmapDriverLisence == null && (aInfo == null || ExampleUtil.isEmpty(aInfo.VehicleLicensePicURL))) {
				CircleDialog.getInstance().dismiss();
				Toast.makeText(Auth.this, "请拍摄行驶证照片", Toast.LENGTH_LONG).show();
				return;
			} else {
				if (bitmapDriverLisence != null) {
					map.put("VehicleLicensePicURL", bitmapDriverLisence);
				}
			}

			if (bitmapCarHeader == null && (aInfo == null || ExampleUtil.isEmpty(aInfo.TrcuckHeadPicURL))) {
				CircleDialog.getInstance().dismiss();
				Toast.makeText(Auth.this, "请拍摄车辆头部照片", Toast.LENGTH_LONG).show();
				return;
			} else {
				if (bitmapCarHeader != null) {
					map.put("TrcuckHeadPicURL", bitmapCarHeader);
				}
				// The insurance photo is optional: it is added when uploaded and never blocks
				// submission.
				if (bitmapCarInsurance != null) {
					map.put("BusinessInsurancePicURL", bitmapCarInsurance);
				}
				sendData(map);
			}

		}
	};

	/**
	 * 车辆类型
	 */
	OnClickListener cartypeClick = new OnClickListener() {
		@Override
		public void onClick(View v) {

			// The preselected length and type come from the fetched record, not from a choice
			// already made on this screen.
			Intent selectIntent = new Intent(Auth.this, SelectCarType.class);
			if (aInfo != null) {
				selectIntent.putExtra("car_length_code", ExampleUtil.EmptyStringFormat(aInfo.TruckLength));
				selectIntent.putExtra("car_type_code", ExampleUtil.EmptyStringFormat(aInfo.TruckType));
			} else {
				selectIntent.putExtra("car_length_code", "");
				selectIntent.putExtra("car_type_code", "");
			}
			startActivityForResult(selectIntent, SELCT_CAR_TYPE);

		}
	};
	/**
	 * 拍摄身份证 参数
	 */

	OnClickListener driverPicClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The flag stays set until an upload reply consumes it, an upload error clears it, or
			// a non-OK activity result clears all flags.
			isDriver = true;
			popup(Auth.this);
		}
	};
	/**
	 * 
	 * 拍摄行驶证
	 * 
	 */

	OnClickListener driverLicenseClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			isDriverLicence = true;
			popup(Auth.this);
		}
	};
	/**
	 * 车辆信息
	 */

	OnClickListener carHeaderClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			isCarHeader = true;
			popup(Auth.this);
		}
	};
	/** 保险单 */

	OnClickListener carInsuranceClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			isCarInsurance = true;
			popup(Auth.this);
		}
	};

	OnClickListener setTipVisableClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			tipLl.setVisibility(View.GONE);
		}
	};

	/**
	 * 获取认证信息
	 */
	public void getData() {
		// The record is fetched with the loading indicator. On success aInfo is replaced and
		// setView redraws everything. On failure editing is unlocked with the toggle hidden, so
		// the user can still fill in a first submission.
		VolleyHelper.getWithCircle(TAG, ConstantUtil.GET_AUTHER, new VolleyListener(Auth.this) {

			@Override
			public void success(String dateTime, String json) {

				aInfo = AuthInfo.StringToEntity(json);
				setView();
			}

			@Override
			public void error(String error) {
				PreferencesUtil.putBoolean("isAuth", false);
				setEditbale(true);
				rightBtn.setVisibility(View.GONE);
				ExampleUtil.showToast(error, Auth.this);

			}

		}, true);
	}

	/**
	 * 提交数据
	 * 
	 * @param map
	 */
	private void sendData(HashMap<String, Object> map) {
		VolleyHelper.post(TAG, ConstantUtil.AUTHER, map, new VolleyListener(Auth.this) {

			@Override
			public void success(String dateTime, String json) {
				CircleDialog.getInstance().dismiss();
				Toast.makeText(Auth.this, "数据提交成功，请耐心等待审核", Toast.LENGTH_LONG).show();
				// The record is fetched again so the status banner and edit state reflect what was
				// just submitted.
				getData();
			}

			@Override
			public void error(String error) {
				CircleDialog.getInstance().dismiss();
				Toast.makeText(Auth.this, error, Toast.LENGTH_LONG).show();
			}

		});
	}

	@Override
	protected void onSelfResult(int requestCode, int resultCode, Intent data) {

		// Only a RESULT_OK car type result is applied. Any other result code, for any request,
		// clears all four slot flags so no slot stays pending.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELCT_CAR_TYPE:
				try {
					// If data is null, the exception is caught, the slot flags are cleared and the
					// car type fields keep their previous values.
					carTypeEd.setText(data.getStringExtra("car_type"));
					carLengthCode = data.getStringExtra("car_length_code");
					carTypeCode = data.getStringExtra("car_type_code");
				} catch (Exception e) {
					isDriver = false;
					isDriverLicence = false;
					isCarHeader = false;
					isCarInsurance = false;
					Log.e("dogoing", e.getMessage(), e);
				}
				break;

			default:
				break;
			}
		}else {
			try {
				isDriver = false;// 身份证 图片
				isDriverLicence = false;// 行驶证 图片
				isCarHeader = false;// 车头部 图片
				isCarInsurance = false;// 车险 图片
			} catch (Exception e) {
				isDriver = false;
				isDriverLicence = false;
				isCarHeader = false;
				isCarInsurance = false;
				Log.e("dogoing", e.getMessage(), e);
			}
			
		}

	}

	@Override
	protected void onCaptureComplete(File captureFile) {
		// A null file does nothing and no dialog opens. Otherwise the dialog opened here is
		// dismissed by one of the upload callbacks.
		if (captureFile != null) {
			CircleDialog.getInstance().showDialog(this, getString(R.string.loading), true);

			Log.d("dogoing", captureFile.getAbsolutePath());

			Bitmap scaledBitmap = ImageUtil.getResizedImage(captureFile.getAbsolutePath(), null, 500, true, 0);
			uploadImg(scaledBitmap);
		}
	}

	@Override
	protected void onGalleryComplete(String path) {
		if (path != null) {// 如果返回数据
			CircleDialog.getInstance().showDialog(this, getString(R.string.loading), true);


			Log.d("dogoing", "-->" + path);

			// Same path as a camera capture: resize, then upload into whichever slot flag is set.
			Bitmap scaledBitmap = ImageUtil.getResizedImage(path, null, 500, true, 0);
			uploadImg(scaledBitmap);

		}
	}

	/** 展示图片 */
	private void setImgBitmap(Bitmap bitmap, String fileName) {
		if (isCarHeader) {
			addBitmapToMemoryCache("bitmapCarHeader", bitmap);

			bitmapCarHeader = fileName;
			carHeaderImg.setImageBitmap(getBitmapFromMemCache("bitmapCarHeader"));
			carHeaderImg.setDrawingCacheEnabled(true);
			isCarHeader = false;
		}

		if (isCarInsurance) {
			addBitmapToMemoryCache("carInsuranceImg", bitmap);

			bitmapCarInsurance = fileName;
			carInsuranceImg.setImageBitmap(getBitmapFromMemCache("carInsuranceImg"));
			carInsuranceImg.setDrawingCacheEnabled(true);
			isCarInsurance = false;
		}

		if (isDriver) {
			addBitmapToMemoryCache("bitmapDriver", bitmap);

			bitmapDriver = fileName;
			driverPicImg.setImageBitmap(getBitmapFromMemCache("bitmapDriver"));
			driverPicImg.setDrawingCacheEnabled(true);
			isDriver = false;
		}

		if (isDriverLicence) {
			addBitmapToMemoryCache("bitmapDriverLisence", bitmap);

			bitmapDriverLisence = fileName;
			driverLicenseImg.setImageBitmap(getBitmapFromMemCache("bitmapDriverLisence"));
			driverLicenseImg.setDrawingCacheEnabled(true);
			isDriverLicence = false;
		}

	}

	/**
	 * 设置可编辑的状态
	 * 
	 * @param isEdit
	 */
	private void setEditbale(boolean isEdit) {
		// The parameter shadows the field, so only the views change here. Callers set the isEdit
		// field themselves. Photo and car type listeners are attached only while editing, so taps
		// do nothing in view mode.
		if (isEdit) {
			rightBtn.setText(getString(R.string.cancel));
			realNameEd.setEnabled(true);
			driverNumEd.setEnabled(true);
			carNumEd.setEnabled(true);

			driverPicImg.setOnClickListener(driverPicClick);
			driverLicenseImg.setOnClickListener(driverLicenseClick);
			carHeaderImg.setOnClickListener(carHeaderClick);
			carInsuranceImg.setOnClickListener(carInsuranceClick);
			carTypeEd.setOnClickListener(cartypeClick);
			// The submit button is visible only while editing.
			submitBtn.setVisibility(View.VISIBLE);
		} else {
			rightBtn.setText(getString(R.string.edit));
			realNameEd.setEnabled(false);
			driverNumEd.setEnabled(false);
			carNumEd.setEnabled(false);

			driverPicImg.setOnClickListener(null);
			driverLicenseImg.setOnClickListener(null);
			carHeaderImg.setOnClickListener(null);
			carInsuranceImg.setOnClickListener(null);
			carTypeEd.setOnClickListener(null);
			submitBtn.setVisibility(View.GONE);
		}

	}

	/** 加入缓存 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// A key that is already cached keeps its old bitmap, and the new one is dropped until the
		// old entry is evicted.
		if (getBitmapFromMemCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	/** 回收 **/
	private void recyleBitmap(Bitmap bitmap) {
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
		System.gc();
	}
	
	/**
	 * The bitmap goes through imageFactory.ratio with 400 and 800, is Base64-encoded, and is
	 * posted with ImgType "1". The reply body identifies the stored image.
	 */
	private void uploadImg(Bitmap bitmap) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ImgType", "1");
		map.put("BaseUrl", BitmapUtils.bitmapToBase64(imageFactory.ratio(bitmap, 400f, 800f)));
		VolleyHelper.post(TAG, ConstantUtil.UP_LOAD_IMG, map, new VolleyListener(this) {

			@Override
			public void success(String dateTime, String json) {
				CircleDialog.getInstance().dismiss();
				Log.d("dogoing", json);
				// Flags are checked in order: head, insurance, ID, licence. Only the first one set
				// receives the reply and is cleared. If none is set, the reply is discarded. The
				// image is reloaded from IMG_URL plus the reply.
				if (isCarHeader) {
					bitmapCarHeader = json;
					ImageManager.from(Auth.this).displayImage(carHeaderImg,  ConstantUtil.IMG_URL+json, R.drawable.truck_header);

					isCarHeader = false;
				} else if (isCarInsurance) {
					bitmapCarInsurance = json;
					ImageManager.from(Auth.this).displayImage(carInsuranceImg,  ConstantUtil.IMG_URL+json, R.drawable.camera_icon3);
					isCarInsurance = false;
				} else if (isDriver) {
					bitmapDriver = json;
					ImageManager.from(Auth.this).displayImage(driverPicImg,  ConstantUtil.IMG_URL+json, R.drawable.idnumber);
					isDriver = false;
				} else if (isDriverLicence) {
					bitmapDriverLisence = json;
					ImageManager.from(Auth.this).displayImage(driverLicenseImg,  ConstantUtil.IMG_URL+json, R.drawable.vhcelinse);
					isDriverLicence = false;
				}
			}

			@Override
			public void error(String error) {
				// On failure every slot flag is cleared and nothing is stored, so the next photo lands in its own slot.
				CircleDialog.getInstance().dismiss();
				isDriver = false;
				isDriverLicence = false;
				isCarHeader = false;
				isCarInsurance = false;
				Log.d("dogoing", error);
			}
		});
	}
}
