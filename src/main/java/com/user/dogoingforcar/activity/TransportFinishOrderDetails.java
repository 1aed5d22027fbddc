/*
 * Shows a finished order's details from the static orderInfo, filled in once when the screen is
 * created. Text fields receive ids, addresses, goods, parties, remarks and a freight amount
 * rounded to two decimals. A three-step progress bar (received, underway, finished), joined by two
 * line images, is lit by setting views selected according to OrderStatus.
 */
package com.user.dogoingforcar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.user.dogoingforcar.R;
import com.user.dogoingforcar.entity.OrderInfo;
import com.user.dogoingforcar.jpush.ExampleUtil;

import java.math.BigDecimal;

/**
 * 在途订单-已完成订单详情
 */

public class TransportFinishOrderDetails extends BaseActivity {

    private TextView orderNumTv;
    private TextView timeTv;
    private TextView startAddTv;
    private TextView endAddTv;
    private TextView goodsNameTv;
    private TextView goodsTypeTv;
    private TextView goodsNumTv;
    private TextView getNameTv;
    private TextView orderStatusTv;
    private TextView reciverStatusTv;
    private TextView underWayStatusTv;
    private TextView finishStatusTv;
    private ImageView reciverStatusImg;
    private ImageView underWayStatusImg;
    private ImageView finishStatusImg;

    private TextView reciverStatusTimeTv;
    private TextView underWayStatusTimeTv;
    private TextView finishStatusTimeTv;

    private TextView sendNameTv;
    TextView bidingPeiceTv;
    private TextView remarkTv;
    private ImageView transportLine1;
    private ImageView transportLine2;
    /**
     * Must be assigned before this activity starts, because init reads its fields right away
     * without a null check.
     */
    public static OrderInfo orderInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is fixed whatever the order's status.
        baseInit(R.layout.activity_transport_finish_order_details, getString(R.string.transport_order_details));//订单详情
        init();
    }

    private void init() {
        orderNumTv = (TextView) findViewById(R.id.tv_order_num);
        timeTv = (TextView) findViewById(R.id.tv_time);
        startAddTv = (TextView) findViewById(R.id.tv_start_address);
        endAddTv = (TextView) findViewById(R.id.tv_end_address);
        goodsNameTv = (TextView) findViewById(R.id.tv_goods_name);
        goodsTypeTv = (TextView) findViewById(R.id.tv_goods_type);
        goodsNumTv = (TextView) findViewById(R.id.tv_goods_num);
        getNameTv = (TextView) findViewById(R.id.tv_get_name);

        orderStatusTv = (TextView) findViewById(R.id.tv_status);
        reciverStatusTv = (TextView) findViewById(R.id.tv_reciver_order);
        underWayStatusTv = (TextView) findViewById(R.id.tv_underway);
        finishStatusTv = (TextView) findViewById(R.id.tv_finish);

        reciverStatusImg = (ImageView) findViewById(R.id.img_reciver_order);
        underWayStatusImg = (ImageView) findViewById(R.id.img_underway);
        finishStatusImg = (ImageView) findViewById(R.id.img_finish);

        reciverStatusTimeTv = (TextView) findViewById(R.id.tv_reciver_order_time);
        underWayStatusTimeTv = (TextView) findViewById(R.id.tv_underway_time);
        finishStatusTimeTv = (TextView) findViewById(R.id.tv_finish_time);

        sendNameTv = (TextView) findViewById(R.id.tv_send_name);
        bidingPeiceTv = (TextView) findViewById(R.id.tv_biding_price);
        remarkTv = (TextView) findViewById(R.id.tv_remark);

        transportLine1 = (ImageView) findViewById(R.id.tansport_line1);
        transportLine2 = (ImageView) findViewById(R.id.tansport_line2);

        // The view lookups above must finish first. The fields below are filled straight from
        // orderInfo.
        orderNumTv.setText("订单号：" + orderInfo.OrderId);
        timeTv.setText(orderInfo.CreateTime);
        // Region and address are joined with no separator. A null part would appear as the text
        // "null", since these lines skip EmptyStringFormat.
        startAddTv.setText(orderInfo.ShipperRegionShow + orderInfo.ShipperAddress);
        endAddTv.setText(orderInfo.ConsigneeRegionShow + orderInfo.ConsigneeAddress);
        goodsNameTv.setText(orderInfo.Goods);
        // The goods type field is always left blank.
        goodsTypeTv.setText("");

        // The line is hidden only when both weight and volume are empty. If either is set, both
        // appear, an empty one as blank. Weight always uses the R.string.dun unit whatever the
        // OrderType.
        if (ExampleUtil.isEmpty(orderInfo.Weight) && ExampleUtil.isEmpty(orderInfo.Volume)) {
            goodsNumTv.setVisibility(View.GONE);
        } else {
            goodsNumTv.setText(ExampleUtil.EmptyStringFormat(orderInfo.Weight) + getString(R.string.dun) + "  " + ExampleUtil.EmptyStringFormat(orderInfo.Volume) + "m³");
        }

        // The remark and its divider line2 are hidden together when there is no remark, and shown
        // together otherwise.
        if (ExampleUtil.isEmpty(orderInfo.Remarks)) {
            findViewById(R.id.line2).setVisibility(View.GONE);
            remarkTv.setVisibility(View.GONE);
        } else {
            findViewById(R.id.line2).setVisibility(View.VISIBLE);
            remarkTv.setText(ExampleUtil.EmptyStringFormat(orderInfo.Remarks));
        }
        getNameTv.setText("收货人：" + orderInfo.Consignee);
        sendNameTv.setText("发货人：" + orderInfo.Shipper);
        orderStatusTv.setText(orderInfo.OrderStatusShow);
        // Dividing by 1 at scale 2 with HALF_UP rounds the freight to two decimals. For example,
        // 123.456 shows as ¥123.46 and 100 as ¥100.00.
        bidingPeiceTv.setText("¥" + new BigDecimal(orderInfo.Freight).divide(new BigDecimal(1), 2, BigDecimal.ROUND_HALF_UP).toString());

        // Statuses 21 and 22 light the received and underway steps and the first connecting line.
        // Statuses 31, 32 and 41 light all three steps and both lines. Any other status lights
        // only the received step.
        switch (orderInfo.OrderStatus) {

            case 21:
                underWayStatusTv.setSelected(true);
                underWayStatusImg.setSelected(true);
                reciverStatusImg.setSelected(true);
                reciverStatusTv.setSelected(true);
                transportLine1.setSelected(true);
                break;

            case 22://收货完成
                underWayStatusTv.setSelected(true);
                underWayStatusImg.setSelected(true);
                reciverStatusImg.setSelected(true);
                reciverStatusTv.setSelected(true);
                transportLine1.setSelected(true);
                break;

            case 31:
                finishStatusImg.setSelected(true);
                finishStatusTv.setSelected(true);
                underWayStatusTv.setSelected(true);
                underWayStatusImg.setSelected(true);
                reciverStatusImg.setSelected(true);
                reciverStatusTv.setSelected(true);
                transportLine1.setSelected(true);
                transportLine2.setSelected(true);
                break;

            case 32:
                finishStatusImg.setSelected(true);
                finishStatusTv.setSelected(true);
                underWayStatusTv.setSelected(true);
                underWayStatusImg.setSelected(true);
                reciverStatusImg.setSelected(true);
                reciverStatusTv.setSelected(true);
                transportLine1.setSelected(true);
                transportLine2.setSelected(true);
                break;

            case 41:
                finishStatusImg.setSelected(true);
                finishStatusTv.setSelected(true);
                underWayStatusTv.setSelected(true);
                underWayStatusImg.setSelected(true);
                reciverStatusImg.setSelected(true);
                reciverStatusTv.setSelected(true);
                transportLine1.setSelected(true);
                transportLine2.setSelected(true);
                break;
            default:
                reciverStatusImg.setSelected(true);
                reciverStatusTv.setSelected(true);
                break;
        }
    }

}
