/*
 * Lists finished transport orders in a paged pull-to-refresh list and opens a detail screen for a
 * tapped order. getDate posts the page request. Its success callback resets or keeps list
 * according to the isRefresh and isLoadMore flags, and initData then parses the reply into list
 * and either notifies or replaces the adapter. The refresh listener sets page and the flags before
 * each call, so these are the state that links a pull gesture to how its reply is merged. An error
 * shows a retry dialog that calls getDate again with the flags unchanged.
 */
package com.user.dogoingforcar.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.user.dogoingforcar.R;
import com.user.dogoingforcar.activity.TransportFinishOrderDetails;
import com.user.dogoingforcar.adapter.TransportOrderFinishAdapter;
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

/**
 * 主界面-->我的订单-->已完成订单
 */
public class TransportOrderFinish extends Fragment {
    private View view;
    private ArrayList<OrderInfo> list;
    PullToRefreshListView expandListView;
    ListView lv;
    TransportOrderFinishAdapter adapter;
    private static final String TAG = "TransportOrderFinish";
    private boolean isRefresh = false;// 标记下拉刷新
    private boolean isLoadMore = false;// 标记加载更多
    int page = 1;// 页码
    int pageSize = 20;// 条数
    /**
     * Set in initData just before parsing, so that a load-more that adds no rows can be detected.
     */
    int listSizeOld = 0;// 加载前的数据条数

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_transport_order_finish, container, false);
        init();
        return view;
    }

    /**
     * 初始化数据
     */
    private void init() {
        expandListView = (PullToRefreshListView) view
                .findViewById(R.id.my_listview);
        // BOTH enables the pull-down gesture (refresh from page 1) and the pull-up gesture (next
        // page), both handled by refreshListener.
        expandListView.setMode(PullToRefreshBase.Mode.BOTH);
        expandListView.setOnRefreshListener(refreshListener);
        lv = expandListView.getRefreshableView();
        lv.setOnItemClickListener(itemClick);
        getDate();
    }

    /**
     * listView点击跳转
     */
    AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
        // Positions from the inner ListView run one ahead of list indices, so row position 1 is
        // list.get(0). The chosen order reaches the detail screen through its static orderInfo
        // field, which must be set before startActivity.
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // 跳转到订单详情
            TransportFinishOrderDetails.orderInfo = list.get(
                    position - 1);
            startActivity(new Intent(getActivity(),
                    TransportFinishOrderDetails.class));

        }
    };
    /**
     * 网络数据请求
     *
     */
    private void getDate() {
        HashMap<String, Object> map = new HashMap<>();
        // The request body holds the order state literal "2" plus paging values sent as strings,
        // for example PageSize "20" and CurrentPage "1" on the first load.
        map.put("TransportOrderState", "2");
        map.put("PageSize", "" + pageSize);
        map.put("CurrentPage", "" + page);
        // 首次加载时显示加载框
        if (!isRefresh && !isLoadMore) {
            CircleDialog.getInstance().showDialog(getActivity(), getActivity().getString(R.string.loading), true);
        }
        VolleyHelper.post(
                TAG,
                ConstantUtil.GET_TRANSPORT_LIST,
                map, new VolleyListener(
                        getActivity()) {
            @Override
            public void success(String dateTime, String json) {
                // The pull indicator is stopped in both callbacks, so it ends whichever way the
                // request finishes.
                expandListView.onRefreshComplete();
                CircleDialog.getInstance().dismiss();
                // 刷新或者初始化数据
                if (isRefresh)
                    list = new ArrayList<>();
                // A refresh or a first load starts from a fresh list, while a load-more keeps the
                // current list for initData to extend.
                if (!isRefresh && !isLoadMore)
                    list = new ArrayList<>();
                initData(json);
                ShowNoData.show(view.findViewById(R.id.no_data),list);
            }

            @Override
            public void error(String error) {
                expandListView.onRefreshComplete();
                // 网络请求完成后dialog消失
                CircleDialog.getInstance().dismiss();
                ShowNoData.show(view.findViewById(R.id.no_data),list);
                // A null message is replaced by a fixed text before the retry prompt is appended
                // to it.
                if (error == null) {
                    error = "服务器连接失败！";
                }
                SelfDialog
                        .getInstance()
                        .show(getActivity(), error + "请重试！", retryClick);
            }
        });
    }
    /**
     * 下拉刷新、上拉加载监听
     */
    PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            page = 1;
            isRefresh = true;
            isLoadMore = false;

            getDate();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Asks for the next page. Its entries are appended to the current list; before a first
            // page has loaded (list still null) it loads page 1 instead.
            page = list == null ? 1 : page + 1;
            isLoadMore = list != null;
            getDate();
        }
    };

    /**
     * 解析json、刷新数据
     *
     * @param data
     */
    private void initData(String data) {
        // 加载更多判断是否有数据
        listSizeOld = list.size();
        // StringToList takes the current list and returns the list to use. For example, if 20 rows
        // are loaded and a load-more still yields 20, the page added nothing.
        list = OrderInfo.StringToList(data, list);
        if (listSizeOld == list.size() && isLoadMore) {
            ExampleUtil.showToast("没有更多", getActivity());
            isLoadMore = false;

        } else {
            // 刷新数据
            if (isLoadMore) {
                // After a load-more only notifyDataSetChanged is called, which relies on the
                // adapter already holding list. After a refresh or a first load, list is a new
                // object, so a new adapter is built and isRefresh is cleared.
                adapter.notifyDataSetChanged();
                isLoadMore = false;
            } else {
                isRefresh = false;
                adapter = new TransportOrderFinishAdapter(list, getActivity());
                lv.setAdapter(adapter);
            }
        }
    }
    /**
     * 重试请求
     */
    View.OnClickListener retryClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SelfDialog.getInstance().dismiss();
            // Re-runs the request with page and the flags as they were when it failed.
            getDate();
        }
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Any OK result reloads the data using the current page and flags.
            getDate();
        }
    }

}
