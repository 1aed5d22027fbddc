/*
 * Confirms the goods details of an order before its review, using the "OrderId" intent extra for
 * every request. On start it loads the last review data for that order and prefills name, count,
 * volume and weight. The button checks that all four are filled, asks the server for a quote and
 * shows it in a price alert. Confirming the alert posts the same values and closes the screen with
 * RESULT_OK and a "requestCodeIntent" extra of 11.
 */
package com.user.dogoingforcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.user.dogoingforcar.R;
import com.user.dogoingforcar.constant.ConstantUtil;
import com.user.dogoingforcar.entity.OrderInfo;
import com.user.dogoingforcar.internet.VolleyHelper;
import com.user.dogoingforcar.internet.VolleyListener;
import com.user.dogoingforcar.jpush.ExampleUtil;
import com.user.dogoingforcar.views.SelfSelectPriceAlert;

import java.util.HashMap;

/**
 * 订单审核
 */
public class OrderReview extends BaseActivity {

    private static final String TAG = "OrderReview";
    /**
     * Tag shared by the quote and submit requests, separate from the tag used to load the order
     * data.
     */
    private static final String SEND_TAG = "send_review";

    private OrderInfo oInfo;

    private EditText goodsNameEd;
    private EditText goodsNumEd;
    private EditText goodsKgEd;
    private EditText goodsStereEd;
    private Button reviewBtn;

    /**
     * Values read by the button at click time; getPrice and sendDate both send these, not the live
     * text fields.
     */
    private String goodsName = null;
    private String goodsNum = null;
    private String goodsStere = null;
    private String goodsKg = null;

    View.OnClickListener btnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goodsName = goodsNameEd.getText().toString().trim();
            goodsNum = goodsNumEd.getText().toString().trim();
            goodsStere = goodsStereEd.getText().toString().trim();
            goodsKg = goodsKgEd.getText().toString().trim();
            // The checks run in a fixed order, so only the first empty field is reported, e.g.
            // empty name and count show just the name message.
            if (ExampleUtil.isEmpty(goodsName)) {
                ExampleUtil.showToast("货物名称不能为空", OrderReview.this);
            } else if (ExampleUtil.isEmpty(goodsNum)) {
                ExampleUtil.showToast("货物数量不能为空", OrderReview.this);
            } else if (ExampleUtil.isEmpty(goodsStere)) {
                ExampleUtil.showToast("货物体积不能为空", OrderReview.this);
            } else if (ExampleUtil.isEmpty(goodsKg)) {
                ExampleUtil.showToast("货物重量不能为空", OrderReview.this);
            } else {
                getPrice();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_order_review, getString(R.string.sure_info));
        init();
    }

    private void init() {
        goodsNameEd = findViewById(R.id.ed_goods_name);
        goodsNumEd = findViewById(R.id.ed_goods_num);
        goodsKgEd = findViewById(R.id.ed_goods_kg);
        goodsStereEd = findViewById(R.id.ed_goods_stere);
        reviewBtn = findViewById(R.id.btn_review);

        reviewBtn.setOnClickListener(btnClick);

        getData();
    }

    /**
     * Requests a quote for the current values; an empty reply shows no alert, and confirming a
     * non-empty quote triggers sendDate.
     */
    private void getPrice() {
        HashMap<String, String> map = new HashMap<>();
        map.put("OrderId", getIntent().getStringExtra("OrderId"));
        map.put("Goods", goodsName);
        map.put("Number", goodsNum);
        map.put("Weight", goodsKg);
        map.put("Volume", goodsStere);

        VolleyHelper.postWithCircle(SEND_TAG, ConstantUtil.GET_REVIRE_PRICE, map, new VolleyListener(OrderReview.this) {
            @Override
            public void success(String dateTime, String json) {
                if (!ExampleUtil.isEmpty(json)) {
                    // The server reply is shown as the price after a yuan sign, e.g. "350" is
                    // displayed as "¥350".
                    SelfSelectPriceAlert.getInstance().show(context, "您的订单报价为:", "¥" + json, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendDate();
                        }
                    });
                }
            }

            @Override
            public void error(String error) {
                ExampleUtil.showToast(error, context);
            }
        }, false);
    }

    /**
     * Posts the same five values used for the quote, so edits made after the alert opened are not
     * sent unless the button is pressed again.
     */
    private void sendDate() {

        HashMap<String, String> map = new HashMap<>();
        map.put("OrderId", getIntent().getStringExtra("OrderId"));
        map.put("Goods", goodsName);
        map.put("Number", goodsNum);
        map.put("Weight", goodsKg);
        map.put("Volume", goodsStere);

        VolleyHelper.postWithCircle(SEND_TAG, ConstantUtil.ORDER_REVIEW, map, new VolleyListener(OrderReview.this) {
            @Override
            public void success(String dateTime, String json) {

                Intent intent = new Intent();
                // The caller gets RESULT_OK with "requestCodeIntent" set to 11 and this screen
                // closes.
                intent.putExtra("requestCodeIntent", 11);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void error(String error) {
                ExampleUtil.showToast(error, context);
            }
        }, false);

    }

    private void getData() {
        // The OrderId is formatted into the URL template; on success the parsed order fills the
        // form, and on error only a toast is shown.
        VolleyHelper.getWithCircle(TAG, String.format(ConstantUtil.GET_LAST_ORDER_REVIRE_INFO, getIntent().getStringExtra("OrderId")), new VolleyListener(this) {
            @Override
            public void success(String dateTime, String json) {
                oInfo = OrderInfo.StringToEntity(json);
                setView();
            }

            @Override
            public void error(String error) {
                ExampleUtil.showToast(error, OrderReview.this);
            }
        }, true);
    }

    private void setView() {
        goodsNameEd.setText(ExampleUtil.EmptyStringFormat(oInfo.Goods));
        goodsNumEd.setText(ExampleUtil.EmptyStringFormat(oInfo.Number));
        // Volume goes to the stere field and Weight to the kg field, the same pairing getPrice
        // uses for its "Volume" and "Weight" keys.
        goodsStereEd.setText(ExampleUtil.EmptyStringFormat(oInfo.Volume));
        goodsKgEd.setText(ExampleUtil.EmptyStringFormat(oInfo.Weight));
    }
}
