/*
 * Binds CodeType entries to grid cells and highlights the cell whose index equals selectPotion.
 * The cell text comes from the overridable cellText, which subclasses such as CarLengthAdapter
 * extend. Cells are reused through a ViewHolder stored as the view's tag.
 */
package com.user.dogoingforcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.user.dogoingforcar.R;
import com.user.dogoingforcar.entity.CodeType;
import com.user.dogoingforcar.jpush.ExampleUtil;

import java.util.List;

/**
 * 车型选择表格，每格显示车型名称，选中的一格橙底白字。
 */
public class SelectCarTypeAdapter extends BaseAdapter {

    private List<CodeType> mList;
    private Context mContext;
    /**
     * 选中格的下标，-1表示还没有选中
     */
    private int selectPotion = -1;

    public SelectCarTypeAdapter(List<CodeType> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    /**
     * Only stores the index; nothing here redraws the grid, so the caller must call
     * notifyDataSetChanged. Any value outside the list, such as -1, leaves every cell unselected.
     */
    public void setSelectPotion(int potion) {
        this.selectPotion = potion;
    }

    @Override
    public int getCount() {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_car_type, null, false);
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_car_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameTv.setText(cellText(mList.get(position)));
        // Both colour states are set on every bind because a recycled cell may have been the
        // highlighted one.
        if (position == selectPotion) {
            holder.nameTv.setBackgroundColor(0xFFF39800);
            holder.nameTv.setTextColor(0xFFFFFFFF);
        } else {
            holder.nameTv.setBackgroundColor(0xFFF2F2F2);
            holder.nameTv.setTextColor(0xFF333333);
        }
        return convertView;
    }

    /**
     * 格子里显示的文字
     */
    protected String cellText(CodeType code) {
        // Null or the text "null" shows as an empty cell.
        return ExampleUtil.EmptyStringFormat(code.CodeName);
    }

    private static class ViewHolder {
        TextView nameTv;
    }
}
