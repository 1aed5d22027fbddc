/*
 * Binds orders to rows of a second list layout: route as province plus city, goods, pickup time,
 * price, truck length, a text button whose label and background follow the driver's state, and a
 * bidding countdown. It takes the same inputs as GoodsAdapter: the caller's list, one click
 * listener for all buttons, and the server time string, which the constructor turns into an
 * offset. Order status decides whether the button shows and whether the row is drawn in its normal
 * colours or greyed. When a countdown ends the rows are only redrawn, so expired orders stay in
 * the list.
 */
package com.user.dogoingforcar.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.user.dogoingforcar.R;
import com.user.dogoingforcar.entity.OrderInfo;
import com.user.dogoingforcar.jpush.ExampleUtil;
import com.user.dogoingforcar.utils.DateUtils;
import com.user.dogoingforcar.views.TimeTextView;

import java.util.List;

/**
 * Each row reads its OrderInfo straight from the caller's list at bind time, so changes to that
 * list show after notifyDataSetChanged.
 */
public class GoodsNewsAdapter extends BaseAdapter {
    private List<OrderInfo> mList;
    private Context mContext;
    /**
     * A static flag separate from GoodsAdapter's own, shared by every GoodsNewsAdapter. When it is
     * true, type-0 rows get the has-offer background and no click listener.
     */
    public static boolean isHasOffer = false;//是否有报价中的单子，true 有， false 没有
    /**
     * Shared by all buttons. The row position it needs is carried in the button's Integer tag.
     */
    private View.OnClickListener btnClick;
    private long time = 0;

    public GoodsNewsAdapter(List<OrderInfo> mList, Context context, View.OnClickListener listenner, String nowTime) {
        this.mList = mList;
        this.mContext = context;
        this.btnClick = listenner;
        // Server time, parsed once, less the clock since boot. All countdowns subtract this plus
        // elapsedRealtime, the server time now.
        time = DateUtils.getStringToDate(nowTime) - SystemClock.elapsedRealtime();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list. Otherwise get throws for a position outside the list.
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated only for a new view. The holder kept in its tag stops the lookups below
            // from repeating on later binds.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_list_new, null, false);
            holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
            holder.startAddTv = (TextView) convertView.findViewById(R.id.tv_start_address);
            holder.endAddTv = (TextView) convertView.findViewById(R.id.tv_end_address);
            holder.goodsNameTv = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.carTypeTv = (TextView) convertView.findViewById(R.id.tv_car_type);
            holder.nowPriceTv = (TextView) convertView.findViewById(R.id.tv_price);
            holder.timeBidTv = (TimeTextView) convertView.findViewById(R.id.tv_end_time);
            holder.statusImg = (ImageView) convertView.findViewById(R.id.img_status);
            holder.btnTv = (TextView) convertView.findViewById(R.id.tv_btn);
            holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mList != null) {
            OrderInfo orderInfo = mList.get(position);
            // Province and city are joined with no separator, each passed through
            // ExampleUtil.EmptyStringFormat first.
            holder.startAddTv.setText(ExampleUtil.EmptyStringFormat(orderInfo.StartProvince)+ExampleUtil.EmptyStringFormat(orderInfo.StartCity));
            holder.endAddTv.setText(ExampleUtil.EmptyStringFormat(orderInfo.EndProvince)+ExampleUtil.EmptyStringFormat(orderInfo.EndCity));
            holder.goodsNameTv.setText(ExampleUtil.EmptyStringFormat(orderInfo.Goods));
            holder.timeTv.setText("接货时间："+ExampleUtil.EmptyStringFormat(orderInfo.PickUpTimeShow));
            // Zero or any negative price counts as no offer yet; for example, -1.0 also shows the
            // no-quote text.
            if (orderInfo.LowPrice <= 0.0) {
                holder.nowPriceTv.setText("暂无报价");
            } else {
                holder.nowPriceTv.setText("¥" + orderInfo.LowPrice);
            }
            // Set back to VISIBLE in the other branch, since a recycled view may have been hidden
            // for an earlier row with no length.
            if(ExampleUtil.isEmpty(orderInfo.TruckLengthShow)){
                holder.carTypeTv.setVisibility(View.GONE);
            }else {
                holder.carTypeTv.setVisibility(View.VISIBLE);
                // For example, a TruckLengthShow of "9.6" shows as 车长9.6米.
                holder.carTypeTv.setText("车长"+orderInfo.TruckLengthShow+"米");
            }
            // Cleared before the switch so a recycled button never keeps the previous row's
            // listener. Type 1 and the has-offer case of type 0 are left without one.
            holder.btnTv.setOnClickListener(null);
            // Only type 0 while isHasOffer is false, and type 2, store the position tag and attach
            // btnClick. Type 1 gets its label and background but no listener.
            switch (orderInfo.DriverOrderType) {
                case 0:
                    if(isHasOffer){
                        holder.btnTv.setText(mContext.getResources().getString(R.string.get_goods));
                        holder.btnTv.setBackgroundResource(R.drawable.bg_has_offer);
                    }else {
                        holder.btnTv.setText(mContext.getResources().getString(R.string.get_goods));
                        holder.btnTv.setBackgroundResource(R.drawable.bg_send_offer);
                        holder.btnTv.setTag(position);
                        holder.btnTv.setOnClickListener(btnClick);
                    }
                    break;
                case 1:
                    holder.btnTv.setText(mContext.getResources().getString(R.string.bidding_in));
                    holder.btnTv.setBackgroundResource(R.drawable.bg_bidding_in);
                    break;
                case 2:
                    holder.btnTv.setText(mContext.getResources().getString(R.string.send_offer_aging));
                    holder.btnTv.setBackgroundResource(R.drawable.bg_send_offer_aging);
                    holder.btnTv.setTag(position);
                    holder.btnTv.setOnClickListener(btnClick);
                    break;
            }
            // Status 0 through 30 inclusive shows the button and the row's own colours again. For
            // example, 31 or -1 hides it and greys the row.
            if(orderInfo.OrderStatus <= 30 && orderInfo.OrderStatus >=0){
                holder.statusImg.setVisibility(View.GONE);
                holder.btnTv.setVisibility(View.VISIBLE);
                holder.btnTv.setTextColor(0xFFFFFFFF);
                holder.timeTv.setTextColor(0xFF999999);
                holder.startAddTv.setTextColor(0xFF333333);
                holder.endAddTv.setTextColor(0xFF333333);
                holder.nowPriceTv.setTextColor(0xFFFF6600);
            }else {
                // statusImg takes the button's place, and all texts, the button's included, switch
                // to the shared grey colour resource.
                holder.btnTv.setVisibility(View.GONE);
                holder.statusImg.setVisibility(View.VISIBLE);
                holder.btnTv.setTextColor(mContext.getResources().getColor(R.color.text_6666));
                holder.timeTv.setTextColor(mContext.getResources().getColor(R.color.text_6666));
                holder.startAddTv.setTextColor(mContext.getResources().getColor(R.color.text_6666));
                holder.endAddTv.setTextColor(mContext.getResources().getColor(R.color.text_6666));
                holder.goodsNameTv.setTextColor(mContext.getResources().getColor(R.color.text_6666));
                holder.nowPriceTv.setTextColor(mContext.getResources().getColor(R.color.text_6666));
                holder.carTypeTv.setTextColor(mContext.getResources().getColor(R.color.text_6666));
                holder.textView1.setTextColor(mContext.getResources().getColor(R.color.text_6666));
            }
            // Set on every bind, so a recycled view counts this row's order, if the end lies after the
            // server time now; else hidden. On expiry the list is only redrawn; unlike GoodsAdapter,
            // nothing is removed.
            long left = DateUtils.getStringToDateNoT(orderInfo.BiddingEndTime) - time - SystemClock.elapsedRealtime();
            if(left > 0) {
                holder.timeBidTv.setTimes(left);
                holder.timeBidTv.start();
                // Restarted on each bind with the row's remaining time. The listener only asks the
                // list to redraw, which rebinds rows and recomputes each remaining time from the
                // server-time offset.
                holder.timeBidTv.setClockListener(new TimeTextView.ClockListener() {
                    @Override
                    public void timeEnd() {
                        Log.d("dogoing","倒计时结束了");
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
     * Caches the row's views so rebinding only sets values.
     */
    private static class ViewHolder {
        TextView timeTv, startAddTv, endAddTv, nowPriceTv, goodsNameTv,carTypeTv,btnTv,textView1;
        ImageView statusImg;
        TimeTextView timeBidTv;
    }
}
