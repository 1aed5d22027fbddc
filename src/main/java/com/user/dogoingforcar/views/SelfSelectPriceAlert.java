/*
 * Shows one shared, non-cancelable price alert. Each show closes the previous dialog, builds a new
 * AlertDialog with a custom layout and fills in the message and price text. It wires the close
 * image to dismiss and the OK button to the caller's listener.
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

public class SelfSelectPriceAlert {

	private static SelfSelectPriceAlert instance;

	private SelfSelectPriceAlert() {

	}
	public Button btnOk;
	public ImageView btn_cancel;
	public static SelfSelectPriceAlert getInstance() {
		if (instance ==  null) {
			instance  =  new SelfSelectPriceAlert();
		}
		return instance;
	}

	public AlertDialog dlg;

	/**
	 * The OK listener does not close the dialog, so it must call dismiss itself. With
	 * setCancelable(false) the back key is blocked too, leaving the close image or dismiss as the
	 * ways out.
	 */
	public void show(Context context, String message,String price,View.OnClickListener okClick) {
		dismiss();
		try {
			dlg = new AlertDialog.Builder(context).create();
			dlg.show();
			final Window window = dlg.getWindow();
			window.setContentView(R.layout.layout_select_price_alert);
			dlg.setCancelable(false);
			TextView text_message = (TextView) window.findViewById(R.id.dialog_message);
			text_message.setText(message);
			TextView priceTv = (TextView) window.findViewById(R.id.tv_price);
			priceTv.setText(price);
			btn_cancel = (ImageView)window.findViewById(R.id.img_cancle);
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
					
				}
			});
			btnOk = (Button) window.findViewById(R.id.dialog_ok);
			btnOk.setOnClickListener(okClick);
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
