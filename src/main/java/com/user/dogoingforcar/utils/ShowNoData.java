/*
 * Shows or hides a placeholder view depending on whether a list has entries.
 */
package com.user.dogoingforcar.utils;

import android.view.View;

import java.util.List;

/**
 * 列表无数据时显示提示
 */
public class ShowNoData {

    public static void show(View noDataView, List<?> list) {
        // A null list counts as empty. GONE also removes the placeholder's space from the layout.
        if (list == null || list.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }
    }
}
