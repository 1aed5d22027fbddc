/*
 * Feeds a ListView with one row per OrderInfo, showing route, goods, truck, an optional price and
 * a success or failure badge. getView inflates a row only when no recycled view is offered, keeps
 * the row's child views in a ViewHolder stored as the view's tag, and then rebinds every field
 * from the order at that position. The list is kept by reference, so edits made to it by the
 * caller appear once the adapter is told its data changed.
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

import java.util.List;

public class MyOfferAdapter extends BaseAdapter {
	
	private List<OrderInfo> mList;
	private Context mContext;
	
	public MyOfferAdapter(List<OrderInfo> list,Context context){
		this.mList=list;
		this.mContext=context;
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows instead of throwing.
		return mList==null?0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList==null?null:mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id is tied to a slot and not to an order once the
		// list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// Child views are looked up only when a row is first inflated; a recycled row reuses the
		// holder stored in its tag.
		if (convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_my_offer_list, null,false);
			holder.startAddTv=(TextView) convertView.findViewById(R.id.tv_start_address);
			holder.endAddTv=(TextView) convertView.findViewById(R.id.tv_end_address);
			holder.goodsNameTv=(TextView) convertView.findViewById(R.id.tv_goods_name);
			holder.goodsTypeTv=(TextView) convertView.findViewById(R.id.tv_goods_type);
			holder.carTypeTv=(TextView) convertView.findViewById(R.id.tv_car_type);
			holder.statusImg=(ImageView) convertView.findViewById(R.id.img_status);
			holder.biddingPriceTv=(TextView) convertView.findViewById(R.id.tv_biding_price);
			holder.biddingPriceRl=(LinearLayout) convertView.findViewById(R.id.rl_status);
			holder.timeTv=(TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		if (mList!=null){
			OrderInfo oInfo=mList.get(position);
			holder.startAddTv.setText(ExampleUtil.EmptyStringFormat(oInfo.StartProvince)+ExampleUtil.EmptyStringFormat(oInfo.StartCity));
			holder.endAddTv.setText(ExampleUtil.EmptyStringFormat(oInfo.EndProvince)+ExampleUtil.EmptyStringFormat(oInfo.EndCity));
			holder.goodsNameTv.setText(ExampleUtil.EmptyStringFormat(oInfo.Goods));
			holder.timeTv.setText(ExampleUtil.EmptyStringFormat(oInfo.CreateTime));
			// The goods line is hidden only when both weight and volume are empty; otherwise it
			// reads weight, the tonnage unit string, two spaces, volume and m³. For example,
			// weight 5 and volume 12 give 5, the unit, then "  12m³".
			if (ExampleUtil.isEmpty(oInfo.Weight)&&ExampleUtil.isEmpty(oInfo.Volume)){
				holder.goodsTypeTv.setVisibility(View.GONE);
			}else{
				holder.goodsTypeTv.setVisibility(View.VISIBLE);
				holder.goodsTypeTv.setText(ExampleUtil.EmptyStringFormat(oInfo.Weight)+mContext.getString(R.string.dun)+"  "+oInfo.Volume+"m³");
			}
			// The truck length and its unit follow after a space only when a length is present.
			if (ExampleUtil.isEmpty(oInfo.TruckLengthShow)){
				holder.carTypeTv.setText(ExampleUtil.EmptyStringFormat(oInfo.TruckTypeShow));
			}else {
				holder.carTypeTv.setText(ExampleUtil.EmptyStringFormat(oInfo.TruckTypeShow)+" "+oInfo.TruckLengthShow+"米");
			}
			
			// Each branch sets visibility explicitly because a recycled row may still carry the
			// previous order's state.
			if (ExampleUtil.isEmpty(oInfo.Freight)){
				holder.biddingPriceRl.setVisibility(View.GONE);
			}else{
				holder.biddingPriceRl.setVisibility(View.VISIBLE);
				holder.biddingPriceTv.setText("¥"+oInfo.Freight);
			}
			
			if (oInfo.IsSuccessOrder){
				holder.statusImg.setBackgroundResource(R.drawable.success);
			}else{
				holder.statusImg.setBackgroundResource(R.drawable.fail);
			}
		}
		return convertView;
	}
	
	
	private static class ViewHolder{
		TextView startAddTv,endAddTv,goodsNameTv,goodsTypeTv,carTypeTv,biddingPriceTv,timeTv;
		ImageView statusImg;
		LinearLayout biddingPriceRl;
	}

}
