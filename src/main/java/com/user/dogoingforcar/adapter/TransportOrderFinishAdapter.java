/*
 * Lists finished orders, one row per OrderInfo, with order number, creation time, route, goods and
 * truck. Type-2 orders also show a freight price with two decimals. Rows are recycled through a
 * ViewHolder kept in the view's tag, and each bind rewrites the fields so that a reused row shows
 * its current order. The status badge is the same finished drawable on every row.
 */
package com.user.dogoingforcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.user.dogoingforcar.R;
import com.user.dogoingforcar.entity.OrderInfo;
import com.user.dogoingforcar.jpush.ExampleUtil;

import java.math.BigDecimal;
import java.util.List;

public class TransportOrderFinishAdapter extends BaseAdapter {
	
	private List<OrderInfo> mList;
	private Context mContext;
	public TransportOrderFinishAdapter(List<OrderInfo> list,Context context){
		this.mList=list;
		this.mContext=context;
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows, and getItem returns null for it.
		return mList==null ? 0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList==null ? null:mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow slots, not orders.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// A row is inflated, and its children looked up, only when no recycled view is offered.
		if (convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_transport_finish_list, null, false);
			holder.orderNumTv=(TextView) convertView.findViewById(R.id.tv_order_num);
			holder.timeTv=(TextView) convertView.findViewById(R.id.tv_time);
			holder.startAddTv=(TextView) convertView.findViewById(R.id.tv_start_address);
			holder.endAddTv=(TextView) convertView.findViewById(R.id.tv_end_address);
			holder.goodsNameTv=(TextView) convertView.findViewById(R.id.tv_goods_name);
			holder.goodsTypeTv=(TextView) convertView.findViewById(R.id.tv_goods_type);
			holder.orderStatusLl=(LinearLayout) convertView.findViewById(R.id.ll_status);
			holder.carTypeTv=(TextView) convertView.findViewById(R.id.tv_car_type);
			holder.priceTv=(TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		if (mList!=null){
			OrderInfo orderInfo=mList.get(position);
			holder.orderNumTv.setText("订单号："+ExampleUtil.EmptyStringFormat(orderInfo.OrderId));
			holder.timeTv.setText(ExampleUtil.EmptyStringFormat(orderInfo.CreateTime));
			// The route is built from province plus county for both ends.
			holder.startAddTv.setText(ExampleUtil.EmptyStringFormat(orderInfo.StartProvince)+ExampleUtil.EmptyStringFormat(orderInfo.StartCounty));
			holder.endAddTv.setText(ExampleUtil.EmptyStringFormat(orderInfo.EndProvince)+ExampleUtil.EmptyStringFormat(orderInfo.EndCounty));
			holder.goodsNameTv.setText(ExampleUtil.EmptyStringFormat(orderInfo.Goods));
			holder.statusImg=(ImageView) convertView.findViewById(R.id.img_status);
			// The goods line is hidden only when weight and volume are both empty; otherwise it
			// shows weight, the tonnage unit, two spaces, volume and m³.
			if (ExampleUtil.isEmpty(orderInfo.Weight)&&ExampleUtil.isEmpty(orderInfo.Volume)){
				holder.goodsTypeTv.setVisibility(View.GONE);
			}else{
				holder.goodsTypeTv.setVisibility(View.VISIBLE);
				holder.goodsTypeTv.setText(ExampleUtil.EmptyStringFormat(orderInfo.Weight)+mContext.getString(R.string.dun)+"  "+orderInfo.Volume+"m³");
			}
			if (ExampleUtil.isEmpty(orderInfo.TruckLengthShow)){
				holder.carTypeTv.setText(ExampleUtil.EmptyStringFormat(orderInfo.TruckTypeShow));
			}else {
				holder.carTypeTv.setText(ExampleUtil.EmptyStringFormat(orderInfo.TruckTypeShow)+" "+orderInfo.TruckLengthShow+"米");
			}
			
			
			holder.statusImg.setBackgroundResource(R.drawable.order_finish);
			
			// Only OrderType 2 shows a price. Dividing by 1 with scale 2 and HALF_UP fixes two
			// decimals, so 12.345 becomes 12.35 and 8 becomes 8.00. A missing freight shows ¥0.
			// Other types get empty text, so a recycled row drops its old price.
			if (orderInfo.OrderType==2){
				if (!ExampleUtil.isEmpty(orderInfo.Freight)){
					holder.priceTv.setText("¥"+new BigDecimal(orderInfo.Freight).divide(new BigDecimal(1),2, BigDecimal.ROUND_HALF_UP).toString());
				}else{
					holder.priceTv.setText("¥0");
				}
			}else{
				holder.priceTv.setText("");
			}
		}
		
		return convertView;
	}
	
	/**
	 * Caches the row's child views so the lookups happen once per inflated row.
	 */
	private static class ViewHolder{
		ImageView statusImg;
		TextView orderNumTv,timeTv,startAddTv,endAddTv,goodsNameTv,goodsTypeTv,carTypeTv,priceTv;
		LinearLayout orderStatusLl;
	}

}
