/*
 * Collects a feedback message and a contact from two fields and posts them to the feedback
 * endpoint. feedBack checks the contact first, then the message, and calls sendData only when both
 * are non-empty. Success shows a toast and closes the screen. Failure shows the error in a toast
 * and keeps the typed text.
 */
package com.user.dogoingforcar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.user.dogoingforcar.R;
import com.user.dogoingforcar.constant.ConstantUtil;
import com.user.dogoingforcar.internet.VolleyHelper;
import com.user.dogoingforcar.internet.VolleyListener;
import com.user.dogoingforcar.jpush.ExampleUtil;

import java.util.HashMap;

public class FeedBack extends BaseActivity {

	private static final String TAG = "FeedBack";
	private EditText contentEd;
	private EditText mobileEd;
	/**
	 * Hold the trimmed input from the latest feedBack call, which sendData reads when it builds
	 * the request.
	 */
	String content = null;
	String contact = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_feed_back, getString(R.string.feed_back));
		init();
	}

	private void init() {
		contentEd = (EditText) findViewById(R.id.ed_content);
		mobileEd = (EditText) findViewById(R.id.ed_mobile);
	}

	/**
	 * Trimming happens first, so input made only of whitespace reaches isEmpty as an empty string.
	 */
	public void feedBack(View v) {
		contact = mobileEd.getText().toString().trim();
		content = contentEd.getText().toString().trim();

		if(ExampleUtil.isEmpty(contact)){
			ExampleUtil.showToast("请输入联系方式", this);
		}else if(ExampleUtil.isEmpty(content)){
			ExampleUtil.showToast("请输入反馈意见", this);
		}else{
			sendData();
		}
	}

	private void sendData() {
		// Content and Contact are the field names posted to ADD_FEED_BACK.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Content", content);
		map.put("Contact", contact);
		VolleyHelper.postWithCircle("FeedBack", ConstantUtil.ADD_FEED_BACK, map, new VolleyListener(this) {
			@Override
			public void success(String dateTime, String json) {
				ExampleUtil.showToast("意见提交成功！", context);
				FeedBack.this.finish();
			}
			@Override
			public void error(String error) {
				// The screen stays open, so the user can tap again without typing everything
				// again.
				ExampleUtil.showToast(error, context);
			}
		}, false);
	}
}
