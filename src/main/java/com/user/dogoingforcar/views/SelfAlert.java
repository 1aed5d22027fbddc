/*
 * Singleton one-button alert built from layout_alert that back presses and outside taps can't
 * cancel. Each show dismisses the previous alert first, so dlg holds only the latest one. The
 * two-argument show closes itself on OK, while the three-argument one gives OK to the caller's
 * listener. Exceptions in show and dismiss are swallowed.
 */
package com.user.dogoingforcar.views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.user.dogoingforcar.R;

public class SelfAlert {
	private static SelfAlert instance = null;
	public AlertDialog dlg;
	public Button btn_ok;

	private SelfAlert() {
	}

	public static SelfAlert getInstance() {
		if (instance == null) {
			instance = new SelfAlert();
		}
		return instance;
	}

	public void show(Context context, String message) {
		dismiss();
		try {
			dlg = new AlertDialog.Builder(context).create();
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.layout_alert);
			dlg.setCancelable(false);
			TextView text_message = (TextView) window.findViewById(R.id.dialog_message);
			text_message.setText(message);
			btn_ok = (Button) window.findViewById(R.id.dialog_ok);
			btn_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		} catch (Exception e) {
		}
	}
	
	public void show(Context context, String message, View.OnClickListener onClickListener) {
		dismiss();
		try {
			dlg = new AlertDialog.Builder(context).create();
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.layout_alert);
			dlg.setCancelable(false);
			TextView text_message = (TextView) window.findViewById(R.id.dialog_message);
			text_message.setText(message);
			btn_ok = (Button) window.findViewById(R.id.dialog_ok);
			// The dialog stays open until this listener calls dismiss, because
			// setCancelable(false) blocks back and outside taps.
			btn_ok.setOnClickListener(onClickListener);
		} catch (Exception e) {
		}
	}

	public void dismiss() {
		try {
			dlg.dismiss();
		} catch (Exception e) {
		}
	}
}
