/*
 * Signs a driver in. login validates the phone number and password, posts them, and on success
 * stores the returned User in DoGoingForCarApplication.user. It then saves the credentials, login
 * flag and token to preferences and returns RESULT_OK. Accounts whose UserType is "1" or "2" are
 * rejected with a toast. One fixed user name turns on test mode and opens SelectUrl instead of
 * logging in. Results from the register and forgot-password screens refill both fields from
 * preferences.
 */
package com.user.dogoingforcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.user.dogoingforcar.R;
import com.user.dogoingforcar.application.ApplicationHelp;
import com.user.dogoingforcar.application.DoGoingForCarApplication;
import com.user.dogoingforcar.constant.ConstantUtil;
import com.user.dogoingforcar.entity.User;
import com.user.dogoingforcar.internet.VolleyHelper;
import com.user.dogoingforcar.internet.VolleyListener;
import com.user.dogoingforcar.jpush.ExampleUtil;
import com.user.dogoingforcar.utils.NotificatyUtils;
import com.user.dogoingforcar.utils.PreferencesUtil;

import java.util.HashMap;

public class Login extends BaseActivity {

	private EditText userNameEd,// 用户名输入框
			pwdEd;// 密码输入框

	public static final String TAG = "Login";

	private TextView registTv,// 注册控件
			forgetPwdTv;// 忘记密码控件

	private String userName, // 保存用户输入的用户名
			pwd;// 保存用户输入的密码

	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell the two
	 * returning screens apart.
	 */
	public static final int FORGET_PWD = 0, REGIST_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_login, getString(R.string.login));
		init();
	}

	private void init() {

		userNameEd = (EditText) findViewById(R.id.ed_user_name);
		pwdEd = (EditText) findViewById(R.id.ed_password);

		registTv = (TextView) findViewById(R.id.tv_regist);
		forgetPwdTv = (TextView) findViewById(R.id.tv_forget_pwd);

		registTv.setOnClickListener(registClick);
		forgetPwdTv.setOnClickListener(forgetPwdClick);

		// Prefills the fields from the values the last successful login saved, so a returning user
		// can just tap login.
		userNameEd.setText(PreferencesUtil.getString("UserName"));
		pwdEd.setText(PreferencesUtil.getString("Password"));
	}

	View.OnClickListener registClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivityForResult(new Intent(Login.this, Regist.class),
					REGIST_CODE);
		}
	};

	View.OnClickListener forgetPwdClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivityForResult(new Intent(Login.this,
					ForgetPassWord.class), FORGET_PWD);
		}
	};

	/**
	 * 登陆按钮的点击事件
	 * 
	 * @param v
	 */
	public void login(View v) {

		userName = userNameEd.getText().toString().trim();
		pwd = pwdEd.getText().toString().trim();


		// This check runs before any validation, so this user name needs no password. It sets
		// isTest, which makes HomePage's title bar red.
		if(userName.equals("31415926")){
			PreferencesUtil.putBoolean("isTest", true);
            NotificatyUtils.senNotify(this);
			startActivity(new Intent(this,SelectUrl.class));

		}else
			if(ExampleUtil.isEmpty(userName)){
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
			}else if(userName.length()!=11){
				Toast.makeText(this, "请输入11位手机号", Toast.LENGTH_LONG).show();
			}else if(ExampleUtil.isEmpty(pwd)){
				Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
			}else if(pwd.length()<6||pwd.length()>12){
				Toast.makeText(this, "请输入6-12位密码", Toast.LENGTH_LONG).show();
			}else{
				HashMap<String, String> map = new HashMap<>();
				map.put("UserName", userName);
				map.put("Password", pwd);

				VolleyHelper.postWithCircle(TAG, ConstantUtil.LOGIN, map,
						new VolleyListener(this) {

							@Override
							public void success(String dateTime, String json) {

                                User u = User.StringToClass(json);

								if (u.UserType.equals("2")
										|| (u.UserType.equals("1"))) {
									ExampleUtil.showToast("账号不是司机账号", context);
								} else {

									// The user is stored before the preferences are written,
									// because the token saved below is read from this object.
									DoGoingForCarApplication.user = u;

									PreferencesUtil.putString("UserName",
                                            userName);
									PreferencesUtil.putString("Password",
                                            pwd);
									PreferencesUtil.putBoolean("isLogin",
											true);
									PreferencesUtil.putString("token",
                                            DoGoingForCarApplication.user.Token);
									ExampleUtil.setAlias(Login.this);

									ApplicationHelp.getAuth(TAG, context);

									setResult(RESULT_OK);
									Login.this.finish();
								}

							}

							@Override
							public void error(String error) {
								// A failed login clears isLogin, so HomePage's message button
								// treats the user as logged out.
								PreferencesUtil.putBoolean("isLogin", false);
								Toast.makeText(Login.this,error, Toast.LENGTH_LONG).show();

							}
						}, false);
			}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case FORGET_PWD:

			if (resultCode == RESULT_OK) {
				userNameEd.setText(PreferencesUtil
						.getString("UserName"));
				pwdEd.setText(PreferencesUtil.getString("Password"));

			}

			break;

		case REGIST_CODE:

			if (resultCode == RESULT_OK) {
				userNameEd.setText(PreferencesUtil
						.getString("UserName"));
				pwdEd.setText(PreferencesUtil.getString("Password"));
			}

			break;

		default:
			break;
		}

	}

}
