/*
 * Shows a freight order to a driver and lets the driver bid on it. Order details are fetched by
 * the "OrderId" extra. On success, a logged-in user's own lowest bid is fetched separately, and
 * setView fills the fields, starts the bidding-end countdown once and sets up the bottom button
 * from DriverOrderType and the isHasOffer extra. Tapping an enabled button runs the login-and-auth
 * check, opens the SendOffer dialog and validates the price typed there, then posts the bid. A
 * successful bid reloads the whole page through getData.
 */
package com.user.dogoingforcar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.user.dogoingforcar.R;
import com.user.dogoingforcar.application.ApplicationHelp;
import com.user.dogoingforcar.application.GetIsAuthListener;
import com.user.dogoingforcar.constant.ConstantUtil;
import com.user.dogoingforcar.entity.OrderInfo;
import com.user.dogoingforcar.internet.VolleyHelper;
import com.user.dogoingforcar.internet.VolleyListener;
import com.user.dogoingforcar.jpush.ExampleUtil;
import com.user.dogoingforcar.utils.DateUtils;
import com.user.dogoingforcar.utils.MLoad;
import com.user.dogoingforcar.utils.PreferencesUtil;
import com.user.dogoingforcar.views.CircleImageView;
import com.user.dogoingforcar.views.SendOffer;
import com.user.dogoingforcar.views.TimeTextView;

import java.math.BigDecimal;
import java.util.HashMap;

public class GoodsDetails extends BaseActivity {

    private CircleImageView myHeaderImg, otherDriverHeaderImg;
    private TextView goodsNameTv, goodsOwnerTv, startAddTv, endAddTv, goodsTypeTv, goodsNumTv, carTypeTv, goodsRemarkTv, myOfferTv
            , otherOfferTv, otherDriverNameTv;
    private static final String GET_MY_LOW_OFFER = "get_my_low_price";
    private static final String SEND_OFFER = "send_offer";
    private TextView pickUpTimeTv;
    private TimeTextView timeBidTv;
    private ImageView stateImg;
    private Button bottomBtn;
    private RelativeLayout myOfferLl;
    OrderInfo oInfo;
    Double mySendPrice;
    private static final String GET_GOODS_DETAILS_TAG = "GET_GOODS_DETAILS";
    /**
     * Copied from the "isHasOffer" extra; when true, both biddable states grey out the bottom
     * button and remove its click listener.
     */
    boolean isHashOffer = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_goods_details, getString(R.string.goods_details));
        findview();
        init();
    }

    private void findview() {
        goodsNameTv = (TextView) findViewById(R.id.tv_goods_name);
        goodsOwnerTv = (TextView) findViewById(R.id.tv_goods_owner);
        startAddTv = (TextView) findViewById(R.id.tv_send_add);
        endAddTv = (TextView) findViewById(R.id.tv_get_add);
        goodsTypeTv = (TextView) findViewById(R.id.tv_goods_type);
        goodsNumTv = (TextView) findViewById(R.id.tv_goods_num);
        carTypeTv = (TextView) findViewById(R.id.tv_car_type);
        goodsRemarkTv = (TextView) findViewById(R.id.tv_goods_remark);
        myOfferTv = (TextView) findViewById(R.id.tv_my_offer);
        otherOfferTv = (TextView) findViewById(R.id.tv_other_offer);
        otherDriverNameTv = (TextView) findViewById(R.id.tv_driver_name);
        myHeaderImg = (CircleImageView) findViewById(R.id.img_my_header);
        otherDriverHeaderImg = (CircleImageView) findViewById(R.id.img_driver_header);
        myOfferLl = (RelativeLayout) findViewById(R.id.rl_my_offer);
        bottomBtn = (Button) findViewById(R.id.btn_bottom);
        stateImg = (ImageView) findViewById(R.id.img_status);
        pickUpTimeTv = (TextView) findViewById(R.id.tv_time);
        timeBidTv = (TimeTextView) findViewById(R.id.tv_end_time);
    }

    private void init() {
        isHashOffer = getIntent().getBooleanExtra("isHasOffer", false);
        getData();
    }

    private void getData() {
        VolleyHelper.getWithCircle(GET_GOODS_DETAILS_TAG, String.format(ConstantUtil.GET_ORDER_DETAILS_FOR_DRIVER, getIntent().getStringExtra("OrderId")), new VolleyListener(GoodsDetails.this) {
            @Override
            public void success(String dateTime, String json) {
                oInfo = OrderInfo.StringToEntity(json);
                // Only a logged-in user can have an own bid to look up; otherwise the my-offer row
                // is hidden.
                if (PreferencesUtil.getBoolean("isLogin", false)) {
                    getMyLowOffer();
                } else {
                    myOfferLl.setVisibility(View.GONE);
                }
                // setView runs as soon as the own-bid request is started, not after it returns, so
                // the my-offer row may be filled in later.
                setView(dateTime);
            }

            @Override
            public void error(String error) {
                ExampleUtil.showToast(error, GoodsDetails.this);
            }
        }, true);
    }


    private void setView(String date) {
        goodsNameTv.setText(ExampleUtil.EmptyStringFormat(oInfo.Goods));
        goodsOwnerTv.setText("货主：" + ExampleUtil.EmptyStringFormat(oInfo.GoodsOwnerName));
        startAddTv.setText(ExampleUtil.EmptyStringFormat(oInfo.ShipperRegionShow) + ExampleUtil.EmptyStringFormat(oInfo.ShipperAddress));
        endAddTv.setText(ExampleUtil.EmptyStringFormat(oInfo.ConsigneeRegionShow) + ExampleUtil.EmptyStringFormat(oInfo.ConsigneeAddress));
        goodsTypeTv.setText(ExampleUtil.EmptyStringFormat(oInfo.GoodsTypeShow));
        // The quantity line is hidden only when both weight and volume are empty; if just one is
        // present, the other is still printed through EmptyStringFormat next to its unit.
        if (ExampleUtil.isEmpty(oInfo.Weight) && ExampleUtil.isEmpty(oInfo.Volume)) {
            goodsNumTv.setVisibility(View.GONE);
        } else {
            goodsNumTv.setText(ExampleUtil.EmptyStringFormat(oInfo.Weight) + getString(R.string.dun) + "  " + ExampleUtil.EmptyStringFormat(oInfo.Volume) + "m³");
        }
        carTypeTv.setText(ExampleUtil.EmptyStringFormat(oInfo.TruckTypeShow) + " " + ExampleUtil.EmptyStringFormat(oInfo.TruckLengthShow) + "米");
        goodsRemarkTv.setText("备注：" + ExampleUtil.EmptyStringFormat(oInfo.Remarks));
        pickUpTimeTv.setText(ExampleUtil.EmptyStringFormat(oInfo.PickUpTimeShow));
        // A lowest price of zero or below is treated as no bids yet.
        if (oInfo.LowPrice <= 0) {
            otherOfferTv.setText("暂无报价");

        } else {
            otherOfferTv.setText("¥" + oInfo.LowPrice);
        }
        // The isRun guard keeps the reload after a successful bid from restarting the countdown.
        // The remaining time is the order's bidding end minus the server time from this response.
        // When it runs out, the page shows a toast and closes.
        if (!timeBidTv.isRun()) {
            timeBidTv.setTimes(DateUtils.getStringToDateNoT(oInfo.BiddingEndTime) - DateUtils.getStringToDate(date));
            timeBidTv.start();
            timeBidTv.setClockListener(new TimeTextView.ClockListener() {
                @Override
                public void timeEnd() {
                    ExampleUtil.showToast("当前订单竞价时间结束", GoodsDetails.this);
                    finish();
                }
            });
        }

        // Status 0 shows "接单" with no status icon and status 2 shows "再次出价" with the fail icon;
        // both are clickable only when isHashOffer is false. Status 1 is always greyed out and
        // unclickable, and any other value leaves the button as laid out.
        switch (oInfo.DriverOrderType) {
            case 0:
                bottomBtn.setText("接单");
                stateImg.setVisibility(View.GONE);
                if (isHashOffer) {
                    bottomBtn.setBackgroundResource(R.drawable.bg_btn_gray);
                    bottomBtn.setOnClickListener(null);
                } else {
                    bottomBtn.setBackgroundResource(R.drawable.bg_btn_yellow_circle);
                    bottomBtn.setOnClickListener(sendOfferClick);

                }
                break;
            case 2:
                bottomBtn.setText("再次出价");
                stateImg.setImageResource(R.drawable.fail_icon);
                if (isHashOffer) {
                    bottomBtn.setBackgroundResource(R.drawable.bg_btn_gray);
                    bottomBtn.setOnClickListener(null);
                } else {
                    bottomBtn.setBackgroundResource(R.drawable.bg_btn_blue_circle);
                    bottomBtn.setOnClickListener(sendOfferClick);
                }
                break;
            case 1:
                bottomBtn.setText("竞价中");
                bottomBtn.setBackgroundResource(R.drawable.bg_btn_gray);
                stateImg.setImageResource(R.drawable.in_bidding_icon);
                bottomBtn.setOnClickListener(null);
                break;
            default:
                break;

        }

    }

    View.OnClickListener sendOfferClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ApplicationHelp.logingAndAuthConfig(GoodsDetails.this, new GetIsAuthListener(GoodsDetails.this) {
                @Override
                public void authTrue() {
                    // The bid dialog opens only from authTrue, after the login and authorisation
                    // check passes.
                    SendOffer.getInstance().show(GoodsDetails.this, oInfo, okClickListener);
                }
            });
        }
    };

    View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The price must parse as an int, so "99.5" is rejected. It must also be above zero
            // and, when a lowest price exists, not above it. With LowPrice 500, both 480 and 500
            // pass and 520 fails. The dialog stays open on failure so the user can correct the
            // value.
            String priceStr = SendOffer.getInstance().yourOfferEd.getText().toString();
            int price;
            try {
                price = Integer.parseInt(priceStr);
            } catch (NumberFormatException e) {
                ExampleUtil.showToast("请输入正确的报价", GoodsDetails.this);
                return;
            }

            if (price <= 0) {
                ExampleUtil.showToast("报价不能小于等于0元", GoodsDetails.this);
                return;
            }
            if (oInfo.LowPrice > 0) {
                if (price > oInfo.LowPrice) {
                    ExampleUtil.showToast("报价不能大于当前最低价", GoodsDetails.this);
                    return;
                }
            }
            SendOffer.getInstance().dismiss();
            sendOffer(priceStr);
        }
    };


    /**
     * An empty response means the driver has no bid on this order, and the row is hidden.
     * Otherwise the body is parsed as a BigDecimal for display, and the avatar URL is read from
     * the preference whose key is the stored "UserName" value.
     */
    private void getMyLowOffer() {
        VolleyHelper.getWithCircle(GET_MY_LOW_OFFER, String.format(ConstantUtil.GET_THIS_ORDER_FOR_SELF_LOW_PRICE, getIntent().getStringExtra("OrderId")), new VolleyListener(GoodsDetails.this) {
            @Override
            public void success(String dateTime, String json) {
                if (ExampleUtil.isEmpty(json)) {
                    myOfferLl.setVisibility(View.GONE);
                } else {
                    ImageLoader.getInstance().displayImage(PreferencesUtil.getString(PreferencesUtil.getString("UserName")), myHeaderImg, MLoad.getInstance().optionsUser);
                    myOfferTv.setText("¥" + new BigDecimal(json).toString());
                    myOfferLl.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void error(String error) {
                ExampleUtil.showToast(error, context);
            }
        }, false);

    }

    /**
     * Posts the order id and the typed amount; on success getData reloads the order, the own bid
     * and the button state, while the running countdown is left as it is.
     */
    private void sendOffer(String price) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("OrderId", oInfo.OrderId);
        map.put("BiddingAmount", price);
        VolleyHelper.postWithCircle(SEND_OFFER, ConstantUtil.SEND_OFFER, map, new VolleyListener(GoodsDetails.this) {
            @Override
            public void success(String dateTime, String json) {

                ExampleUtil.showToast("报价成功", context);
                getData();
            }

            @Override
            public void error(String error) {
                ExampleUtil.showToast(error, context);
            }
        }, false);
    }

}
