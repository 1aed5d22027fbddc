/*
 * Binds a list of uploaded photo paths to grid cells, loading each one through Universal Image
 * Loader from IMG_URL plus the path. The ADD_ITEM entry becomes a camera icon with no delete
 * button. Every other cell shows a delete button tagged with its position, and clicks on it go to
 * the listener passed in, which can read the index from the clicked view's tag.
 */
package com.user.dogoingforcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.user.dogoingforcar.R;
import com.user.dogoingforcar.constant.ConstantUtil;

import java.util.List;

/**
 * 提货/收货照片表格。列表里是上传后服务器返回的相对路径，显示时加上IMG_URL；
 * "shoucijiazai"是添加照片的占位格，只显示添加图标，没有删除按钮。
 * 删除按钮的tag是它所在的下标，点击交给传入的删除监听。
 */
public class TakePhotoAdapter extends BaseAdapter {

    private static final String ADD_ITEM = "shoucijiazai";

    private List<String> mList;
    private Context mContext;
    private View.OnClickListener deleteClick;

    public TakePhotoAdapter(List<String> list, Context context, View.OnClickListener deleteClick) {
        this.mList = list;
        this.mContext = context;
        this.deleteClick = deleteClick;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_take_photo, null, false);
            holder.photoImg = (ImageView) convertView.findViewById(R.id.img_photo);
            holder.deleteTv = (TextView) convertView.findViewById(R.id.tv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String url = mList.get(position);
        // 复用的格子可能还在加载别的图片，先取消
        ImageLoader.getInstance().cancelDisplayTask(holder.photoImg);
        if (ADD_ITEM.equals(url)) {
            holder.photoImg.setImageResource(R.drawable.camera_icon3);
            holder.deleteTv.setVisibility(View.GONE);
            // The listener is removed because this view may be recycled from a photo cell that had
            // one.
            holder.deleteTv.setOnClickListener(null);
        } else {
            ImageLoader.getInstance().displayImage(ConstantUtil.IMG_URL + url, holder.photoImg);
            holder.deleteTv.setVisibility(View.VISIBLE);
            // The tag is refreshed on every bind because a recycled button may still hold an older
            // position. For example, after entry 0 is removed and the list is redrawn, the cell
            // for the former entry 1 now carries tag 0.
            holder.deleteTv.setTag(position);
            holder.deleteTv.setOnClickListener(deleteClick);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView photoImg;
        TextView deleteTv;
    }
}
