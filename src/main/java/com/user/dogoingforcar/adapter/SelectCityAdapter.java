/*
 * Binds CityEntity regions to list rows for picking a province, city or district, and highlights
 * the row whose index equals selectPostion. Unlike the car-type grid, the highlight colours the
 * whole row view's background, not just the TextView.
 */
package com.user.dogoingforcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.user.dogoingforcar.R;
import com.user.dogoingforcar.entity.CityEntity;
import com.user.dogoingforcar.jpush.ExampleUtil;

import java.util.List;

/**
 * 省、市、区选择列表，选中的一行白底橙字，其余灰底黑字。
 */
public class SelectCityAdapter extends BaseAdapter {

    private List<CityEntity> mList;
    private Context mContext;
    /**
     * 选中行的下标，-1表示还没有选中
     */
    private int selectPostion = -1;

    public SelectCityAdapter(List<CityEntity> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    /**
     * Stores the index only; the list redraws after notifyDataSetChanged. -1 or any index past the
     * end leaves no row highlighted.
     */
    public void setSelectPostion(int postion) {
        this.selectPostion = postion;
    }

    @Override
    public int getCount() {
        // A null list gives no rows.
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_city, null, false);
            holder.cityNameTv = (TextView) convertView.findViewById(R.id.tv_city_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The region name passes through EmptyStringFormat, so null or "null" shows blank.
        holder.cityNameTv.setText(ExampleUtil.EmptyStringFormat(mList.get(position).RegionName));
        // Each bind sets both the background and the text colour so that a recycled row loses any
        // earlier highlight.
        if (position == selectPostion) {
            convertView.setBackgroundColor(0xFFFFFFFF);
            holder.cityNameTv.setTextColor(0xFFF39800);
        } else {
            convertView.setBackgroundColor(0xFFF2F2F2);
            holder.cityNameTv.setTextColor(0xFF333333);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView cityNameTv;
    }
}
