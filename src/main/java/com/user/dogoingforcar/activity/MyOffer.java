/*
 * Fragment that lists the user's past offers as order records, 20 per page. onCreateView inflates
 * the layout and runs init, which wires the pull-to-refresh list and issues the first getDate
 * request. Pull-down resets to page one and pull-up asks for the next page. isRefresh and
 * isLoadMore tell the success callback whether to replace list or append to it, and initData then
 * parses the reply and creates or notifies the adapter. Errors show a retry dialog that repeats
 * the request.
 */
package com.user.dogoingforcar.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.user.dogoingforcar.R;
import com.user.dogoingforcar.adapter.MyOfferAdapter;
import com.user.dogoingforcar.constant.ConstantUtil;
import com.user.dogoingforcar.entity.OrderInfo;
import com.user.dogoingforcar.internet.VolleyHelper;
import com.user.dogoingforcar.internet.VolleyListener;
import com.user.dogoingforcar.jpush.ExampleUtil;
import com.user.dogoingforcar.utils.ShowNoData;
import com.user.dogoingforcar.views.CircleDialog;
import com.user.dogoingforcar.views.SelfDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class MyOffer extends Fragment {
    public static final String TAG = "MyOffer";
    MyOfferAdapter adapter;
    private ArrayList<OrderInfo> list;
    PullToRefreshListView expandListView;
    ListView lv;
    /**
     * Root view inflated in onCreateView. init and both callbacks look up their views through it,
     * so init must run after inflation.
     */
    private View view;
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    int page = 1;
    int pageSize = 20;
    int listSizeOld = 0;

    //刷新
    PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            page = 1;
            isRefresh = true;
            isLoadMore = false;
            getDate();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // 首次加载失败（list为空）时加载第一页
            page = list == null ? 1 : page + 1;
            // With no list yet, the pull-up is treated as a first load: page 1, the loading dialog
            // is shown and a new list is created on success.
            isLoadMore = list != null;
            getDate();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_my_offer, container, false);
        init();
        return view;
    }

    private void init() {

        expandListView = (PullToRefreshListView) view.findViewById(R.id.my_listview);
        expandListView.setMode(PullToRefreshBase.Mode.BOTH);
        expandListView.setOnRefreshListener(refreshListener);
        lv = expandListView.getRefreshableView();
        getDate();
    }

    /**
     * 获取历史offer
     */
    private void getDate() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("PageSize", "" + pageSize);
        map.put("CurrentPage", "" + page);

        // Only a first load shows the blocking dialog; the dialog and its text both come from the
        // hosting activity.
        if (!isRefresh && !isLoadMore) {
            CircleDialog.getInstance().showDialog(getActivity(), getActivity().getString(R.string.loading), true);
        }
        VolleyHelper.post(TAG, ConstantUtil.GET_MY_HISTORY_OFFER, map, new VolleyListener(getActivity()) {
            @Override
            public void success(String dateTime, String json) {
                expandListView.onRefreshComplete();
                CircleDialog.getInstance().dismiss();
                // A refresh or a first load starts an empty list, while a load-more keeps list so
                // the new page is appended. isLoadMore is only true when list is non-null, so
                // initData always gets a list.
                if (isRefresh) {
                    list = new ArrayList<>();
                }
                if (!isRefresh && !isLoadMore) {
                    list = new ArrayList<>();
                }
                initData(json);
                //判断是否显示没有数据
                ShowNoData.show(view.findViewById(R.id.no_data), list);
            }

            @Override
            public void error(String error) {
                expandListView.onRefreshComplete();
                CircleDialog.getInstance().dismiss();

                ShowNoData.show(view.findViewById(R.id.no_data), list);
                // A null message is replaced with a server-connection-failed text so the retry
                // dialog always has something to show.
                if (error == null) {
                    error = "服务器连接失败！";
                }
                SelfDialog.getInstance().show(getActivity(), error + "请重试！", retryClick);

            }
        });

    }

    private void initData(String response) {
        // Example: 40 offers shown and the next page returns nothing, so 40 equals 40 and the "no
        // more" toast appears. If it returns 20, the sizes are 40 and 60 and the adapter is
        // notified.
        listSizeOld = list.size();
        list = OrderInfo.StringToList(response, list);
        if (listSizeOld == list.size() && isLoadMore) {//没有更多数据
            ExampleUtil.showToast("没有更多", getActivity());
            isLoadMore = false;
        } else if (isLoadMore) {//加载更多数据
            // A load-more that brings new rows refreshes the existing adapter instead of rebinding
            // it, then clears the flag for the next gesture.
            adapter.notifyDataSetChanged();
            isLoadMore = false;
        } else {
            // First load or refresh: the flag is cleared and a new adapter is bound, which also
            // resets the scroll position.
            isRefresh = false;
            adapter = new MyOfferAdapter(list, getActivity());
            lv.setAdapter(adapter);
        }
    }

    /**
     * Page and flags are unchanged, so the retry re-sends the same page in the same mode.
     */
    View.OnClickListener retryClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SelfDialog.getInstance().dismiss();
            getDate();
        }
    };


}
