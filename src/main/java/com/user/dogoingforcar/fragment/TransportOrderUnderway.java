/*
 * Shows a pull-to-refresh list of transport orders requested with TransportOrderState "1", loaded
 * page by page through VolleyHelper.post. getDate builds the request from the page fields, and its
 * success callback uses the isRefresh and isLoadMore flags to decide whether to start a new list
 * before initData merges the parsed orders and binds or notifies the adapter. Row buttons dispatch
 * on OrderType and OrderStatus, either to the TakeGoodsSure screen or to a payment check. A
 * RESULT_OK return, the retry dialog and a broadcast with the message action each call getDate
 * again. The broadcast receiver is registered in onCreateView and unregistered in onDestroy.
 */
package com.user.dogoingforcar.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.user.dogoingforcar.R;
import com.user.dogoingforcar.activity.TakeGoodsSure;
import com.user.dogoingforcar.adapter.TransportOrderUnderwayAdapter;
import com.user.dogoingforcar.application.ApplicationHelp;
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

public class TransportOrderUnderway extends Fragment {
    private View view;
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    /**
     * Page numbers start at 1 and are sent as CurrentPage. A pull-down resets the page to 1, and a
     * pull-up increments it before the request is made.
     */
    int page = 1;
    int pageSize = 20;
    /**
     * Holds the list size from just before a response is merged, so initData can tell whether a
     * load-more added anything.
     */
    int listSizeOld = 0;
    ListView lv;
    TransportOrderUnderwayAdapter adapter;
    PullToRefreshListView expandListView;

    /**
     * Stays null until the first successful response. A first load or refresh replaces the list,
     * and a load-more keeps it so new orders are merged in.
     */
    private ArrayList<OrderInfo> list;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tansport_order_underway, container, false);
        findview();
        init();
        // The receiver is kept in a field, so a recreated view does not register a second receiver
        // while this fragment instance lives.
        if (mMessageReceiver == null) registerMessageReceiver();  // used for receive msg
        return view;
    }

    private void findview() {
        expandListView = (PullToRefreshListView) view.findViewById(R.id.my_listview);
    }

    private void init() {

        // Only the pull-down gesture is enabled here, which drives onPullDownToRefresh.
        expandListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        expandListView.setOnRefreshListener(refreshListener);
        lv = expandListView.getRefreshableView();
        getDate();
    }


    private void getDate() {
        HashMap<String, Object> map = new HashMap<>();

        map.put("TransportOrderState", "1");
        map.put("PageSize", "" + pageSize);
        map.put("CurrentPage", "" + page);
        // The blocking spinner appears only for a plain load, because pull gestures show their own
        // indicator.
        if (!isRefresh && !isLoadMore) {
            CircleDialog.getInstance().showDialog(getActivity(), getActivity().getString(R.string.loading), true);
        }
        VolleyHelper.post("TransportOrderUnderway", ConstantUtil.GET_TRANSPORT_LIST, map, new VolleyListener(getActivity()) {
            @Override
            public void success(String dateTime, String json) {
                // The pull indicator and the spinner are cleared first, before any parsing, on
                // both the success and error paths.
                expandListView.onRefreshComplete();
                CircleDialog.getInstance().dismiss();
                // A refresh or a plain load starts from an empty list. A load-more keeps the
                // existing list, so with 20 rows on screen and page 2 requested, the 20 rows are
                // kept and the new page is merged after them.
                if (isRefresh) {
                    list = new ArrayList<OrderInfo>();
                }
                if (!isRefresh && !isLoadMore) {
                    list = new ArrayList<OrderInfo>();
                }
                initData(json);
                ShowNoData.show(view.findViewById(R.id.no_data), list);
            }

            @Override
            public void error(String error) {
                expandListView.onRefreshComplete();
                CircleDialog.getInstance().dismiss();
                ShowNoData.show(view.findViewById(R.id.no_data), list);
                // A null error is replaced with a fixed message, and the retry dialog re-runs
                // getDate with the same page and flags.
                error = (error == null ? "\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25\uff01" : error);
                SelfDialog.getInstance().show(getActivity(), error + "\u8bf7\u91cd\u8bd5\uff01", retryClick);
            }
        });
    }


    /**
     * 初始化数据
     */
    private void initData(String data) {
        // For example, if the list holds 20 orders and a load-more leaves it at 20, a toast is
        // shown and the adapter is not touched. A growing load-more only notifies the adapter.
        // Otherwise a new adapter is built, because the list object itself was replaced.
        listSizeOld = list.size();
        list = OrderInfo.StringToList(data, list);

        // In the no-growth case isLoadMore is not reset here.
        if (listSizeOld == list.size() && isLoadMore) {
            ExampleUtil.showToast("\u6ca1\u6709\u66f4\u591a", getActivity());
        } else if (isLoadMore) {
            adapter.notifyDataSetChanged();
            isLoadMore = false;
        } else {
            isRefresh = false;
            adapter = new TransportOrderUnderwayAdapter(list, getActivity(), listBtnClick);
            lv.setAdapter(adapter);
        }
    }

    /**
     * 下拉刷新和加载更多监听
     */
    PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        // 下拉刷新
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The page is reset so the refresh fetches the first page into a fresh list.
            page = 1;
            isRefresh = true;
            getDate();
        }

        // 上拉加载更多
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            page = page + 1;
            isLoadMore = true;
            getDate();
        }

    };

    /**
     * 重试点击监听
     */
    View.OnClickListener retryClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SelfDialog.getInstance().dismiss();
            getDate();
        }
    };

    /**
     * 下面按钮的监听事件
     */
    View.OnClickListener listBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view's tag is read as an index into list, and each branch uses it to
            // pick the order.
            int postion = (int) v.getTag();
            // OrderType 2 reacts to statuses 21 and 22, and every other type reacts to 13, 22 and
            // 11. Any other status does nothing.
            if (list.get(postion).OrderType == 2) {
                switch (list.get(postion).OrderStatus) {
                    case 21:// 去提货
                        boolean hasTransportOrder = false;  // 判断是否已经有了“运输中”的
                        // Scans the whole list for any order with status 22. If one is found, the
                        // status-21 action is blocked with a toast before any screen opens.
                        for (OrderInfo orderInfo : list) {
                            if (orderInfo.OrderStatus == 22) {
                                hasTransportOrder = true;
                            }
                        }
                        if (hasTransportOrder) {
                            ExampleUtil.showToast("\u5df2\u6709\u4e00\u6761\u8fd0\u5355\u6b63\u5728\u8fd0\u8f93\u4e2d...", getActivity());
                            return;
                        }
                        Intent intent = new Intent(getActivity(), TakeGoodsSure.class);
                        intent.putExtra("id", list.get(postion).OrderId);
                        intent.putExtra("OrderType", list.get(postion).OrderType);
                        intent.putExtra("OrderStatus", list.get(postion).OrderStatus);
                        // Every launch uses request code 11111, and onActivityResult reloads the
                        // list on RESULT_OK without checking the code.
                        startActivityForResult(intent, 11111);
                        break;
                    case 22:// 去支付运费
                        // PayMode 2 hands the order to ApplicationHelp.getIsPaySuccess, and other
                        // pay modes open TakeGoodsSure with the order id, type and status.
                        if (list.get(postion).PayMode == 2) {
                            ApplicationHelp.getIsPaySuccess(list.get(postion), getActivity(), false);
                        } else {
                            intent = new Intent(getActivity(), TakeGoodsSure.class);
                            intent.putExtra("OrderType", list.get(postion).OrderType);
                            intent.putExtra("OrderStatus", list.get(postion).OrderStatus);
                            intent.putExtra("id", list.get(postion).OrderId);
                            startActivityForResult(intent, 11111);
                        }
                        break;
                }
            } else {
                switch (list.get(postion).OrderStatus) {
                    case 13:
                        // Status 13 shows a toast only, with no navigation.
                        ExampleUtil.showToast("\u7b49\u5f85\u8d27\u4e3b\u652f\u4ed8", getActivity());
                        break;
                    case 22:
                        if (list.get(postion).PayMode == 2) {
                            ApplicationHelp.getIsPaySuccess(list.get(postion), getActivity(), false);
                        } else {
                            Intent intent = new Intent(getActivity(), TakeGoodsSure.class);
                            intent.putExtra("id", list.get(postion).OrderId);
                            intent.putExtra("OrderType", list.get(postion).OrderType);
                            intent.putExtra("OrderStatus", list.get(postion).OrderStatus);
                            startActivityForResult(intent, 11111);
                        }
                        break;
                    case 11:
                        Intent intent = new Intent(getActivity(), TakeGoodsSure.class);
                        intent.putExtra("id", list.get(postion).OrderId);
                        intent.putExtra("OrderType", list.get(postion).OrderType);
                        intent.putExtra("OrderStatus", list.get(postion).OrderStatus);
                        startActivityForResult(intent, 11111);

                        break;
                }
            }


        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload here reuses the current page and flag values.
        if (resultCode == Activity.RESULT_OK) {
            getDate();
        }
    }


    //for receive customer msg from jpush server
    private MessageReceiver mMessageReceiver;
    /**
     * The flag is static, so it is shared by all instances. It is true only between onResume and
     * onPause.
     */
    public static boolean isForeground = false;

    private static final String TAG = "TransportOrderUnderway";

    @Override
    public void onResume() {
        isForeground = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration done in onCreateView, using the same receiver object.
        getActivity().unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // The priority only affects the order in which receivers get ordered broadcasts.
        filter.setPriority(1000);
        filter.addAction("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
        getActivity().registerReceiver(mMessageReceiver, filter);

    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again inside the receiver, although the filter already limits
            // delivery to this action.
            if ("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                getDate();
                Log.d("dogoing", "\u6536\u5230\u4e86\u63a8\u9001\u900f\u4f20\u8fc7\u6765\u7684\u6d88\u606f");
            }
        }
    }
}
