/*
 * Shows in-progress orders, one row per OrderInfo. Each row has a three-step progress bar, the
 * current counterpart's name and masked phone with tap-to-call, and an action button. getView
 * picks the progress stage, the contact side, the button style and label, and the status badge
 * from OrderType and OrderStatus. It passes the stage to setView and the contact side to
 * setSendGoodsName. Every row's button shares the click listener supplied to the constructor; that
 * listener finds the row from the position stored in the button's tag. Rows are recycled through a
 * ViewHolder held in the view's tag.
 */
package com.user.dogoingforcar.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

public class TransportOrderUnderwayAdapter extends BaseAdapter {
	
	private List<OrderInfo> mList;
	private Context mContext;
	/**
	 * Shared click handler for every row's action button; rows are told apart by the Integer
	 * position in the button's tag.
	 */
	private View.OnClickListener btnClick;
	
	public TransportOrderUnderwayAdapter(List<OrderInfo> list, Context context, View.OnClickListener btnClick){
		this.mList=list;
		this.mContext=context;
		this.btnClick=btnClick;
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows instead of throwing.
		return mList==null?0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList==null?null:mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// A row is inflated, and its children looked up, only when no recycled view is offered.
		if (convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_transport_order_underway_list, null, false);
			holder.orderNumTv=(TextView) convertView.findViewById(R.id.tv_order_num);
			holder.timeTv=(TextView) convertView.findViewById(R.id.tv_time);
			holder.startAddTv=(TextView) convertView.findViewById(R.id.tv_start_address);
			holder.endAddTv=(TextView) convertView.findViewById(R.id.tv_end_address);
			holder.goodsNameTv=(TextView) convertView.findViewById(R.id.tv_goods_name);
			holder.goodsTypeTv=(TextView) convertView.findViewById(R.id.tv_goods_type);
			holder.goodsNumTv=(TextView) convertView.findViewById(R.id.tv_goods_num);
			holder.getNameTv=(TextView) convertView.findViewById(R.id.tv_get_name);
			holder.reciverStatusTv=(TextView) convertView.findViewById(R.id.tv_reciver_order);
			holder.underWayStatusTv=(TextView) convertView.findViewById(R.id.tv_underway);
			holder.finishStatusTv=(TextView) convertView.findViewById(R.id.tv_finish);
			holder.reciverStatusImg=(ImageView) convertView.findViewById(R.id.img_reciver_order);
			holder.underWayStatusImg=(ImageView) convertView.findViewById(R.id.img_underway);
			holder.finishStatusImg=(ImageView) convertView.findViewById(R.id.img_finish);
			holder.callGetImg=(ImageView) convertView.findViewById(R.id.img_call_get);
			holder.orderStatusImg=(ImageView) convertView.findViewById(R.id.img_status);
			holder.priceTv=(TextView) convertView.findViewById(R.id.tv_price);
			holder.btnView=(TextView) convertView.findViewById(R.id.tv_btn);
			holder.callPhoneLl=(LinearLayout) convertView.findViewById(R.id.ll_get_user_info);
			holder.phoneNumTv=(TextView) convertView.findViewById(R.id.tv_phone_number);
			holder.lineFinish=(ImageView) convertView.findViewById(R.id.line_finish);
			holder.lienUnderWay=(ImageView) convertView.findViewById(R.id.line_under_way);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		if (mList!=null){
			OrderInfo orderInfo=mList.get(position);
			// Tag and listener are set on every bind because a recycled button would otherwise
			// still carry the position of the row it last showed.
			holder.btnView.setTag(position);
			holder.btnView.setOnClickListener(btnClick);
			holder.orderNumTv.setText("订单号："+ExampleUtil.EmptyStringFormat(orderInfo.OrderId));
			// The time shows the pick-up time, and each address joins the region text with the
			// street address.
			holder.timeTv.setText(ExampleUtil.EmptyStringFormat(orderInfo.PickUpTimeShow));
			holder.startAddTv.setText(ExampleUtil.EmptyStringFormat(orderInfo.ShipperRegionShow)+ExampleUtil.EmptyStringFormat(orderInfo.ShipperAddress));
			holder.endAddTv.setText(ExampleUtil.EmptyStringFormat(orderInfo.ConsigneeRegionShow)+ExampleUtil.EmptyStringFormat(orderInfo.ConsigneeAddress));
			holder.goodsNameTv.setText(orderInfo.Goods);
			// goodsTypeTv is cleared and weight and volume go to goodsNumTv instead, which is
			// hidden only when both are empty.
			holder.goodsTypeTv.setText("");
			if (ExampleUtil.isEmpty(orderInfo.Weight)&&ExampleUtil.isEmpty(orderInfo.Volume)){
				holder.goodsNumTv.setVisibility(View.GONE);
			}else{
				holder.goodsNumTv.setVisibility(View.VISIBLE);
				holder.goodsNumTv.setText(ExampleUtil.EmptyStringFormat(orderInfo.Weight)+mContext.getString(R.string.dun)+"  "+ExampleUtil.EmptyStringFormat(orderInfo.Volume)+"m³");
			}
			
			// The price is cleared first, so only type-2 orders with a freight value show one and
			// a recycled row never keeps an old price.
			holder.priceTv.setText("");
			// Type 2: statuses 20 to 22 reach the second progress step; 21 shows the shipper and
			// the others show the consignee. 30, 31, 32 and any other status fill all three steps
			// with the consignee. 30 alone uses the awaiting-confirmation label, and an unlisted
			// status gets the end icon instead of the finished one.
			if (orderInfo.OrderType==2){
				switch (orderInfo.OrderStatus){
					case 20://待付款
						setView(holder,1);
						setSendGoodsName(holder,1,orderInfo);
						holder.btnView.setBackgroundResource(R.drawable.gray_left_radion);
						holder.btnView.setText(mContext.getResources().getString(R.string.wait_pay));
						holder.orderStatusImg.setBackgroundResource(R.drawable.wait_pay);
						break;
					case 21://待提货
						setView(holder,1);
						setSendGoodsName(holder,0,orderInfo);
						holder.btnView.setBackgroundResource(R.drawable.bg_take_goods_sure);
						holder.btnView.setText(mContext.getResources().getString(R.string.take_goods_sure));
						holder.orderStatusImg.setBackgroundResource(R.drawable.wait_takegoods);
						break;
					case 22://开始装车运送
						setView(holder,1);
						setSendGoodsName(holder,1,orderInfo);
						holder.btnView.setBackgroundResource(R.drawable.bg_receipt_goods);
						holder.btnView.setText(mContext.getResources().getString(R.string.get_goods_sure));
						holder.orderStatusImg.setBackgroundResource(R.drawable.transporting);
						break;
					case 30:
						setView(holder,2);
						setSendGoodsName(holder,1,orderInfo);
						holder.btnView.setBackgroundResource(R.drawable.gray_left_radion);
						holder.btnView.setText(mContext.getResources().getString(R.string.wait_get_goods_sure));
						holder.orderStatusImg.setBackgroundResource(R.drawable.order_finish);
						break;
					case 31:
						setView(holder,2);
						setSendGoodsName(holder,1,orderInfo);
						holder.btnView.setBackgroundResource(R.drawable.gray_left_radion);
						holder.btnView.setText(mContext.getResources().getString(R.string.take_goods_sure));
						holder.orderStatusImg.setBackgroundResource(R.drawable.order_finish);
						break;
					case 32:
						setView(holder,2);
						setSendGoodsName(holder,1,orderInfo);
						holder.btnView.setBackgroundResource(R.drawable.gray_left_radion);
						holder.btnView.setText(mContext.getResources().getString(R.string.take_goods_sure));
						holder.orderStatusImg.setBackgroundResource(R.drawable.order_finish);
						break;
					default:
						setView(holder,2);
						setSendGoodsName(holder,1,orderInfo);
						holder.btnView.setBackgroundResource(R.drawable.gray_left_radion);
						holder.btnView.setText(mContext.getResources().getString(R.string.take_goods_sure));
						holder.orderStatusImg.setBackgroundResource(R.drawable.order_end_icon);
						break;
				}
				// Freight is rounded to two decimals with HALF_UP, so 12.345 shows as ¥12.35.
				if (!ExampleUtil.isEmpty(orderInfo.Freight)){
					holder.priceTv.setText("¥"+new BigDecimal(orderInfo.Freight).divide(new BigDecimal(1),2, BigDecimal.ROUND_HALF_UP).toString());
				}
				}else if (orderInfo.OrderType==1){
				// Type 1: 11 marks only the first step and shows the shipper. 13 and 20 reach the
				// second step, still with the shipper. 22 switches to the consignee. 30 and any
				// other status fill all steps with the consignee, and 30 alone uses the
				// awaiting-confirmation label. No price is shown for this type.
				switch (orderInfo.OrderStatus){
					case 11://货物未提货
						setView(holder,0);
						setSendGoodsName(holder,0,orderInfo);
						holder.btnView.setBackgroundResource(R.drawable.bg_take_goods_sure);
						holder.btnView.setText(mContext.getResources().getString(R.string.take_goods_sure));
						holder.orderStatusImg.setBackgroundResource(R.drawable.wait_takegoods);
						break;
					case 13://待付款
						setView(holder,1);
						setSendGoodsName(holder,0,orderInfo);
						holder.btnView.setBackgroundResource(R.drawable.gray_left_radion);
						holder.btnView.setText(mContext.getResources().getString(R.string.take_goods_sure));
						holder.orderStatusImg.setBackgroundResource(R.drawable.wait_pay);
						break;
					case 20://已运往物流配送中心
						setView(holder,1);
						setSendGoodsName(holder,0,orderInfo);
						holder.btnView.setBackgroundResource(R.drawable.gray_left_radion);
						holder.btnView.setText(mContext.getResources().getString(R.string.transport_to_center));
						holder.orderStatusImg.setBackgroundResource(R.drawable.allocation_centre);
						break;
					case 22://开始装车运送
						setView(holder,1);
						setSendGoodsName(holder,1,orderInfo);
						holder.btnView.setBackgroundResource(R.drawable.bg_receipt_goods);
						holder.btnView.setText(mContext.getResources().getString(R.string.get_goods_sure));
						holder.orderStatusImg.setBackgroundResource(R.drawable.transporting);
						break;
					case 30:
						setView(holder,2);
						setSendGoodsName(holder,1,orderInfo);
						holder.btnView.setBackgroundResource(R.drawable.gray_left_radion);
						holder.btnView.setText(mContext.getResources().getString(R.string.wait_get_goods_sure));
						holder.orderStatusImg.setBackgroundResource(R.drawable.order_finish);
						break;
					default:
						setView(holder,2);
						setSendGoodsName(holder,1,orderInfo);
						holder.btnView.setBackgroundResource(R.drawable.gray_left_radion);
						holder.btnView.setText(mContext.getResources().getString(R.string.take_goods_sure));
						holder.orderStatusImg.setBackgroundResource(R.drawable.order_finish);
						break;
				}
			}//else if (orderInfo.OrderType==1)
		}
		return convertView;
	}
	
	/**
	 * Marks the progress bar through the given stage via selected state. 0 selects only the first
	 * icon and label; 1 adds the second icon, its label and the line leading to it; 2 selects all
	 * three and both lines. Each case sets all eight views so a recycled row loses its earlier
	 * stage. Values outside 0 to 2 leave the views as they were.
	 */
	private void setView(ViewHolder holder,int where){
		switch (where){
			case 0:
				holder.reciverStatusImg.setSelected(true);
				holder.underWayStatusImg.setSelected(false);
				holder.finishStatusImg.setSelected(false);
				holder.reciverStatusTv.setSelected(true);
				holder.underWayStatusTv.setSelected(false);
				holder.finishStatusTv.setSelected(false);
				holder.lienUnderWay.setSelected(false);
				holder.lineFinish.setSelected(false);
				break;
			case 1:
				holder.reciverStatusImg.setSelected(true);
				holder.underWayStatusImg.setSelected(true);
				holder.finishStatusImg.setSelected(false);
				holder.reciverStatusTv.setSelected(true);
				holder.underWayStatusTv.setSelected(true);
				holder.finishStatusTv.setSelected(false);
				holder.lienUnderWay.setSelected(true);
				holder.lineFinish.setSelected(false);
				break;
			case 2:
				holder.reciverStatusImg.setSelected(true);
				holder.underWayStatusImg.setSelected(true);
				holder.finishStatusImg.setSelected(true);
				holder.reciverStatusTv.setSelected(true);
				holder.underWayStatusTv.setSelected(true);
				holder.finishStatusTv.setSelected(true);
				holder.lienUnderWay.setSelected(true);
				holder.lineFinish.setSelected(true);
				break;
		}
	}
	
	/**
	 * Shows the contact for the current leg: 0 the shipper and 1 the consignee, each with a name
	 * label, a masked phone and a tap-to-call handler. The phone row appears only for an
	 * 11-character number, shown as its first three characters, two asterisks and its last four,
	 * so 13812345678 displays as 138**5678.
	 */
	private void setSendGoodsName(ViewHolder holder,int where,final OrderInfo orderInfo){
		switch (where){
			case 0:
				holder.getNameTv.setText("发:"+orderInfo.Shipper);
				if (!ExampleUtil.isEmpty(orderInfo.ShipperMobile)&&orderInfo.ShipperMobile.length()==11){
					holder.callPhoneLl.setVisibility(View.VISIBLE);
					holder.phoneNumTv.setText(orderInfo.ShipperMobile.substring(0,3)+"**"+orderInfo.ShipperMobile.substring(orderInfo.ShipperMobile.length()-4, orderInfo.ShipperMobile.length()));
				}else{
					holder.callPhoneLl.setVisibility(View.GONE);
				}
				// The listener captures this row's order and is replaced on every bind, so a
				// recycled row dials its current number. It is attached even while the phone row
				// is hidden, and ACTION_CALL uses the full, unmasked number.
				holder.callPhoneLl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+orderInfo.ShipperMobile));
						mContext.startActivity(intent);
					}
				});
				break;
			case 1:
				holder.getNameTv.setText("收:"+orderInfo.Consignee);
				if (!ExampleUtil.isEmpty(orderInfo.ConsigneeMobile)&&orderInfo.ConsigneeMobile.length()==11){
					holder.callPhoneLl.setVisibility(View.VISIBLE);
					holder.phoneNumTv.setText(orderInfo.ConsigneeMobile.substring(0,3)+"**"+orderInfo.ConsigneeMobile.substring(orderInfo.ConsigneeMobile.length()-4, orderInfo.ConsigneeMobile.length()));
				}else{
					holder.callPhoneLl.setVisibility(View.GONE);
				}
				// The same rebinding as the shipper case, dialling the consignee's full number.
				holder.callPhoneLl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + orderInfo.ConsigneeMobile));
						mContext.startActivity(intent);
					}
				});
				break;
		}
	}

	/**
	 * Holds every child view found at inflation, including the progress icons, labels and
	 * connector lines that setView toggles.
	 */
	private static class ViewHolder{
		TextView orderNumTv,timeTv,startAddTv,endAddTv,goodsNameTv,goodsTypeTv,getNameTv,goodsNumTv,priceTv,btnView,reciverStatusTv,underWayStatusTv,finishStatusTv,phoneNumTv;
		ImageView reciverStatusImg,underWayStatusImg,finishStatusImg,callGetImg,orderStatusImg,lineFinish,lienUnderWay;
		LinearLayout callPhoneLl;
	}

}
