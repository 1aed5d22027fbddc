/*
 * Shows one shared, non-cancelable dialog for sending a price offer on an order. show fills in the
 * goods summary, the route and the current lowest price from an OrderInfo, and stores its OrderId
 * in orderId. The caller's OK listener can then read the typed offer from yourOfferEd. Both fields
 * are public and keep the values from the latest show. showKeyboard can be called afterwards to
 * focus the offer field and open the keyboard.
 */
package com.user.dogoingforcar.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.user.dogoingforcar.R;
import com.user.dogoingforcar.entity.OrderInfo;

/**
 * 发送报价dialog
 */
public class SendOffer {

	
	private static SendOffer instance;
	private SendOffer() {
		
	}
	
	public static SendOffer getInstance() {
		if (instance ==  null) {
			instance  =  new SendOffer();
		}
		return instance;
	}

	public Dialog dlg;
	public EditText yourOfferEd;
	public Button btnOk;
	private ImageView btn_cancel;
	/**
	 * Set from the order on each show and left unchanged after dismiss.
	 */
	public String orderId = null;

	public void dismiss() {
		try {
			dlg.dismiss();
		} catch (Exception e) {
		}
	}

	
	public void show(Context context, OrderInfo oInfo,View.OnClickListener okClick) {
		dismiss();
		try {
			dlg = new Dialog(context, R.style.Translucent_NoTitle);
			dlg.show();
			final Window window = dlg.getWindow();
			window.setContentView(R.layout.layout_alert_send_offer);
			dlg.setCancelable(false);
			// The keyboard stays hidden while the views are filled, and the window resizes rather
			// than pans when the keyboard appears. The state is switched to visible further down.
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			TextView goodsInfoTv = (TextView) window.findViewById(R.id.tv_goods_info);
			TextView addressTv = (TextView) window.findViewById(R.id.tv_address);
			TextView nowOfferTv = (TextView) window.findViewById(R.id.tv_now_offer);
			yourOfferEd = (EditText) window.findViewById(R.id.ed_your_offer);
			goodsInfoTv.setText(oInfo.Goods + "  " + oInfo.Weight +  context.getResources().getString(R.string.dun)  + "  " + oInfo.Volume + "m³");
			addressTv.setText(oInfo.StartProvince + oInfo.StartCity + "→" + oInfo.EndProvince + oInfo.EndCity);
			// A lowest price of zero or below means there is no offer yet, so a fixed text is
			// shown instead of a price.
			if (oInfo.LowPrice <=0) {
				nowOfferTv.setText("暂无报价");
			}else {
				nowOfferTv.setText("￥" + oInfo.LowPrice);
			}
			orderId = oInfo.OrderId;
			btn_cancel = (ImageView)window.findViewById(R.id.img_cancle);
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
					
				}
			});
			btnOk = (Button) window.findViewById(R.id.dialog_ok);
			btnOk.setOnClickListener(okClick);
			
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.showSoftInput(yourOfferEd, 0);
	        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Does nothing before the first show. It makes the field focusable and gives it focus first,
	 * because the input method is asked to show for that view.
	 */
	public  void   showKeyboard(){
		
		if (yourOfferEd != null) {
			yourOfferEd.setFocusable(true);
			yourOfferEd.setFocusableInTouchMode(true);
			yourOfferEd.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) yourOfferEd.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(yourOfferEd, 0);
			
		}
   
	}
}
