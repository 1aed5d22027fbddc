/*
 * Binds freight orders to list rows, each showing route, goods, price, a status label with an
 * offer button, and a bidding countdown. The caller supplies the list, one click listener shared
 * by all offer buttons, and the server time as a string. The constructor turns that time into an
 * offset, so every bind can work out the current server time. A row's button is wired to the
 * shared listener only in states that allow an offer, with the row position stored in the button's
 * tag for the listener to read. When a countdown ends, the order is removed from that same list
 * object and the list is redrawn.
 */
package com.user.dogoingforcar.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.user.dogoingforcar.R;
import com.user.dogoingforcar.activity.GoodsDetails;
import com.user.dogoingforcar.entity.OrderInfo;
import com.user.dogoingforcar.utils.DateUtils;
import com.user.dogoingforcar.views.TimeTextView;

import java.util.List;

/**
 * Lists orders with a bid button per row. Countdowns are measured against the server time given at
 * construction, carried on by the time since, not the device's date.
 */
public class GoodsAdapter extends BaseAdapter {
    private List<OrderInfo> mList;
    private Context mContext;
    /**
     * Static, so one flag is shared by every GoodsAdapter. When it is true, rows of type 0 get a
     * grey button with no click listener.
     */
    public static boolean isHasOffer = false;//是否有报价中的单子，true 有， false 没有
    /**
     * One listener serves every row and tells rows apart by the Integer position set as the
     * button's tag.
     */
    private View.OnClickListener btnClick;
    private long time = 0;

    public GoodsAdapter(List<OrderInfo> mList, Context context, View.OnClickListener listenner,String nowTime) {
        this.mList = mList;
        this.mContext = context;
        this.btnClick = listenner;
        Log.d("dogoing", nowTime+"服务器时间");
        // Parsed once, less the clock since boot. Every countdown is BiddingEndTime minus the
        // server time now, this plus elapsedRealtime, both converted by DateUtils.
        time = DateUtils.getStringToDate(nowTime) - SystemClock.elapsedRealtime();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Copied so the click callback sees the position this row was bound with.
        final int index = position;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without attaching to the parent. The holder built below is kept in the tag,
            // so a recycled view skips the findViewById lookups.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_list, null, false);
            holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
            holder.startAddTv = (TextView) convertView.findViewById(R.id.tv_start_address);
            holder.endAddTv = (TextView) convertView.findViewById(R.id.tv_end_address);
            holder.goodsNameTv = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.goodsTypeTv = (TextView) convertView.findViewById(R.id.tv_goods_type);
            holder.goodsNumTv = (TextView) convertView.findViewById(R.id.tv_goods_num);
            holder.orderRemarkTv = (TextView) convertView.findViewById(R.id.tv_remark);
            holder.nowPriceTv = (TextView) convertView.findViewById(R.id.tv_price);
            holder.timeBidTv = (TimeTextView) convertView.findViewById(R.id.tv_end_time);
            holder.btnImg = (ImageView) convertView.findViewById(R.id.img_btn);
            holder.stateTv = (TextView) convertView.findViewById(R.id.tv_status);
            holder.goodsInfoLl  = (LinearLayout) convertView.findViewById(R.id.ll_goods_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mList != null) {
            OrderInfo orderInfo = mList.get(position);
            holder.startAddTv.setText("始发地：" + orderInfo.ShipperRegionShow);
            holder.endAddTv.setText("目的地：" + orderInfo.ConsigneeRegionShow);
            holder.goodsNameTv.setText(orderInfo.Goods);
            holder.goodsTypeTv.setText(orderInfo.GoodsTypeShow);
            holder.goodsNumTv.setText(orderInfo.Number + "件");
            holder.orderRemarkTv.setText("备注：" + orderInfo.Remarks);
            holder.timeTv.setText("发车时间：" + orderInfo.PickupTime);
            // Exactly 0.0 means no offer yet. Any other value, negative included, is shown after a
            // currency sign.
            if (orderInfo.LowPrice == 0.0) {
                holder.nowPriceTv.setText("暂无报价");
            } else {
                holder.nowPriceTv.setText("￥" + orderInfo.LowPrice);
            }
            // Cleared first so a recycled view does not keep the listener from the row it showed
            // before. Type 1 and the grey type-0 case leave it cleared, so their button does
            // nothing.
            holder.btnImg.setOnClickListener(null);
            // Only type 0 while isHasOffer is false, and type 2, store the position tag and attach
            // btnClick. Type 1 gets only its label and icon.
            switch (orderInfo.DriverOrderType) {
                case 0:
                    if(isHasOffer){
                        holder.stateTv.setText("可接单");
                        holder.btnImg.setImageResource(R.drawable.send_offer_gray);
                    }else {
                        holder.stateTv.setText("可接单");
                        holder.btnImg.setImageResource(R.drawable.bg_send_offer);
                        holder.btnImg.setTag(position);
                        holder.btnImg.setOnClickListener(btnClick);
                    }
                    break;
                case 1:
                    holder.stateTv.setText("竞价中");
                    holder.btnImg.setImageResource(R.drawable.in_bidding_icon2);
                    break;
                case 2:
                    holder.stateTv.setText("竞价失败");
                    holder.btnImg.setImageResource(R.drawable.bg_send_offer_aging);
                    holder.btnImg.setTag(position);
                    holder.btnImg.setOnClickListener(btnClick);
                    break;
            }
            // A new listener is made on each bind. It reads the order through the copied index at
            // click time and opens the detail screen with that order's OrderId as an extra.
            holder.goodsInfoLl.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,GoodsDetails.class);
                    intent.putExtra("OrderId", mList.get(index).OrderId);
                    mContext.startActivity(intent);
                }
            });

            // Set on every bind, so a recycled view counts this row's order, if the bidding end is
            // still after the server time now; else hidden. An end 300 units after it counts down 300.
            long left = DateUtils.getStringToDateNoT(orderInfo.BiddingEndTime) - time - SystemClock.elapsedRealtime();
            if(left > 0) {
                holder.timeBidTv.setTimes(left);
                holder.timeBidTv.start();
                holder.timeBidTv.setClockListener(new TimeTextView.ClockListener() {
                    @Override
                    public void timeEnd() {
                         Log.d("dogoing","倒计时结束了");
                            // Removes by object, not position, so the expired order is the one
                            // taken out even if rows above it have shifted. The list change then
                            // needs notifyDataSetChanged to redraw.
                            mList.remove(orderInfo);
                            notifyDataSetChanged();
                    }
                });
            } else {
                holder.timeBidTv.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Holds the row's views so each bind only sets values.
     */
    private static class ViewHolder {
        TextView timeTv, startAddTv, endAddTv, orderRemarkTv, nowPriceTv, goodsNameTv, goodsTypeTv, goodsNumTv,stateTv;
        ImageView btnImg;
        LinearLayout goodsInfoLl;
        TimeTextView timeBidTv;
    }
}
