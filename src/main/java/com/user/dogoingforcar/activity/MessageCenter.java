/*
 * Lists push messages page by page in a pull-to-refresh list: pulling down reloads page 1, and
 * pulling up asks for the next page of 20. The isRefresh and isLoadMore flags tell getDate's
 * success handler whether to start a new list. They also tell initData whether to build a new
 * adapter or just notify the existing one. Tapping a row hands the message to
 * MyReceiver.startActivity and closes this screen.
 */
package com.user.dogoingforcar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.user.dogoingforcar.R;
import com.user.dogoingforcar.adapter.MessageCenterAdapter;
import com.user.dogoingforcar.constant.ConstantUtil;
import com.user.dogoingforcar.internet.VolleyHelper;
import com.user.dogoingforcar.internet.VolleyListener;
import com.user.dogoingforcar.jpush.ExampleUtil;
import com.user.dogoingforcar.jpush.MyReceiver;
import com.user.dogoingforcar.jpush.PushEntity;
import com.user.dogoingforcar.utils.ShowNoData;
import com.user.dogoingforcar.views.CircleDialog;
import com.user.dogoingforcar.views.SelfDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageCenter extends BaseActivity {

    public static final String TAG = "messageCenter";
    PullToRefreshListView expandListView;

    ListView lv;

    MessageCenterAdapter adapter;

    private boolean isRefresh = false;
    private boolean isLoadMore = false;

    List<PushEntity> list;

    int page = 1;
    int pageSize = 20;

    /**
     * List size before a page is merged, used to detect that a load-more added no rows.
     */
    private int listSizeOld = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_message_center, getString(R.string.msg_center));
        init();
    }

    private void init() {

        expandListView = (PullToRefreshListView) findViewById(R.id.my_listview);
        expandListView.setMode(PullToRefreshBase.Mode.BOTH);
        expandListView.setOnRefreshListener(refreshListener);

        lv = expandListView.getRefreshableView();

        lv.setOnItemClickListener(itemClick);

        getDate();
    }

    /**
     * 请求数据
     */
    private void getDate() {

        HashMap<String, Object> map = new HashMap<>();
        map.put("PageSize", pageSize + "");
        map.put("CurrentPage", page + "");
        map.put("OrderBigState", "2");
        map.put("OrderType", "1");

        // The loading dialog appears only for a plain load, such as the first one or a retry,
        // because pull gestures show their own indicator.
        if (!isRefresh && !isLoadMore) {
            CircleDialog.getInstance().showDialog(this,
                    getString(R.string.loading), true);
        }

        VolleyHelper.post(TAG, ConstantUtil.GET_MESSAGE_CENTER, map, new VolleyListener(this) {
            @Override
            public void success(String dateTime, String json) {

                expandListView.onRefreshComplete();
                CircleDialog.getInstance().dismiss();

                // Refreshes and plain loads start from an empty list; a load-more keeps the old
                // list, so initData appends the new page to it.
                if (isRefresh) {
                    list = new ArrayList<>();
                }

                if (!isRefresh && !isLoadMore) {
                    list = new ArrayList<>();
                }

                initData(json);
                ShowNoData.show(findViewById(R.id.no_data), list);
            }

            @Override
            public void error(String error) {
                expandListView.onRefreshComplete();
                CircleDialog.getInstance().dismiss();
                ShowNoData.show(findViewById(R.id.no_data), list);

                // A null error falls back to a fixed connection-failure text. Retry calls getDate
                // again with the same page and flags.
                String s = error == null ? "服务器连接失败！" : error;
                SelfDialog.getInstance().show(MessageCenter.this, s + "请重试！",
                        retryClick);
            }
        });
    }

    View.OnClickListener retryClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SelfDialog.getInstance().dismiss();
            getDate();
        }
    };


    private void initData(String data) {

        listSizeOld = list.size();
        list = PushEntity.StringToList(data, list);

        // If a load-more left the size unchanged, there are no more rows, so page is rolled back.
        // For example, it goes from 3 to 2, and the next pull-up asks for page 3 again.
        if (listSizeOld == list.size() && isLoadMore) {
            ExampleUtil.showToast("没有更多", this);
            isLoadMore = false;
            page--;
        } else {
            if (isLoadMore) {
                adapter.notifyDataSetChanged();
                isLoadMore = false;
            } else {
                isRefresh = false;
                // Refreshes and plain loads get a new adapter, because the old adapter still holds
                // the list that was replaced.
                adapter = new MessageCenterAdapter(list, this);
                lv.setAdapter(adapter);
            }
        }
    }


    AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The refreshable list has a header row at position 0, so row positions are one ahead
            // of list indices.
            PushEntity pushEntity = list.get(position - 1);
            MyReceiver.startActivity(MessageCenter.this, pushEntity);
            finish();
        }
    };

    PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {

            // Pull-down resets to page 1 and clears isLoadMore, so an earlier failed load-more
            // cannot make this reload append.
            page = 1;
            isRefresh = true;
            isLoadMore = false;
            getDate();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            // 首次加载失败（list为空）时加载第一页；上次加载更多失败（isLoadMore仍为true）时再取同一页
            page = list == null ? 1 : isLoadMore ? page : page + 1;
            // With no list yet, the pull-up runs as a plain load, so success creates the list and
            // a new adapter. Otherwise the page is merged into the current list; for example,
            // after page 1 the pull-up requests page 2 with isLoadMore true.
            isLoadMore = list != null;
            getDate();
        }
    };

}
