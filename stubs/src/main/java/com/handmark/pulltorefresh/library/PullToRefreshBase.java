package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A stand-in for the PullToRefresh library's PullToRefreshBase, written from this app's calls.
 * A layout filled by one refreshable view T. A downward drag that starts while T is at its top,
 * or an upward drag that starts while T is at its bottom, calls the listener when released past
 * the pull distance and the mode allows it; then it waits for onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * This stub has only these three modes. The library's Mode has more, such as PULL_FROM_END and
     * MANUAL_REFRESH_ONLY.
     */
    public enum Mode {
        DISABLED, PULL_DOWN_TO_REFRESH, BOTH;

        boolean canPullDown() {
            return this == PULL_DOWN_TO_REFRESH || this == BOTH;
        }

        boolean canPullUp() {
            return this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {

        /** 下拉刷新 */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /** 上拉加载更多 */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;

    private final int touchSlop;

    private Mode mode = Mode.PULL_DOWN_TO_REFRESH;

    private OnRefreshListener2<T> listener;

    private boolean refreshing;

    private float downY;

    /** 按下时在顶部（可下拉）/ 在底部（可上拉） */
    private boolean pullDownStarted;

    private boolean pullUpStarted;

    private boolean releaseToRefresh;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        updateHeader();
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 内容在顶部，可以下拉 */
    protected abstract boolean isReadyForPullDown();

    /** 内容已到底部（或不满一屏），可以上拉 */
    protected abstract boolean isReadyForPullUp();

    /** 显示提示文字，text 为 null 时不显示 */
    protected abstract void showHeaderText(CharSequence text);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        updateHeader();
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /** 刷新或加载结束，之后才会再次触发 */
    public void onRefreshComplete() {
        refreshing = false;
        updateHeader();
    }

    /**
     * This stub only tracks the drag and changes the header text. The content never moves, and
     * every event still reaches the children through super. The PullToRefresh library instead
     * intercepts the drag and scrolls a header or footer loading view into sight.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullDownStarted = !refreshing && mode.canPullDown() && isReadyForPullDown();
                pullUpStarted = !refreshing && mode.canPullUp() && isReadyForPullUp();
                break;
            case MotionEvent.ACTION_MOVE:
                if (pullDownStarted && releaseToRefresh != ev.getY() - downY > pullDistance()) {
                    releaseToRefresh = !releaseToRefresh;
                    updateHeader();
                }
                break;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                boolean down = pullDownStarted && dy > pullDistance() && isReadyForPullDown();
                boolean up = pullUpStarted && -dy > pullDistance() && isReadyForPullUp();
                pullDownStarted = false;
                pullUpStarted = false;
                releaseToRefresh = false;
                if (down || up) {
                    refresh(down);
                } else {
                    updateHeader();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pullDownStarted = false;
                pullUpStarted = false;
                releaseToRefresh = false;
                updateHeader();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** 触发刷新要拉过的距离：touch slop 加上高度的 1/6，最多 80px */
    private float pullDistance() {
        return touchSlop + Math.min(getHeight() / 6, 80);
    }

    private void refresh(boolean pullDown) {
        if (listener == null) {
            updateHeader();
            return;
        }
        refreshing = true;
        updateHeader();
        if (pullDown) {
            listener.onPullDownToRefresh(this);
        } else {
            listener.onPullUpToRefresh(this);
        }
    }

    private void updateHeader() {
        if (refreshing) {
            showHeaderText("正在刷新...");
        } else if (mode.canPullDown()) {
            showHeaderText(releaseToRefresh ? "松开刷新" : "下拉刷新");
        } else {
            showHeaderText(null);
        }
    }
}
