/*
 * Backs a drop-down list whose rows are string maps, showing each row's "address" value in a
 * single text view. The list and a clamped selected index are replaced together through
 * refreshData, and row views are inflated once and then reused through a holder kept in the view's
 * tag.
 */
package com.user.dogoingforcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.user.dogoingforcar.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName: com.user.dogoingforcar.adapter.AbstractSpinerAdapter
 * @Description: 下拉列表提示的适配器，目前支持List<Map<String,String>>类型数据的适配。
 *               使用了ViewHolder模式，提升ListView的效率。
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

    private Context mContext;
    /**
     * Starts as an empty list, so getCount returns 0 before any refreshData call. refreshData then
     * stores the caller's list object itself by assignment.
     */
    private List<Map<String, String>> mObjects = new ArrayList<Map<String, String>>();
    public static interface IOnItemSelectListener {
        void onItemClick(int pos);
    };

    public AbstractSpinerAdapter(Context context) {
        init(context);
    }

    /**
     * Replaces the whole list and clamps the selected index into 0..size-1. For example, selectIndex 7
     * with three items gives 2, and -3 gives 0. An empty list leaves -1, and a null list throws on
     * size().
     */
    public void refreshData(List<Map<String, String>> objects, int selectIndex) {
    	mObjects = objects;
    	if(selectIndex < 0) selectIndex = 0;
    	mSelectItem = selectIndex >= mObjects.size() ?  mObjects.size()-1 :selectIndex;
    }

    private LayoutInflater mInflater;

    private int mSelectItem = 0;

    /**
     * 初始化
     */
    private void init(Context context) {
        // Fetches the inflater once from the context. getView relies on it being set, and the
        // constructor calls this method before anything else can.
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return mObjects.size();
    }

    public Map<String, String> getItem(int pos) {
        return mObjects.get(pos);
    }

    public long getItemId(int pos) {
        return pos;
    }

    /**
     * Inflates the row layout only when no recycled view is passed and stores its text view in a
     * holder tag. A reused view hands back that holder, so only the text is set on later binds.
     */
    public View getView(int pos, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.spiner_item_layout, null);
            holder = new ViewHolder();
            holder.mTextView = (TextView) view.findViewById(R.id.textView);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Map<String, String> map = getItem(pos);
        final String address = map.get("address");
        
        holder.mTextView.setText(address);

        return view;
    }

    public static class ViewHolder {
        public TextView mTextView;
    }

}
