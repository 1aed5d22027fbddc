/*
 * Popup that holds a ListView filled through NormalSpinerAdapter and is used as a dropdown. The
 * constructor inflates layout_spiner_window and wires up the list. refreshData pushes new rows and
 * the selected index to the adapter. A tap reports its position to the listener set through
 * setItemListener and then closes the popup; without a listener, a tap only closes it.
 */
package com.user.dogoingforcar.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.user.dogoingforcar.R;
import com.user.dogoingforcar.adapter.AbstractSpinerAdapter;
import com.user.dogoingforcar.adapter.NormalSpinerAdapter;

import java.util.List;
import java.util.Map;

/**
 * 下拉选择弹窗：用NormalSpinerAdapter列出各项的address，点中一项后回调其下标并关闭。
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private Context mContext;
    private ListView mListView;
    private NormalSpinerAdapter mAdapter;
    private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;

    public SpinerPopWindow(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
        mItemSelectListener = listener;
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_spiner_window, null);
        setContentView(view);
        // Wrap-content sizes make the popup as wide and as tall as its list.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 可获得焦点并设置背景，点击弹窗外部或返回键时关闭
        setFocusable(true);
        setOutsideTouchable(true);
        // The background is fully transparent, so only the inflated layout's own look shows.
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        mListView = (ListView) view.findViewById(R.id.spiner_list);
        mAdapter = new NormalSpinerAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    /**
     * 换成新的列表并刷新显示，selIndex为当前选中项
     */
    public void refreshData(List<Map<String, String>> list, int selectIndex) {
        // The adapter receives the list and the index, and notifyDataSetChanged then makes the
        // ListView redraw its rows.
        mAdapter.refreshData(list, selectIndex);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        if (mItemSelectListener != null) {
            // The position is the row index in the list last passed to refreshData.
            mItemSelectListener.onItemClick(pos);
        }
        // Dismissal comes after the callback, so the listener runs while the popup is still
        // showing.
        dismiss();
    }
}
