/*
 * Binds account entries to rows showing type, amount, remark and time, reusing recycled rows
 * through a ViewHolder kept in the view's tag. Every text field is rewritten on each bind, so
 * recycled rows carry nothing over from earlier entries.
 */
package com.user.dogoingforcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.user.dogoingforcar.R;
import com.user.dogoingforcar.entity.MyAccountDetailsEntity;
import com.user.dogoingforcar.jpush.ExampleUtil;

import java.util.List;

/**
 * 账户明细列表：类型、金额、备注、时间各一行显示。
 */
public class MyAccountDetailsAdapter extends BaseAdapter {

    private List<MyAccountDetailsEntity> mList;
    private Context mContext;

    public MyAccountDetailsAdapter(List<MyAccountDetailsEntity> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated only when there is no view to recycle; its four TextViews are
        // looked up once and cached in the holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_account_details, null, false);
            holder.typeTv = (TextView) convertView.findViewById(R.id.tv_type);
            holder.moneyTv = (TextView) convertView.findViewById(R.id.tv_money);
            holder.remarkTv = (TextView) convertView.findViewById(R.id.tv_remark);
            holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyAccountDetailsEntity entity = mList.get(position);
        // EmptyStringFormat turns null or the text "null" into an empty string for each field.
        holder.typeTv.setText(ExampleUtil.EmptyStringFormat(entity.TypesShow));
        // The yuan unit is appended even to an empty amount, so a missing Money shows just "元",
        // while a Money of "12.50" shows "12.50元".
        holder.moneyTv.setText(ExampleUtil.EmptyStringFormat(entity.Money) + "元");
        holder.remarkTv.setText(ExampleUtil.EmptyStringFormat(entity.Remarks));
        holder.timeTv.setText(ExampleUtil.EmptyStringFormat(entity.CreateTime));
        return convertView;
    }

    private static class ViewHolder {
        TextView typeTv, moneyTv, remarkTv, timeTv;
    }
}
