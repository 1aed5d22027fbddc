/*
 * Builds a plain ListView with one non-clickable header row that shows the pull hint as gray text,
 * and judges pull readiness from scroll position. Unlike the library, there is no animated loading
 * layout.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A stand-in for the PullToRefresh library's PullToRefreshListView, written from this app's calls.
 * Wraps a ListView that has exactly one header row (the pull hint), so item positions are one
 * ahead of the adapter's rows.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private TextView headerText;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        headerText = new TextView(context);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        headerText.setPadding(0, padding, 0, padding);
        headerText.setTextColor(Color.GRAY);
        header.addView(headerText);
        // 提示行不可点击，不会触发 OnItemClickListener
        listView.addHeaderView(header, null, false);
        return listView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView listView = getRefreshableView();
        return listView.getChildCount() == 0 || (listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView listView = getRefreshableView();
        int count = listView.getChildCount();
        return count == 0 || (listView.getLastVisiblePosition() == listView.getCount() - 1
                && listView.getChildAt(count - 1).getBottom() <= listView.getHeight() - listView.getPaddingBottom());
    }

    @Override
    protected void showHeaderText(CharSequence text) {
        headerText.setText(text);
        headerText.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }
}
