/*
 * Lets the user choose a start city and a destination city and submits them as a route. Tapping
 * either field opens SelectCity for a result, and onActivityResult puts the returned address into
 * that field and keeps its "RegionCode". With the intent extra isEdit set to true, both fields and
 * both region codes are prefilled from the intent, and the submit also sends the intent's Id.
 * addWay checks both region codes before sendData posts them; on success the screen returns
 * RESULT_OK and closes.
 */
package com.user.dogoingforcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.user.dogoingforcar.R;
import com.user.dogoingforcar.constant.ConstantUtil;
import com.user.dogoingforcar.internet.VolleyHelper;
import com.user.dogoingforcar.internet.VolleyListener;
import com.user.dogoingforcar.jpush.ExampleUtil;

import java.util.HashMap;

public class WaySet extends BaseActivity {

	private EditText startAddEd, endAddEd;
	public static final String TAG = "way_set";
	/**
	 * Tell onActivityResult which field a picked city belongs to: 0 for the start field, 1 for the
	 * destination field.
	 */
	public static final int SEND_ADD_REQUEST_CODE = 0;
	public static final int GET_ADD_REQUEST_CODE = 1;
	/**
	 * Only fromRegion and toRegion are sent; fromAddress and toAddress just hold the text shown in
	 * the fields.
	 */
	private String fromAddress = null, fromRegion = null, toAddress = null, toRegion = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_way_set, getString(R.string.way_set));
		init();
	}

	private void init() {
		startAddEd = (EditText) findViewById(R.id.ed_start_address);
		endAddEd = (EditText) findViewById(R.id.ed_end_address);
		startAddEd.setOnClickListener(startAddClick);
		endAddEd.setOnClickListener(endAddClick);
		
		// Edit mode fills both region codes, so the user can resubmit without picking again;
		// otherwise they stay null until a city is chosen.
		if(getIntent().getBooleanExtra("isEdit", false)){
			startAddEd.setText(getIntent().getStringExtra("StartingShow"));
			endAddEd.setText(getIntent().getStringExtra("ArrivalShow"));
			fromRegion = getIntent().getStringExtra("Starting");
			toRegion = getIntent().getStringExtra("Arrival");
		}
	}

	OnClickListener startAddClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent it = new Intent(WaySet.this, SelectCity.class);
			startActivityForResult(it, SEND_ADD_REQUEST_CODE);
		}
	};
	OnClickListener endAddClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent it = new Intent(WaySet.this, SelectCity.class);
			startActivityForResult(it, GET_ADD_REQUEST_CODE);
		}
	};

	/**
	 * Checks the start first, then the destination, and shows a toast for the first missing one
	 * only. For example, with both null only "请选择起始地" appears. The post is sent only when both are
	 * non-empty.
	 */
	public void addWay(View v) {
		
		if (ExampleUtil.isEmpty(fromRegion)) {
			ExampleUtil.showToast("请选择起始地", this);
		} else if (ExampleUtil.isEmpty(toRegion)) {
			ExampleUtil.showToast("请选择目的地", this);
		} else {
			sendData();
		}
	}

	private void sendData() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Starting", fromRegion);
		map.put("Arrival", toRegion);
		// In edit mode the map carries the Id from the launching intent as well as the two region
		// codes.
		if(getIntent().getBooleanExtra("isEdit", false)){
			map.put("Id", getIntent().getStringExtra("Id"));
		}
		VolleyHelper.postWithCircle(TAG, ConstantUtil.ADD_MY_WAY, map, new VolleyListener(this) {

			@Override
			public void success(String dateTime, String json) {
				// RESULT_OK is set before finish so that the activity that started this one for a
				// result learns a route was saved.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void error(String error) {
				ExampleUtil.showToast(error, context);
			}
		}, true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick is skipped, so the earlier field text and region code stay as they
		// were; data is read only on RESULT_OK.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SEND_ADD_REQUEST_CODE:
				fromAddress = data.getStringExtra("address");
				fromRegion = data.getStringExtra("RegionCode");
				startAddEd.setText(data.getStringExtra("address"));
				break;
			case GET_ADD_REQUEST_CODE:
				toAddress = data.getStringExtra("address");
				toRegion = data.getStringExtra("RegionCode");
				endAddEd.setText(data.getStringExtra("address"));
				break;
			}
		}
	}
}
