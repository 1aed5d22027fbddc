/*
 * Shows the payment amount and a payment code image for one order, then lets the user finish the
 * payment step. onCreate builds the titled frame through BaseActivity and calls init, which binds
 * the two views and starts getData. getData requests the pay info for the "OrderId" intent extra,
 * and its success callback fills the price text and sets the decoded image as the code view's
 * background. A failed request offers a retry that calls getData again, or a cancel that closes
 * the screen.
 */
package com.user.dogoingforcar.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.user.dogoingforcar.R;
import com.user.dogoingforcar.application.ApplicationHelp;
import com.user.dogoingforcar.constant.ConstantUtil;
import com.user.dogoingforcar.entity.OrderInfo;
import com.user.dogoingforcar.internet.VolleyHelper;
import com.user.dogoingforcar.internet.VolleyListener;
import com.user.dogoingforcar.utils.BitmapUtils;
import com.user.dogoingforcar.views.SelfDialog;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class Balance extends BaseActivity {
	/**
	 * Key names for callers; they are not read anywhere in this class.
	 */
	public static final String IS_PAY_SUCESS = "get_pay_is_success";
	public static OrderInfo oederInfo;
	public static final String GET_PAY_PRICE_TAG = "get_pay_price_tag";
	private TextView payPriceTv;
	private View payImg;
	Double price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_balance, getString(R.string.pay_finish_page));
		init();
	}

	/**
	 * Runs after baseInit, because these views exist only once baseInit has inflated
	 * activity_balance into the content area.
	 */
	private void init(){
		payImg = findViewById(R.id.pay_view);
		payPriceTv = (TextView) findViewById(R.id.tv_pay_price);
		getData();
	}

	public void payFinish(View v){
		ApplicationHelp.getIsPaySuccess(oederInfo, this, true);
	}

	private void getData(){
		VolleyHelper.getWithCircle(GET_PAY_PRICE_TAG, String.format(ConstantUtil.GET_PAY_INFO, getIntent().getStringExtra("OrderId")), new VolleyListener(this){
			@SuppressLint("NewApi")
			@Override
			public void success(String dateTime, String json) {
				JSONObject jb;
				try {
					jb = new JSONObject(json);
					price = jb.optDouble("Price");
					// Dividing by 1 at scale 2 with HALF_UP only fixes the number of decimals, so
					// a Price of 12.5 is logged as 12.50 and shown as ¥12.50.
					Log.d("dogoing", (new BigDecimal(price)).divide(new BigDecimal(1), 2, BigDecimal.ROUND_HALF_UP)+"--->");
					payPriceTv.setText("¥"+(new BigDecimal(price)).divide(new BigDecimal(1), 2, BigDecimal.ROUND_HALF_UP).toString());
					// The payment code arrives as a base64 image
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
						// The CodeAddress field is base64 image data. setBackground exists only
						// from API 16, so older devices get the same drawable through
						// setBackgroundDrawable.
						payImg.setBackgroundDrawable(new BitmapDrawable(BitmapUtils.base64ToBitmap(jb.optString("CodeAddress"))));
					}else{
						payImg.setBackground(new BitmapDrawable(BitmapUtils.base64ToBitmap(jb.optString("CodeAddress"))));
					}
				} catch (JSONException e) {
					// A malformed body is only printed, and the price text and code image keep
					// whatever they showed before.
					e.printStackTrace();
				}
			}
			@Override
			public void error(String error) {
				// The retry button calls getData again with the same OrderId, so the user can
				// retry any number of times; cancel closes this screen.
				SelfDialog.getInstance().show(context, error+"请重试", "重试", "取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
						getData();
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
		}, true);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);

	    // Only request code 11 with RESULT_OK passes data back to the caller and closes this
	    // screen; any other result leaves it open.
	    if (resultCode != RESULT_OK || requestCode != 11) {
	        return;
	    }else{
	        setResult(RESULT_OK,data);
	        this.finish();
	    }
	}

}
