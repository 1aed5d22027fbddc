/*
 * Registration screen that checks the phone, password and SMS code input, posts them to the
 * register endpoint, and stores the credentials on success. Requesting a code starts a 60-second
 * countdown on the code button. The remaining seconds, the Handler and its Runnable are static, so
 * the count outlives this activity instance. showNumber reschedules itself once a second until the
 * count reaches zero. onDestroy cancels the pending tick, and onResume restarts ticking from the
 * stored count while it is still above zero.
 */
package com.user.dogoingforcar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.user.dogoingforcar.R;
import com.user.dogoingforcar.constant.ConstantUtil;
import com.user.dogoingforcar.internet.VolleyHelper;
import com.user.dogoingforcar.internet.VolleyListener;
import com.user.dogoingforcar.jpush.ExampleUtil;
import com.user.dogoingforcar.utils.PreferencesUtil;

import java.util.HashMap;

public class Regist extends BaseActivity {//注册页面

	private EditText userNameEd, verifyCodeEd, pwdEd;
	private Button getVerifyCodeBtn;
	private String userName, pwd, verifyCode;
	private ImageView checkBoxImg;
	private TextView readerAgreementTv ;
	
	public static final String REGIST_TAG = "Regist";
	public static final String GET_CODE_TAG = "getVerifyCode";
	public boolean canGet = true;
	private boolean isRun = true;
	/**
	 * Seconds left before another code may be requested; 0 means the button is idle. Because it is
	 * static, it keeps its value when the activity is destroyed and opened again in the same
	 * process.
	 */
	private static int showNumber = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_regist, getString(R.string.regist));
		init();
	}

	/**
	 * Shared with runnable below; showNumber replaces both on every tick and uses them to cancel
	 * the pending tick.
	 */
	static Handler handler;

	static Runnable runnable;

	public void init() {
		userNameEd = (EditText) findViewById(R.id.ed_user_name);
		verifyCodeEd = (EditText) findViewById(R.id.ed_verify_code);
		pwdEd = (EditText) findViewById(R.id.ed_password);
		checkBoxImg = (ImageView) findViewById(R.id.img_check_box);
		
		getVerifyCodeBtn = (Button) findViewById(R.id.btn_get_verify_code);
		readerAgreementTv = (TextView)findViewById(R.id.tv_reader_agreement);
		readerAgreementTv.setOnClickListener(readerAgreementClick);
		getVerifyCodeBtn.setOnClickListener(getCodeClick);
		checkBoxImg.setSelected(true);
	}

	/**
	 * Validates in order: agreement box ticked, phone non-empty and exactly 11 characters, trimmed
	 * password of 6 to 12 characters, code non-empty. The first failure shows a toast and stops,
	 * so a 5-character password is rejected before the code is even read.
	 */
	public void regist(View v) {

		if (!checkBoxImg.isSelected()) {
			Toast.makeText(Regist.this, "请先阅读并同意用户使用协议", Toast.LENGTH_LONG).show();
			return;
		}else {
			userName = userNameEd.getText().toString().trim();
			pwd = pwdEd.getText().toString().trim();
			verifyCode = verifyCodeEd.getText().toString().trim();

			if (ExampleUtil.isEmpty(userName)) {
				Toast.makeText(Regist.this, "请输入手机号", Toast.LENGTH_LONG).show();
				return;
			}

			if (userName.length() != 11) {
				Toast.makeText(Regist.this, "请输入11位手机号", Toast.LENGTH_LONG).show();
				return;
			}

			if (ExampleUtil.isEmpty(pwd)) {
				Toast.makeText(Regist.this, "请输入密码", Toast.LENGTH_LONG).show();
				return;
			}
			if (pwd.length() < 6 || pwd.length() > 12) {
				Toast.makeText(Regist.this, "请输入6-12位密码", Toast.LENGTH_LONG).show();
				return;
			}
			if (ExampleUtil.isEmpty(verifyCode)) {
				Toast.makeText(Regist.this, "请输入验证码", Toast.LENGTH_LONG).show();
				return;
			}
			// The phone number is sent both as the user name and as the phone, and the user type
			// is always the fixed value "4".
			HashMap<String, String> map = new HashMap<String, String>();

			map.put("UserName", userName);
			map.put("Password", pwd);
			map.put("MobiePhone", userName);
			map.put("AuthenCode", verifyCode);
			map.put("UserType", "4");

			// The response goes to postListener, which reads the userName and pwd fields set
			// above.
			VolleyHelper.postWithCircle(REGIST_TAG, ConstantUtil.REGIST, map, postListener(this), true);

		}
		
	}

	/**
	 * Repeats only the phone checks from regist before asking the server for a code.
	 */
	View.OnClickListener getCodeClick = new View.OnClickListener() {
		public void onClick(View v) {

			userName = userNameEd.getText().toString().trim();
			Log.d("dogoing", userName);
			if (ExampleUtil.isEmpty(userName)) {
				Toast.makeText(Regist.this, "请输入手机号", Toast.LENGTH_LONG).show();
				return;
			}
			if (userName.length() != 11) {
				Toast.makeText(Regist.this, "请输入11位手机号", Toast.LENGTH_LONG).show();
				return;
			} else {
				getCode(userName);
			}
		}
	};

	View.OnClickListener readerAgreementClick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(Regist.this, DetailWebView.class);
			intent.putExtra("detail_url", ConstantUtil.USER_AGGREMMENT);
			intent.putExtra("title","产品介绍");
			startActivity(intent);
			// Opening the agreement also ticks the agreement box, so regist passes its first
			// check.
			checkBoxImg.setSelected(true);
		}
	};
	
	private VolleyListener postListener(final Context context) {
		return new VolleyListener(context) {

			@Override
			public void success(String dateTime, String json) {
				// Saves the entered phone and password to preferences, then returns RESULT_OK to
				// the caller and closes.
				Toast.makeText(Regist.this, "注册成功", Toast.LENGTH_LONG).show();
				// 存到SharePrefrence
				PreferencesUtil.putString("UserName", userName);
				PreferencesUtil.putString("Password", pwd);
				
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void error(String error) {
				Toast.makeText(Regist.this, error, Toast.LENGTH_LONG).show();
			}
		};
	}

	/**
	 * Formats the code URL with the userName field, which holds the same value getCodeClick passes
	 * as phone. On success the button is greyed and disabled, and the 60-second countdown starts.
	 */
	private void getCode(String phone) {
		VolleyHelper.getWithCircle(GET_CODE_TAG, String.format(ConstantUtil.GET_VERIFY_CODE, userName),
				new VolleyListener(this) {

					@Override
					public void success(String dateTime, String json) {
						Toast.makeText(Regist.this, "验证码发送成功!", Toast.LENGTH_LONG).show();
						getVerifyCodeBtn.setBackgroundResource(R.drawable.bg_btn_gray_big_circle);
						getVerifyCodeBtn.setEnabled(false);
						getVerifyCodeBtn.setTextColor(getResources().getColor(R.color.white));
						canGet = false;
						showNumber = 60;
						showNumber();
					}

					@Override
					public void error(String error) {
						Toast.makeText(Regist.this, error, Toast.LENGTH_LONG).show();
					}
				}, true);
	}

	/**
	 * Each call either resets the button once the count has run out, or schedules one tick a
	 * second later. That tick shows the count, decrements it and calls this method again. Starting
	 * from 60, the button reads 60秒 after one second and 1秒 after sixty seconds; on the next call
	 * the count is 0 and the button is re-enabled.
	 */
	public void showNumber() {
		if (showNumber <= 0) {
			getVerifyCodeBtn.setText("获取验证码");
			canGet = true;
			handler.removeCallbacks(runnable);
			getVerifyCodeBtn.setBackgroundResource(R.drawable.bg_btn_yellow_big_circle);
			getVerifyCodeBtn.setEnabled(true);
			getVerifyCodeBtn.setTextColor(getResources().getColor(R.color.white));
		} else {
			if (handler != null) handler.removeCallbacks(runnable); // 只留一个计时
			handler = new Handler();
			runnable = new Runnable() {
				public void run() {
					getVerifyCodeBtn.setText(showNumber + "秒");
					showNumber--;
					showNumber();
				}
			};
			handler.postDelayed(runnable, 1000); // 打开定时器，延时操作
		}
	}
	
	public void onResume() {
		super.onResume();
		// The greyed, disabled state is reapplied because a new activity instance starts with a
		// fresh button while the static count is still running.
		if (showNumber > 0) {
			canGet = false;
			getVerifyCodeBtn.setEnabled(false);
			getVerifyCodeBtn.setBackgroundResource(R.drawable.bg_btn_gray_big_circle);
			getVerifyCodeBtn.setTextColor(getResources().getColor(R.color.white));
			showNumber();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) handler.removeCallbacks(runnable); // 离开页面时停止计时，回到页面时 onResume 接着计
	}
}
