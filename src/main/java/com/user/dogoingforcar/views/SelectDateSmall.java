/*
 * Inline date-picker panel with cancel and confirm text buttons, hidden by setting the
 * rlSelectDateSmall layout to GONE. init inflates the layout, wires cancel and background taps to
 * dismiss, sets the picker to today and starts hidden. show and showTodayIsMax make the panel
 * visible and bind the caller's confirm listener. That listener then reads the chosen date through
 * getDate or getDateForChinal.
 */
package com.user.dogoingforcar.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.user.dogoingforcar.R;

import java.util.Calendar;

public class SelectDateSmall extends LinearLayout {
	TextView cancleTv, sureTv;
	DatePicker datePicker;
	RelativeLayout layout;
	public Context mContext;

	public SelectDateSmall(Context context) {
		super(context);
		init(context);
	}

	public SelectDateSmall(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(
				R.layout.layout_select_date_small, this);
		cancleTv = (TextView) findViewById(R.id.tv_cancle);
		sureTv = (TextView) findViewById(R.id.tv_sure);
		datePicker = (DatePicker) findViewById(R.id.new_act_date_picker);
		layout = (RelativeLayout) findViewById(R.id.rlSelectDateSmall);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		cancleTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mContext = context;
		initDate();
		dismiss();
	}

	/**
	 * Keeps any maximum date set by an earlier showTodayIsMax, since nothing here resets it. The
	 * confirm listener doesn't hide the panel, so the caller calls dismiss.
	 */
	@SuppressWarnings("deprecation")
	public void show(View.OnClickListener listener) {
		// 隐藏键盘
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
		layout.setVisibility(VISIBLE);
		sureTv.setOnClickListener(listener);
	}

	/**
	 * Only GONE counts as hidden; VISIBLE or INVISIBLE both return true.
	 */
	public boolean isShow() {
		return !(layout.getVisibility() == GONE);
	}

	/**
	 * @param listener
	 * 可选的最大日期不能超过今天
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void showTodayIsMax(View.OnClickListener listener) {
		// 隐藏键盘
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
		layout.setVisibility(VISIBLE);
		sureTv.setOnClickListener(listener);
		Calendar calendar = Calendar.getInstance();
		// The limit is the current moment, so days after today can't be chosen, and it stays in
		// force for later show calls.
		datePicker.setMaxDate(calendar.getTime().getTime());
	}

	public void dismiss() {
		layout.setVisibility(GONE);
	}

	private void initDate() {

		Calendar c = Calendar.getInstance();
		int Year = c.get(Calendar.YEAR);
		int Month = c.get(Calendar.MONTH);
		int Day = c.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, which is what DatePicker.init expects, so no adjustment is
		// needed. The null listener means date changes trigger no callback.
		datePicker.init(Year, Month, Day, null);
	}

	/**
	 * Builds year-month-day with month and day padded to two digits. Month index 2 and day 5
	 * become 03 and 05, so the string ends in -03-05.
	 */
	public String getDate() {
		// datepicker的月份从0-11
		return new StringBuilder()
				.append(datePicker.getYear())
				.append("-")
				.append(datePicker.getMonth() + 1 < 10 ? "0"
						+ (datePicker.getMonth() + 1) : (datePicker.getMonth() + 1))
				.append("-")
				.append(datePicker.getDayOfMonth() < 10 ? "0"
						+ datePicker.getDayOfMonth() : datePicker
						.getDayOfMonth()).toString();
	}
	
	/**
	 * Uses the same padding as getDate, with the Chinese year, month and day characters as
	 * separators instead of hyphens.
	 */
	public String getDateForChinal() {
		// datepicker的月份从0-11
		return new StringBuilder()
				.append(datePicker.getYear())
				.append("年")
				.append(datePicker.getMonth() + 1 < 10 ? "0"
						+ (datePicker.getMonth() + 1) : (datePicker.getMonth() + 1))
				.append("月")
				.append(datePicker.getDayOfMonth() < 10 ? "0"
						+ datePicker.getDayOfMonth() : datePicker
						.getDayOfMonth()).append("日").toString();
	}
}
