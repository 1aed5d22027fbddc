/*
 * Lists the account's transaction records page by page, with pull-down to reload from page one and
 * pull-up to append the next page. The first load and both gestures go through getData, which
 * posts PageSize and CurrentPage. The isRefresh and isLoadMore flags tell the success callback
 * whether to start a fresh list or append to the current one. initData then parses the reply and
 * either binds a new adapter or notifies the current one. On failure a dialog offers a retry that
 * calls getData again.
 */
package com.user.dogoingforcar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.user.dogoingforcar.R;
import com.user.dogoingforcar.adapter.MyAccountDetailsAdapter;
import com.user.dogoingforcar.constant.ConstantUtil;
import com.user.dogoingforcar.entity.MyAccountDetailsEntity;
import com.user.dogoingforcar.internet.VolleyHelper;
import com.user.dogoingforcar.internet.VolleyListener;
import com.user.dogoingforcar.jpush.ExampleUtil;
import com.user.dogoingforcar.utils.ShowNoData;
import com.user.dogoingforcar.views.CircleDialog;
import com.user.dogoingforcar.views.SelfDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*账户明细*/
public class MyAccountDetails extends BaseActivity {
    public static final String TAG = "MyAccountDetails";
    MyAccountDetailsAdapter adapter;
    List<MyAccountDetailsEntity> list;
    PullToRefreshListView expandListView;
    ListView actualListView;
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    int page = 1;
    int pageSize = 20;
    /**
     * List size before the last parse, compared afterwards to find a page that added nothing.
     */
    private int listSizeOld = 0;
    //刷新
    PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            page = 1;
            isRefresh = true;
            isLoadMore = false;
            getData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // 首次加载失败（list为空）时加载第一页
            page = list == null ? 1 : page + 1;
            // With no list yet, isLoadMore stays false, so the request acts as a first load: the
            // loading dialog is shown and a new list is created on success.
            isLoadMore = list != null;
            getData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_my_account_details, getString(R.string.my_account_details));
        init();

    }

    private void init() {
        expandListView = (PullToRefreshListView) findViewById(R.id.my_listview);
        expandListView.setMode(PullToRefreshBase.Mode.BOTH);
        expandListView.setOnRefreshListener(refreshListener);
        actualListView = expandListView.getRefreshableView();

        getData();
    }

    /**
     * 获取账户明细
     */
    private void getData() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("PageSize", "" + pageSize);
        map.put("CurrentPage", "" + page);

        // The blocking loading dialog appears only for a first load; gesture loads rely on the
        // list's own refresh indicator.
        if (!isRefresh && !isLoadMore) {
            CircleDialog.getInstance().showDialog(this, getString(R.string.loading), true);
        }
        VolleyHelper.post(TAG, ConstantUtil.GET_LOGS_INFO, map, new VolleyListener(this) {
            @Override
            public void success(String dateTime, String json) {
                expandListView.onRefreshComplete();
                CircleDialog.getInstance().dismiss();
                // A refresh or a first load replaces list, while a load-more keeps it so the
                // parsed page is appended. isLoadMore is only set when list is non-null, so
                // initData always finds a list.
                if (isRefresh) {
                    list = new ArrayList<>();
                }
                if (!isRefresh && !isLoadMore) {
                    list = new ArrayList<>();
                }
                initData(json);
                //判断是否显示没有数据
                ShowNoData.show(findViewById(R.id.no_data),list);
            }

            @Override
            public void error(String error) {
                expandListView.onRefreshComplete();
                CircleDialog.getInstance().dismiss();

                ShowNoData.show(findViewById(R.id.no_data),list);
                // A null message falls back to a server-connection-failed text before the retry
                // dialog is shown.
                if (error==null){
                    error="服务器连接失败！";
                }
                SelfDialog.getInstance().show(MyAccountDetails.this, error + "请重试！", retryClick);

            }
        });

    }

    private void initData(String response) {
        // Example: 20 records shown and a load-more reply adds none, so 20 equals 20 and the "no
        // more" toast appears. With 15 new rows the sizes differ and the adapter is notified
        // instead.
        listSizeOld = list.size();
        list = MyAccountDetailsEntity.StringToList(response, list);
        if (listSizeOld == list.size() && isLoadMore) {//没有更多数据
            ExampleUtil.showToast("没有更多", MyAccountDetails.this);
            isLoadMore = false;
        } else if (isLoadMore) {//加载更多数据
            adapter.notifyDataSetChanged();
            isLoadMore = false;
        } else {
            // First load or refresh: isRefresh is cleared here and a new adapter is bound to the
            // replaced list.
            isRefresh = false;
            adapter = new MyAccountDetailsAdapter(list, MyAccountDetails.this);
            actualListView.setAdapter(adapter);
        }
    }

    /**
     * Page and flags are left as they were, so the retry repeats the failed request.
     */
    View.OnClickListener retryClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SelfDialog.getInstance().dismiss();
            getData();
        }
    };

}
