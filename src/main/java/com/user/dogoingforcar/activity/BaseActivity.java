/*
 * Base activity that gives each screen a shared title bar above a content area that can be swapped
 * out. onCreate sets the frame layout, registers the activity with ExitApplication, and colours
 * the title bar red when the "isTest" preference is true, or the main colour otherwise. A subclass
 * then calls one baseInit overload, which looks up the bar views, makes the chosen bar items
 * visible with their text, images and listeners, and inflates the subclass layout into the content
 * area. The subclass's own views can be found only after that call. onResume and onPause report
 * the page to the push and analytics services under the activity title.
 */
package com.user.dogoingforcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.user.dogoingforcar.R;
import com.user.dogoingforcar.application.ExitApplication;
import com.user.dogoingforcar.utils.PreferencesUtil;

public class BaseActivity extends InstrumentedActivity {
	/**
	 * The view fields below stay null until baseFindView runs, which happens only inside a
	 * baseInit call.
	 */
	public LinearLayout layoutContent;
	public LinearLayout leftLl;
	public LinearLayout rightLl;
	public LinearLayout centerBtnLl;
	public TextView centerLeftTv;
	public TextView centerRightTv;
	public ImageView leftImg;
	public ImageView rightImg;
	public TextView titleTv;
	public TextView rightTv;
	public LinearLayout rightTvLl;
	public Button rightBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		ExitApplication.getInstance().addActivity(this);

		if (PreferencesUtil.getBoolean("isTest", false)) {
			findViewById(R.id.layout_title).setBackgroundColor(getResources().getColor(R.color.red));
		} else {
			findViewById(R.id.layout_title).setBackgroundColor(getResources().getColor(R.color.main_color));
		}

	}

	/**
	 * Hides the whole title bar, so the screen shows only the content layout.
	 */
	public void baseInit(int layout) {
		baseFindView();
		findViewById(R.id.layout_title).setVisibility(View.GONE);
		baseContentView(layout);
	}

	/**
	 * The back area closes the activity through baseFinish.
	 */
	public void baseInit(int layout, String title) {
		baseFindView();
		leftLl.setVisibility(View.VISIBLE);
		titleTv.setVisibility(View.VISIBLE);
		titleTv.setText(title);
		leftLl.setOnClickListener(baseFinish);
		baseContentView(layout);
	}

	/**
	 * Same as the title-only version, but the caller decides what the back area does instead of
	 * finishing.
	 */
	public void baseInit(int layout, String title, OnClickListener leftClick) {
		baseFindView();
		leftLl.setVisibility(View.VISIBLE);
		titleTv.setVisibility(View.VISIBLE);
		titleTv.setText(title);
		leftLl.setOnClickListener(leftClick);
		baseContentView(layout);
	}

	/**
	 * imgId goes to the right image, and the back area keeps baseFinish.
	 */
	public void baseInit(int layout, String title, int imgId, OnClickListener rightClick) {
		baseFindView();
		leftLl.setVisibility(View.VISIBLE);
		titleTv.setVisibility(View.VISIBLE);
		titleTv.setText(title);
		leftLl.setOnClickListener(baseFinish);

		rightImg.setImageResource(imgId);
		rightLl.setVisibility(View.VISIBLE);
		rightLl.setOnClickListener(rightClick);
		baseContentView(layout);
	}

	/**
	 * Like the previous overload, but the caller also supplies the back-area listener.
	 */
	public void baseInit(int layout, String title, int imgId, OnClickListener leftClick, OnClickListener rightClick) {
		baseFindView();
		leftLl.setVisibility(View.VISIBLE);
		titleTv.setVisibility(View.VISIBLE);
		titleTv.setText(title);
		leftLl.setOnClickListener(leftClick);

		rightImg.setImageResource(imgId);
		rightLl.setVisibility(View.VISIBLE);
		rightLl.setOnClickListener(rightClick);
		baseContentView(layout);
	}

	/**
	 * imgId replaces the left image. No right item is shown.
	 */
	public void baseInit(int layout, String title, int imgId) {
		baseFindView();
		leftLl.setVisibility(View.VISIBLE);
		titleTv.setVisibility(View.VISIBLE);
		titleTv.setText(title);
		leftLl.setOnClickListener(baseFinish);

		leftImg.setImageResource(imgId);
		baseContentView(layout);
	}

	/**
	 * The argument order matters: imgId goes to the right image and leftImgid to the left one.
	 */
	public void baseInit(int layout, String title, int imgId, int leftImgid, OnClickListener rightClick) {
		baseFindView();
		leftLl.setVisibility(View.VISIBLE);
		titleTv.setVisibility(View.VISIBLE);
		titleTv.setText(title);
		leftLl.setOnClickListener(baseFinish);

		leftImg.setImageResource(leftImgid);
		rightImg.setImageResource(imgId);
		rightLl.setVisibility(View.VISIBLE);
		rightLl.setOnClickListener(rightClick);
		baseContentView(layout);
	}

	/**
	 * Shows the text-style right item (rightTvLl holding rightTv), unlike the four-argument String
	 * overload, which uses rightBtn. The boolean only tells the two signatures apart, and its
	 * value is not read.
	 */
	public void baseInit(int layout, String title, String rightStr, OnClickListener rightClick, boolean isStr) {
		baseFindView();
		leftLl.setVisibility(View.VISIBLE);
		titleTv.setVisibility(View.VISIBLE);
		titleTv.setText(title);
		leftLl.setOnClickListener(baseFinish);

		rightTvLl.setVisibility(View.VISIBLE);
		rightTvLl.setOnClickListener(rightClick);
		rightTv.setText(rightStr);
		baseContentView(layout);
	}

	/**
	 * Sets no title text. Instead it shows the center pair of tabs, each with its own label and
	 * listener.
	 */
	public void baseInit(int layout, String centerLeftStr, String centerRightStr, OnClickListener leftClick, OnClickListener centerLeftClick,
			OnClickListener centerRightClick) {
		baseFindView();
		leftLl.setVisibility(View.VISIBLE);
		leftLl.setOnClickListener(leftClick);

		centerBtnLl.setVisibility(View.VISIBLE);
		centerLeftTv.setText(centerLeftStr);
		centerRightTv.setText(centerRightStr);
		centerLeftTv.setOnClickListener(centerLeftClick);
		centerRightTv.setOnClickListener(centerRightClick);

		baseContentView(layout);

	}

	/**
	 * Same as the center-tab version, plus rightBtn with its own text and listener.
	 */
	public void baseInit(int layout, String centerLeftStr, String centerRightStr, OnClickListener leftClick, OnClickListener centerLeftClick,
			OnClickListener centerRightClick, String rightStr, OnClickListener rightClick) {
		baseFindView();
		leftLl.setVisibility(View.VISIBLE);
		leftLl.setOnClickListener(leftClick);

		centerBtnLl.setVisibility(View.VISIBLE);
		centerLeftTv.setText(centerLeftStr);
		centerRightTv.setText(centerRightStr);
		centerLeftTv.setOnClickListener(centerLeftClick);
		centerRightTv.setOnClickListener(centerRightClick);

		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText(rightStr);
		rightBtn.setOnClickListener(rightClick);
		baseContentView(layout);

	}

	/**
	 * Title with a right button, with both the back listener and the button listener supplied by
	 * the caller.
	 */
	public void baseInit(int layout, String title, OnClickListener leftClick, String rightStr, OnClickListener rightClick) {
		baseFindView();
		leftLl.setVisibility(View.VISIBLE);
		titleTv.setVisibility(View.VISIBLE);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText(rightStr);
		rightBtn.setOnClickListener(rightClick);

		titleTv.setText(title);
		leftLl.setOnClickListener(leftClick);

		baseContentView(layout);
	}

	/**
	 * Title with a right button, and the back area falls back to baseFinish.
	 */
	public void baseInit(int layout, String title, String rightStr, OnClickListener rightClick) {
		baseFindView();
		leftLl.setVisibility(View.VISIBLE);
		titleTv.setVisibility(View.VISIBLE);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText(rightStr);
		rightBtn.setOnClickListener(rightClick);

		titleTv.setText(title);
		leftLl.setOnClickListener(baseFinish);

		baseContentView(layout);

	}

	/**
	 * removeAllViews makes a later baseInit replace the content instead of stacking it. Inflating
	 * with a null parent drops the layout root's own size parameters, so MATCH_PARENT is applied
	 * here to fill the container.
	 */
	public void baseContentView(int layoutID) {
		layoutContent.removeAllViews();
		View view = LayoutInflater.from(this).inflate(layoutID, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutContent.addView(view, params);
	}

	/**
	 * Each baseInit calls this first, so the fields are set before any overload touches them.
	 */
	private void baseFindView() {
		layoutContent = (LinearLayout) findViewById(R.id.layout_content);
		leftLl = (LinearLayout) findViewById(R.id.ll_left);
		rightLl = (LinearLayout) findViewById(R.id.ll_right);

		titleTv = (TextView) findViewById(R.id.text_title);

		leftImg = (ImageView) findViewById(R.id.img_left);
		rightImg = (ImageView) findViewById(R.id.img_right);
		rightBtn = (Button) findViewById(R.id.btn_right);

		centerBtnLl = (LinearLayout) findViewById(R.id.ll_center);
		centerLeftTv = (TextView) findViewById(R.id.tv_center_left);
		centerRightTv = (TextView) findViewById(R.id.tv_center_right);
		rightTvLl = (LinearLayout) findViewById(R.id.ll_tv_right);
		rightTv = (TextView) findViewById(R.id.tv_right);
	}

	/**
	 * Unlike the version without extras, this one plays no zoom transition.
	 */
	public void baseStart(Class<?> cls, Bundle extras) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		intent.putExtras(extras);
		startActivity(intent);
	}

	/**
	 * overridePendingTransition has to follow startActivity to apply the zoom animation to this
	 * launch.
	 */
	public void baseStart(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		startActivity(intent);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	/**
	 * Shared listener used by most overloads to close the current activity from the back area.
	 */
	public OnClickListener baseFinish = new OnClickListener() {

		@Override
		public void onClick(View v) {
			BaseActivity.this.finish();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		// The page name comes from getTitle. onPause ends the page with the same title, so start
		// and end pair up while the title stays unchanged.
		MobclickAgent.onPageStart(this.getTitle().toString());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getTitle().toString());
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);

	}
}
