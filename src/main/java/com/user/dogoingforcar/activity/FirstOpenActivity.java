/*
 * Shows a four-page swipeable intro of banner images with a row of indicator dots, and a button
 * that leaves the intro. init builds the image views and one dot per image, highlights the first
 * dot, and attaches the adapter and page listener. Each page change moves the highlight and shows
 * the button only on the last page. Tapping the button stores isFirstStart as false, starts
 * HomePage and finishes. needDisplay separately reports whether the "firstOpen" preferences lack a
 * "needDisplay" value.
 */
package com.user.dogoingforcar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.user.dogoingforcar.R;
import com.user.dogoingforcar.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class FirstOpenActivity extends Activity implements OnClickListener{

	private ViewPager vPager;
	private Button btn_end;
	/**
	 * Banner views in page order. The adapter and the last-page check both read this list.
	 */
	private List<ImageView> list = new ArrayList<ImageView>();
	private BannerAdapter ba;
	public LinearLayout lLayout;
	/**
	 * Indicator dots, indexed the same way as the pages in list.
	 */
	public List<ImageView> listImageView = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_open);
		findViews();
		init();
	}

	@Override
    public void onResume() {
		super.onResume();
    }

	@Override
    public void onPause() {
		super.onPause();
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void findViews() {
		vPager = (ViewPager) findViewById(R.id.view_pager);
		btn_end = (Button) findViewById(R.id.btn_end);
		btn_end.setOnClickListener(this);
		lLayout = (LinearLayout) findViewById(R.id.layout_circle);
	}

	@Override
	public void onClick(View v) {
		// The flag is stored before leaving, so a later launch can read false.
		PreferencesUtil.putBoolean("isFirstStart", false);
		startActivity(new Intent(this,HomePage.class));

		finish();

	}

	private void init() {
		ImageView banner1 = new ImageView(this);
		banner1.setImageResource(R.drawable.banner1);
		banner1.setScaleType(ScaleType.CENTER_CROP);
		list.add(banner1);

		ImageView banner2 = new ImageView(this);
		banner2.setImageResource(R.drawable.banner2);
		banner2.setScaleType(ScaleType.CENTER_CROP);
		list.add(banner2);
		ImageView banner3 = new ImageView(this);
		banner3.setImageResource(R.drawable.banner3);
		banner3.setScaleType(ScaleType.CENTER_CROP);
		list.add(banner3);
		ImageView banner4 = new ImageView(this);
		banner4.setImageResource(R.drawable.banner4);
		banner4.setScaleType(ScaleType.CENTER_CROP);
		list.add(banner4);


		// One indicator dot per banner page
		LayoutParams margin = new LayoutParams(15, 15);
		margin.leftMargin = 20;
		// One LayoutParams instance is shared by all dots: 15x15 pixels with a 20-pixel left gap.
		// Four banners give four dots.
		for (int i = 0; i < list.size(); i++) {
			listImageView.add(getImageView());
			lLayout.addView(listImageView.get(i), margin);
		}

		// onPageSelected does not fire for the page shown at start, so the first dot is
		// highlighted here.
		currentDot(0);
		ba = new BannerAdapter(list);
		vPager.setAdapter(ba);
		vPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * Resets every dot to the plain background and then highlights one. index must be between 0
	 * and the number of dots minus 1.
	 */
	public void currentDot(int index) {
		for (int i = 0; i < listImageView.size(); i++) {
			listImageView.get(i).setBackgroundResource(R.drawable.bg_circle_white);
		}
		listImageView.get(index).setBackgroundResource(R.drawable.bg_circle_white_on);
	}

	private ImageView getImageView() {
		return new ImageView(this);
	}

	public static boolean needDisplay(Context context) {
		SharedPreferences firstOpen = context.getSharedPreferences("firstOpen", Context.MODE_PRIVATE);
		String needDisplay = firstOpen.getString("needDisplay", null);

		// Returns true only when no value is stored. Any stored string, including an empty one,
		// gives false.
		return needDisplay == null ? true : false;
	}

	/**
	 * Each page is one of the prebuilt image views itself, so nothing is inflated when a page is
	 * shown.
	 */
	class BannerAdapter extends PagerAdapter {

		List<ImageView> list = new ArrayList<ImageView>();

		public BannerAdapter(List<ImageView> imageViews) {
			this.list = imageViews;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A plain identity check works because instantiateItem returns the view it added.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view instance that instantiateItem added for that position, so it
			// can be added again when the user swipes back.
			container.removeView(list.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(list.get(position), 0);
			return list.get(position);
		}

	}

	public class MyOnPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			currentDot(position);
			// With four banners, size minus 1 is 3: page 3 shows the button and pages 0 to 2 hide
			// it. list here is the activity's field, because this listener has none of its own.
			if(position == (list.size()-1)){
				btn_end.setVisibility(View.VISIBLE);
			}else{
				btn_end.setVisibility(View.GONE);
			}
		}
	}
}
