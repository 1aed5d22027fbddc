package com.user.dogoingforcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.user.dogoingforcar.R;
import com.user.dogoingforcar.application.ApplicationHelp;
import com.user.dogoingforcar.utils.NotificatyUtils;
import com.user.dogoingforcar.utils.PreferencesUtil;

public class Welcome extends BaseActivity {
	View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_welcome);
		init();
	}

	private void init() {

		if (PreferencesUtil.getBoolean("isTest", false)) {
			NotificatyUtils.senNotify(this);
		} else {
			NotificatyUtils.cancle(this);
		}
		view = findViewById(R.id.start_view);

		// The flag is reset before ApplicationHelp.Login runs. Anything that reads it sees false
		// until something sets it true again.
		if (PreferencesUtil.getBoolean("isLogin", false)) {
			PreferencesUtil.putBoolean("isLogin", false);
			ApplicationHelp.Login("Login", Welcome.this);
		}
		
		// After 5000 ms this opens FirstOpenActivity when "isFirstStart" is true (default true, so a new
		// install shows it once), otherwise HomePage. It then finishes, so Back does not return here.
		new Handler().postDelayed(new Runnable() {
			public void run() {

				if (PreferencesUtil.getBoolean("isFirstStart", true)) {
					startActivity(new Intent(Welcome.this, FirstOpenActivity.class));
					finish();
				} else {

					startActivity(new Intent(Welcome.this, HomePage.class));
					finish();

				}

			}
		}, 5000);// 5秒后跳转

	}
}
