/*
 * Binds PushEntity messages to list rows, reusing recycled row views through a ViewHolder stored
 * as the view's tag. Each call to getView writes every text field and one of the two read-state
 * styles. A recycled row therefore never keeps the text, dot or colour of the message it showed
 * before.
 */
package com.user.dogoingforcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.user.dogoingforcar.R;
import com.user.dogoingforcar.jpush.ExampleUtil;
import com.user.dogoingforcar.jpush.PushEntity;

import java.util.List;

/**
 * 消息中心列表：标题、内容、时间，未读消息显示红点且标题为黑色，已读为灰色。
 */
public class MessageCenterAdapter extends BaseAdapter {

    private List<PushEntity> mList;
    private Context mContext;

    public MessageCenterAdapter(List<PushEntity> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list rather than failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions; the list has no stable ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_center, null, false);
            holder.titleTv = (TextView) convertView.findViewById(R.id.tv_msg_title);
            holder.contentTv = (TextView) convertView.findViewById(R.id.tv_msg_content);
            holder.timeTv = (TextView) convertView.findViewById(R.id.tv_msg_time);
            holder.unreadTv = (TextView) convertView.findViewById(R.id.tv_unread);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PushEntity pushEntity = mList.get(position);
        // Missing or "null" text from the server is shown as an empty string.
        holder.titleTv.setText(ExampleUtil.EmptyStringFormat(pushEntity.Title));
        holder.contentTv.setText(ExampleUtil.EmptyStringFormat(pushEntity.Content));
        // CreateTime在PushEntity解析时已转换为显示格式
        holder.timeTv.setText(ExampleUtil.EmptyStringFormat(pushEntity.CreateTime));
        // Both branches set visibility and colour because the row may be recycled from a message
        // in the other state. INVISIBLE, unlike GONE, keeps the dot's space in the layout.
        if (pushEntity.IsRead) {
            holder.unreadTv.setVisibility(View.INVISIBLE);
            holder.titleTv.setTextColor(0xFF999999);
        } else {
            holder.unreadTv.setVisibility(View.VISIBLE);
            holder.titleTv.setTextColor(0xFF333333);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView titleTv, contentTv, timeTv, unreadTv;
    }
}
