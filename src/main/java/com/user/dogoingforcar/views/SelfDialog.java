/*
 * Singleton confirm dialog built from layout_alert_dialog, with a message, an OK Button and a
 * cancel ImageView, which back presses and outside taps can't cancel. Each show overload first
 * dismisses the previous dialog and replaces dlg and btn_cancel. The overloads differ in whether
 * they set the OK text and in who handles cancel. Exceptions in show and dismiss are swallowed.
 */
package com.user.dogoingforcar.views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.user.dogoingforcar.R;

public class SelfDialog {
	private static SelfDialog instance = null;
	AlertDialog dlg;
	ImageView btn_cancel;

	private SelfDialog() {
	}

	public static SelfDialog getInstance() {
		if (instance == null) {
			instance = new SelfDialog();
		}
		return instance;
	}

	/**
	 * OK keeps its layout text and runs submit only, so submit must dismiss if the dialog should
	 * close; the cancel image closes it.
	 */
	public void show(Context context, String message, View.OnClickListener submit) {
		dismiss();
		try {
			// 为系统对话框设置xml布局
			dlg = new AlertDialog.Builder(context).create();
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.layout_alert_dialog);
			dlg.setCancelable(false);
			TextView text_message = (TextView) window
					.findViewById(R.id.dialog_message);
			text_message.setText(message);
			Button btn_ok = (Button) window.findViewById(R.id.dialog_ok);
			btn_ok.setOnClickListener(submit);
			btn_cancel = (ImageView) window.findViewById(R.id.img_cancle);
			btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
                    dlg.dismiss();
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Like the three-argument form, but it also sets the OK button's text from ok.
	 */
	public void show(Context context, String message, String ok, 
			String cancel, View.OnClickListener submit) {
		dismiss();
		try {
			dlg = new AlertDialog.Builder(context).create();
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.layout_alert_dialog);
			dlg.setCancelable(false);
			TextView text_message = (TextView) window
					.findViewById(R.id.dialog_message);
			text_message.setText(message);
			Button btn_ok = (Button) window.findViewById(R.id.dialog_ok);
			btn_ok.setOnClickListener(submit);
			btn_ok.setText(ok);
			btn_cancel = (ImageView) window.findViewById(R.id.img_cancle);
			btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
                    dlg.dismiss();
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Gives the cancel image to cancleClick instead of a built-in dismiss, so that listener must
	 * close the dialog.
	 */
	public void show(Context context, String message, String ok, String cancel,
			View.OnClickListener submit, View.OnClickListener cancleClick) {
		dismiss();
		try {
			dlg = new AlertDialog.Builder(context).create();
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.layout_alert_dialog);
			dlg.setCancelable(false);
			TextView text_message = (TextView) window
					.findViewById(R.id.dialog_message);
			text_message.setText(message);
			Button btn_ok = (Button) window.findViewById(R.id.dialog_ok);
			btn_ok.setOnClickListener(submit);
			btn_ok.setText(ok);
			btn_cancel = (ImageView) window.findViewById(R.id.img_cancle);
			btn_cancel.setOnClickListener(cancleClick);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Needs a prior show call, since btn_cancel is null until then. The call rebinds only the most
	 * recent dialog's cancel image.
	 */
	public void setCancelOnClick(View.OnClickListener cancel) {
			btn_cancel.setOnClickListener(cancel);
	}

	public void dismiss() {
		try {
			dlg.dismiss();
		} catch (Exception e) {
		}
	}
}
