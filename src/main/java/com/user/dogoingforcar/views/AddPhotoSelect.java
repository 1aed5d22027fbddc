/*
 * Inline overlay panel with take-photo, pick-photo and cancel buttons, shown and hidden by
 * toggling the rlSelect layout's visibility. It starts hidden. show hides the soft keyboard and
 * attaches the caller's two listeners, while cancel or a tap on the background hides the panel.
 */
package com.user.dogoingforcar.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.user.dogoingforcar.R;

public class AddPhotoSelect extends LinearLayout {
	
	private Button takePhotoBtn, selectPhotoBtn, cancleBtn;
	private RelativeLayout layout;
	Context context;

	public AddPhotoSelect(Context c, AttributeSet attrs) {
		super(c,attrs);
		context = c;
		LayoutInflater.from(c).inflate(R.layout.layout_take_photo_select, this);
		layout = (RelativeLayout) findViewById(R.id.rlSelect);
		takePhotoBtn = (Button) findViewById(R.id.btn_take_photo);
		selectPhotoBtn = (Button) findViewById(R.id.btn_select_photo);
		cancleBtn = (Button) findViewById(R.id.btn_cancle);
		cancleBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		dismiss();
	}

	/**
	 * Each call replaces the earlier listeners. They don't hide the panel themselves, so the
	 * caller decides when to call dismiss.
	 */
	public void show(OnClickListener takePhotoClick, OnClickListener selectPhotoClick) {
		// 隐藏键盘
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
		takePhotoBtn.setOnClickListener(takePhotoClick);
		selectPhotoBtn.setOnClickListener(selectPhotoClick);
		layout.setVisibility(VISIBLE);
	}
	
	/**
	 * Only GONE counts as hidden; VISIBLE or INVISIBLE both return true.
	 */
	public boolean isShow(){
		return !(layout.getVisibility() == GONE);
	}
	
	public void dismiss() {
		layout.setVisibility(GONE);
	}
}
