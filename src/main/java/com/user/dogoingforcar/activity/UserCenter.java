/*
 * Shows the user-center screen and switches between a logged-in view (avatar, name, phone, logout
 * button) and a login/register prompt, based only on the "isLogin" preference. init binds the
 * views and click listeners, then calls setView to pick the view state. setView runs again after
 * logout and after a successful login result. Three rows go through
 * ApplicationHelp.logingAndAuthConfig with a GetIsAuthListener and open their screen only from
 * authTrue. A registration that returns RESULT_OK leads straight into Login, and a login that
 * returns RESULT_OK refreshes this screen.
 */
package com.user.dogoingforcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.user.dogoingforcar.R;
import com.user.dogoingforcar.application.ApplicationHelp;
import com.user.dogoingforcar.application.DoGoingForCarApplication;
import com.user.dogoingforcar.application.GetIsAuthListener;
import com.user.dogoingforcar.jpush.ExampleUtil;
import com.user.dogoingforcar.utils.MLoad;
import com.user.dogoingforcar.utils.PreferencesUtil;
import com.user.dogoingforcar.utils.Update;
import com.user.dogoingforcar.views.SelfDialog;

public class UserCenter extends BaseActivity {

	private RelativeLayout myAuthRl;
	private RelativeLayout myOfferRl;
	private RelativeLayout myBalanceRl;
	private RelativeLayout checkUpdateRl;
	private RelativeLayout feedBackRl;
	private RelativeLayout waySetRl;
	private Button loginOutBtn;
	private LinearLayout couponsLl;
	private LinearLayout recordLl;
	private TextView loginTv, registTv;
	private TextView nameTv, mobileTv;
	private RatingBar userRatingBar;
	private LinearLayout loginAndRegistLl, userInfoLl;
	private ImageView headImg;
	private TextView waitTipTv;
	/**
	 * Request codes for startActivityForResult; onActivityResult tells Login and Regist results
	 * apart only by these two distinct values.
	 */
	public static final int LOGIN_CODE = 0;
	public static final int REGIST_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_user_center, getString(R.string.user_center));
		init();
	}

	/**
	 * Must run after baseInit has set the layout, because every findViewById here searches that
	 * layout. The listener fields are already assigned at this point, since field initializers run
	 * when the activity is constructed, before onCreate.
	 */
	private void init() {
		myAuthRl = (RelativeLayout) findViewById(R.id.rl_my_auth);
		myOfferRl = (RelativeLayout) findViewById(R.id.rl_my_offer);
		myBalanceRl = (RelativeLayout) findViewById(R.id.rl_my_balance);
		checkUpdateRl = (RelativeLayout) findViewById(R.id.rl_check_update);
		feedBackRl = (RelativeLayout) findViewById(R.id.rl_feed_back);
		waySetRl = (RelativeLayout) findViewById(R.id.rl_way_set);
		loginOutBtn = (Button) findViewById(R.id.btn_loging_out);
		couponsLl = (LinearLayout) findViewById(R.id.ll_coupons);
		recordLl = (LinearLayout) findViewById(R.id.ll_record);
		nameTv = (TextView) findViewById(R.id.tv_name);
		mobileTv = (TextView) findViewById(R.id.tv_mobile);
		loginTv = (TextView) findViewById(R.id.tv_login);
		registTv = (TextView) findViewById(R.id.tv_regist);
		userRatingBar = (RatingBar) findViewById(R.id.raing_bar_user);
		loginAndRegistLl = (LinearLayout) findViewById(R.id.ll_login_and_regist);
		userInfoLl = (LinearLayout) findViewById(R.id.ll_user_info);
		headImg = (ImageView) findViewById(R.id.img_header);
		waitTipTv = (TextView) findViewById(R.id.tv_wait_tip);
		myAuthRl.setOnClickListener(myAuthClick);
		myOfferRl.setOnClickListener(myOfferClick);
		myBalanceRl.setOnClickListener(myBalanceClick);
		checkUpdateRl.setOnClickListener(checkUpdateClick);
		feedBackRl.setOnClickListener(feedBackClick);
		waySetRl.setOnClickListener(waySetClick);
		loginOutBtn.setOnClickListener(loginOutClick);
		recordLl.setOnClickListener(recordClick);
		couponsLl.setOnClickListener(couponsClick);

		loginAndRegistLl.setVisibility(View.GONE);
		setView();
	}

	/**
	 * Rebuilds the screen state from the "isLogin" preference alone, and a missing key counts as
	 * logged out. It fetches nothing, so it can be called again after logout and after login to
	 * swap the two layouts.
	 */
	private void setView() {
		
		boolean isLogin = PreferencesUtil.getBoolean("isLogin", false);
		if(isLogin){
			// The avatar is loaded asynchronously by ImageLoader, using the display options held
			// by MLoad.
			ImageLoader.getInstance().displayImage(PreferencesUtil.getString(PreferencesUtil.getString("UserName")), headImg, MLoad.getInstance().optionsUser);
			loginAndRegistLl.setVisibility(View.GONE);
			userInfoLl.setVisibility(View.VISIBLE);
			loginOutBtn.setVisibility(View.VISIBLE);
			waitTipTv.setVisibility(View.GONE);
			headImg.setVisibility(View.VISIBLE);
			// Reads DoGoingForCarApplication.user whenever the flag is true, so that object must
			// already be filled by then.
			nameTv.setText(ExampleUtil.EmptyStringFormat(DoGoingForCarApplication.user.UserName));
			mobileTv.setText(ExampleUtil.EmptyStringFormat(DoGoingForCarApplication.user.MobiePhone));
		}else{
			waitTipTv.setVisibility(View.VISIBLE);
			loginAndRegistLl.setVisibility(View.VISIBLE);
			userInfoLl.setVisibility(View.GONE);
			loginOutBtn.setVisibility(View.GONE);
			headImg.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Logged in: opens NewAuth directly. Otherwise it shows a dialog whose confirm button
	 * dismisses it and starts Login for LOGIN_CODE, so a successful login returns through
	 * onActivityResult and refreshes the screen.
	 */
	OnClickListener myAuthClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			boolean isLogin = PreferencesUtil.getBoolean("isLogin", false);
			if (isLogin) {
				startActivity(new Intent(UserCenter.this, NewAuth.class));
			} else {
				SelfDialog.getInstance().show(UserCenter.this, "请先登录", "去登录", "取消", new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						SelfDialog.getInstance().dismiss();
						startActivityForResult(new Intent(UserCenter.this, Login.class), LOGIN_CODE);
					}
				});
			}
		}
	};

	OnClickListener myOfferClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			
			ApplicationHelp.logingAndAuthConfig(UserCenter.this, new GetIsAuthListener(UserCenter.this) {

				@Override
				public void authTrue() {
					// FLAG_ACTIVITY_CLEAR_TOP: if a HomePage is already in the task, the
					// activities above it, this one included, are finished instead of stacking a
					// second HomePage.
					startActivity(new Intent(UserCenter.this, HomePage.class).putExtra("isMyOffer", true).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
			});
		}
	};
	OnClickListener myBalanceClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			
			ApplicationHelp.logingAndAuthConfig(UserCenter.this, new GetIsAuthListener(UserCenter.this) {

				@Override
				public void authTrue() {
					startActivity(new Intent(UserCenter.this, MyAccount.class));
				}
			});
		}
	};

	OnClickListener checkUpdateClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The Update constructor is called only for its side effects; the instance is not
			// kept.
			new Update(UserCenter.this, true);
		}
	};

	OnClickListener feedBackClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(UserCenter.this, FeedBack.class));
		}
	};
	
	OnClickListener waySetClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			ApplicationHelp.logingAndAuthConfig(UserCenter.this, new GetIsAuthListener(UserCenter.this) {

				@Override
				public void authTrue() {
					startActivity(new Intent(UserCenter.this, MyWay.class));
				}
			});
		}
	};

	/**
	 * Clears the login flag, empties the stored token, calls ExampleUtil.setAlias with this
	 * context, and then calls setView, which now reads false and shows the login prompt.
	 * DoGoingForCarApplication.user is not cleared here.
	 */
	OnClickListener loginOutClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			PreferencesUtil.putBoolean("isLogin", false);
			PreferencesUtil.putString("token", "");
			ExampleUtil.setAlias(UserCenter.this);
			setView();
		}
	};

	OnClickListener recordClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Starts Login for LOGIN_CODE; its result is handled by the first branch of
			// onActivityResult.
			startActivityForResult(new Intent(UserCenter.this, Login.class), LOGIN_CODE);
		}
	};

	OnClickListener couponsClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Starts Regist for REGIST_CODE; a RESULT_OK from it leads on to Login rather than
			// refreshing directly.
			startActivityForResult(new Intent(UserCenter.this, Regist.class), REGIST_CODE);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Login with RESULT_OK calls setView, and Regist with RESULT_OK opens Login at once, so
		// the order is register, then log in, then refresh. Any other result, such as
		// RESULT_CANCELED, changes nothing.
		if (requestCode == LOGIN_CODE && resultCode == RESULT_OK) {
			setView();
		}else if (requestCode == REGIST_CODE && resultCode == RESULT_OK) {
			startActivityForResult(new Intent(UserCenter.this, Login.class), LOGIN_CODE);
		}
	}

}
