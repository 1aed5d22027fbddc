/*
 * Lets the user pick a vehicle length and a vehicle type from two grids and returns the choice to
 * the caller. Both code lists arrive as JSON, read from the app's cache or fetched from the server
 * and then cached. setCarLengthView and setCarTypeView parse the JSON, fill the grids and
 * preselect any codes passed in the launching intent. The length grid shows at most 20 entries
 * until the user expands it. sure packs the selected names and code values into the result intent.
 */
package com.user.dogoingforcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.user.dogoingforcar.R;
import com.user.dogoingforcar.adapter.CarLengthAdapter;
import com.user.dogoingforcar.adapter.SelectCarTypeAdapter;
import com.user.dogoingforcar.application.DoGoingForCarApplication;
import com.user.dogoingforcar.constant.ConstantUtil;
import com.user.dogoingforcar.entity.CodeType;
import com.user.dogoingforcar.internet.VolleyHelper;
import com.user.dogoingforcar.internet.VolleyListener;
import com.user.dogoingforcar.jpush.ExampleUtil;
import com.user.dogoingforcar.utils.Utility;
import com.user.dogoingforcar.views.SelfDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectCarType extends BaseActivity {// 选择车辆类型页面

	private static final String TAG = "SelectCarType";
	private LinearLayout checkMoreLl;
	private ImageView checkMoreImg;
	private TextView checkMoreTv;
	
	/**
	 * Holds every parsed length. carLengthList is either this same list or its first 20 entries,
	 * so a position means the same item in both.
	 */
	List<CodeType> allCarLengthList;
	List<CodeType> carLengthList;
	List<CodeType> carTypeList;
	CarLengthAdapter carLengthAdapter;
	SelectCarTypeAdapter carTypeAdapter;
	GridView carLengthGride, carTypeGride;
	
	/**
	 * Selected indexes, kept when the length grid is expanded or collapsed and used by sure to
	 * read the chosen items.
	 */
	private int carLengthPostion = 0, carTypePostion = 0;
	public static final String CAR_LENGTH_NAME = "car_length_code", CAR_TYPE_NAME = "car_type_code",
			CAR_TYPE = "car_type";
	private static final String CAR_LENGTH_CODE = "100", CAR_TYPE_CODE = "101";

	String cachCarLengthStr = null, cachCarTypeStr = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		baseInit(R.layout.activity_select_car_type, getString(R.string.select_car_type));
		init();
	}

	private void init() {
		checkMoreLl = (LinearLayout)findViewById(R.id.ll_check_mmore);
		checkMoreImg = (ImageView)findViewById(R.id.img_check_more);
		checkMoreTv = (TextView)findViewById(R.id.tv_check_more);
		carLengthGride = (GridView) findViewById(R.id.my_car_length_gride);
		carTypeGride = (GridView) findViewById(R.id.my_car_type_gride);
		carLengthList = new ArrayList<CodeType>();
		carTypeList = new ArrayList<CodeType>();
		allCarLengthList = new ArrayList<CodeType>();
		carLengthGride.setOnItemClickListener(carLengthItemClickListener);
		carTypeGride.setOnItemClickListener(carTypeItemClickListener);
		checkMoreLl.setOnClickListener(checkMoreClick);
		// Lengths come from the cache when present. Otherwise getDate fetches them, and its
		// success handler also fetches the types when no type JSON was cached.
		cachCarLengthStr = DoGoingForCarApplication.acache.getAsString(CAR_LENGTH_NAME);

		if (!ExampleUtil.isEmpty(cachCarLengthStr)) {
			setCarLengthView(cachCarLengthStr);
		} else {
			getDate();
		}
		cachCarTypeStr = DoGoingForCarApplication.acache.getAsString(CAR_TYPE_NAME);
		// A cached value of the literal string "null" is treated the same as no cache.
		if (cachCarTypeStr != null && !cachCarTypeStr.equals("null")) {
			setCarTypeView(cachCarTypeStr);
		}
	}
	
	View.OnClickListener checkMoreClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The image's selected state records whether the full list is shown. Each toggle
			// builds a new adapter over the other list, keeps the selection index, and recomputes
			// the grid height for 3 columns.
			if (!checkMoreImg.isSelected()) {
				checkMoreImg.setSelected(true);
				carLengthAdapter = new CarLengthAdapter(allCarLengthList, SelectCarType.this);
				carLengthAdapter.setSelectPotion(carLengthPostion);
				carLengthGride.setAdapter(carLengthAdapter);
				Utility.setGridViewHeightBasedOnChildren(carLengthGride, 3, 0);
				checkMoreImg.setImageResource(R.drawable.arrow_icon_up);
				checkMoreTv.setText("收起");
				
			}else {
				checkMoreImg.setSelected(false);
				carLengthAdapter = new CarLengthAdapter(carLengthList, SelectCarType.this);
				carLengthAdapter.setSelectPotion(carLengthPostion);
				carLengthGride.setAdapter(carLengthAdapter);
				Utility.setGridViewHeightBasedOnChildren(carLengthGride, 3, 0);
				checkMoreImg.setImageResource(R.drawable.arrow_icon_down2);
				checkMoreTv.setText(getString(R.string.check_all_car_length));
			}
			
		}
	};
	
	AdapterView.OnItemClickListener carLengthItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			carLengthAdapter.setSelectPotion(position);
			carLengthAdapter.notifyDataSetChanged();
			carLengthPostion = position;
		}
	};

	AdapterView.OnItemClickListener carTypeItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			carTypeAdapter.setSelectPotion(position);
			carTypeAdapter.notifyDataSetChanged();
			carTypePostion = position;
		}
	};

	public void sure(View v) {
		// If either list is empty, a dialog offers to reload through getDate instead of returning
		// a result.
		if (carLengthList == null || carLengthList.size() <= 0 || carTypeList == null || carTypeList.size() <= 0) {
			SelfDialog.getInstance().show(SelectCarType.this, "未获取到车辆数据", "获取", "取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getDate();
				}
			});
			return;
		}
		Intent intent = new Intent();
		// Both branches read the length from allCarLengthList, which also works in the collapsed
		// view because carLengthList is its prefix. The display text joins the length name, 米, two
		// spaces and the type name, so a length named 6 and a type named X give "6米  X".
		if (checkMoreImg.isSelected()) {
			intent.putExtra(CAR_TYPE,
					allCarLengthList.get(carLengthPostion).CodeName + "米" + "  " + carTypeList.get(carTypePostion).CodeName);
			intent.putExtra(CAR_LENGTH_NAME, allCarLengthList.get(carLengthPostion).CodeValue);
			intent.putExtra(CAR_TYPE_NAME, carTypeList.get(carTypePostion).CodeValue);
		}else {
			intent.putExtra(CAR_TYPE,
					allCarLengthList.get(carLengthPostion).CodeName + "米" + "  " + carTypeList.get(carTypePostion).CodeName);
			intent.putExtra(CAR_LENGTH_NAME, allCarLengthList.get(carLengthPostion).CodeValue);
			intent.putExtra(CAR_TYPE_NAME, carTypeList.get(carTypePostion).CodeValue);
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	private void getDate() {

		// Fetches the length JSON, caches it raw under CAR_LENGTH_NAME, then renders it. The type
		// request starts before rendering, and only when no type JSON was cached.
		VolleyHelper.getWithCircle(TAG, ConstantUtil.GET_CAR_LENGTH, new VolleyListener(this) {

			@Override
			public void success(String dateTime, String json) {
				DoGoingForCarApplication.acache.put(CAR_LENGTH_NAME, json);
				if (cachCarTypeStr == null || cachCarTypeStr.equals("null")) {
					getCarTypeDate(CAR_TYPE_CODE);
				}
				setCarLengthView(json);
			}

			@Override
			public void error(String error) {

				Toast.makeText(SelectCarType.this, error, Toast.LENGTH_LONG).show();
			}
		}, true);

	}
	
	private void getCarTypeDate(final String code) {

		// Requests the type list by formatting CAR_TYPE_CODE into the code-type URL, and caches
		// the raw JSON under CAR_TYPE_NAME.
		VolleyHelper.getWithCircle(TAG, String.format(ConstantUtil.GET_CODE_TYPE, code), new VolleyListener(this) {

			@Override
			public void success(String dateTime, String json) {
				DoGoingForCarApplication.acache.put(CAR_TYPE_NAME, json);
				setCarTypeView(json);
			}

			@Override
			public void error(String error) {

				Toast.makeText(SelectCarType.this, error, Toast.LENGTH_LONG).show();
			}
		}, true);

	}

	private void setCarLengthView(final String obj) {
		allCarLengthList = CodeType.StringToList(obj,
				allCarLengthList);

		if (allCarLengthList != null) {
			// With more than 20 lengths, only the first 20 are shown and the expand row appears.
			// For example, with 25 lengths the collapsed grid has 20 cells and the expanded grid
			// has 25.
			if (allCarLengthList.size() > 20) {
				carLengthList = allCarLengthList.subList(0, 20);
				checkMoreLl.setVisibility(View.VISIBLE);
				
			} else {
				checkMoreLl.setVisibility(View.GONE);
				carLengthList = allCarLengthList;
			}

		}

		carLengthAdapter = new CarLengthAdapter(carLengthList, this);
		carLengthGride.setAdapter(carLengthAdapter);
		Utility.setGridViewHeightBasedOnChildren(carLengthGride, 3, 0);
		String carLengthCode = getIntent().getStringExtra(CAR_LENGTH_NAME);
		// When the caller passed a length code, the first entry with that CodeValue becomes
		// selected. With no match, the previous index stays (0 at start).
		if (!ExampleUtil.isEmpty(carLengthCode)) {

			for (int i = 0; i < allCarLengthList.size(); i++) {
				Log.d("dogoing", allCarLengthList.get(i).CodeValue + "___>");
				if (carLengthCode.equals(allCarLengthList.get(i).CodeValue)) {
					Log.d("dogoing", allCarLengthList.get(i).CodeValue + i + "_asdas__>");
					carLengthPostion = i;
					break;
				}
			}
		}
		carLengthAdapter.setSelectPotion(carLengthPostion);
		carLengthAdapter.notifyDataSetChanged();
	}

	private void setCarTypeView(final String obj) {
		carTypeList = CodeType.StringToList(obj,
				carTypeList);
		carTypeAdapter = new SelectCarTypeAdapter(carTypeList, this);
		carTypeGride.setAdapter(carTypeAdapter);
		Utility.setGridViewHeightBasedOnChildren(carTypeGride, 3, 0);
		// Same preselection as for lengths, matched against the type code from the intent.
		String carTypeCode = getIntent().getStringExtra(CAR_TYPE_NAME);
		if (!ExampleUtil.isEmpty(carTypeCode)) {

			for (int i = 0; i < carTypeList.size(); i++) {

				if (carTypeCode.equals(carTypeList.get(i).CodeValue)) {
					carTypePostion = i;
					break;
				}
			}
		}
		Log.d("dogoing", carTypePostion + "------《");
		carTypeAdapter.setSelectPotion(carTypePostion);
		carTypeAdapter.notifyDataSetChanged();
	}
}
