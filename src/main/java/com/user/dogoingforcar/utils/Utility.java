/*
 * Sets a GridView's height to fit all of its rows, measured from the adapter's views, so a grid
 * inside a scrolling layout shows every row without scrolling on its own.
 */
package com.user.dogoingforcar.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 让嵌套在滚动布局中的 GridView 显示全部行
 */
public class Utility {

    /**
     * @param gridView   网格
     * @param numColumns 列数
     * @param spacing    行间距
     */
    public static void setGridViewHeightBasedOnChildren(GridView gridView, int numColumns, int spacing) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        // Rows round up: 7 items in 3 columns give (7 + 2) / 3 = 3 rows.
        int rows = (count + numColumns - 1) / numColumns;
        int totalHeight = 0;
        // 每行取第一个格子的高度
        for (int i = 0; i < count; i += numColumns) {
            // Because i steps by numColumns, 7 items in 3 columns measure items 0, 3 and 6.
            View item = adapter.getView(i, null, gridView);
            // Zero specs mean UNSPECIFIED, so each item takes its natural height.
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // Spacing is counted only between rows. An empty adapter leaves just the top and bottom
        // padding.
        params.height = totalHeight + spacing * Math.max(0, rows - 1)
                + gridView.getPaddingTop() + gridView.getPaddingBottom();
        gridView.setLayoutParams(params);
    }
}
