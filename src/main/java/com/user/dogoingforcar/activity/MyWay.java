/*
 * Lists the user's saved routes, each a map of strings, and lets the user add, edit or delete
 * them. getDate fetches all routes with one GET. initData parses them into list and binds a
 * SimpleAdapter that shows the start and arrival texts. Tapping a row opens the route editor with
 * that route's fields, and the title bar button opens it empty; both use request code 0, so a
 * RESULT_OK from the editor reloads the list. Long-pressing a row asks for confirmation, stores
 * the row in index and calls deleteItem, which removes the row locally once the server confirms.
 */
package com.user.dogoingforcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.user.dogoingforcar.R;
import com.user.dogoingforcar.constant.ConstantUtil;
import com.user.dogoingforcar.entity.WayEntity;
import com.user.dogoingforcar.internet.VolleyHelper;
import com.user.dogoingforcar.internet.VolleyListener;
import com.user.dogoingforcar.jpush.ExampleUtil;
import com.user.dogoingforcar.utils.ShowNoData;
import com.user.dogoingforcar.views.CircleDialog;
import com.user.dogoingforcar.views.SelfDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyWay extends BaseActivity {
    public static final String TAG = "MyWay";
    public static final String DELETE_TAG = "delete_my_way";
    /**
     * The row handlers read Id, Starting, StartingShow, Arrival and ArrivalShow from each map by
     * key.
     */
    List<Map<String, String>> list;//路线数据
    SimpleAdapter adapter;
    PullToRefreshListView expandListView;
    ListView lv;
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    int page = 1;
    int pageSize = 20;
    int listSizeOld = 0;
    /**
     * Set only after the delete is confirmed, and read by deleteItem both for the request URL and
     * for the local removal.
     */
    private int index = 0;//长按删除是记录position

    //点击路线进入编辑
    AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(MyWay.this, WaySet.class);
            intent.putExtra("isEdit", true);
            // List view positions are one ahead of list indexes, so position 1 maps to list entry
            // 0.
            intent.putExtra("Id", list.get(position - 1).get("Id"));
            intent.putExtra("Arrival", list.get(position - 1).get("Arrival"));
            intent.putExtra("ArrivalShow", list.get(position - 1).get("ArrivalShow"));
            intent.putExtra("Starting", list.get(position - 1).get("Starting"));
            intent.putExtra("StartingShow", list.get(position - 1).get("StartingShow"));
            startActivityForResult(intent, 0);
        }
    };
    //长按
    AdapterView.OnItemLongClickListener itemLongClick = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Same offset as the click handler. It is captured as final so the dialog's listener
            // can use it after this method returns.
            final int finalPostion = position - 1;
            SelfDialog.getInstance().show(MyWay.this, "确定删除当前路线？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelfDialog.getInstance().dismiss();
                    index = finalPostion;
                    deleteItem();
                }
            });
            // Returning true consumes the long press, so the item click does not also open the
            // editor.
            return true;
        }
    };


    //刷新
    PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            page = 1;
            isRefresh = true;
            getDate();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // This handler only moves page and the flag; it makes no request.
            page++;
            isLoadMore = true;
        }
    };
    //点击添加路线
    View.OnClickListener rightClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivityForResult(new Intent(MyWay.this, WaySet.class), 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_my_way, getString(R.string.my_way), R.drawable.add_icon, rightClick);
        init();
    }

    private void init() {
        expandListView = (PullToRefreshListView) findViewById(R.id.my_listview);
        // Only pull-down is enabled, and each pull reloads the whole route list.
        expandListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        expandListView.setOnRefreshListener(refreshListener);
        lv = expandListView.getRefreshableView();
        lv.setOnItemLongClickListener(itemLongClick);
        lv.setOnItemClickListener(itemClick);
        getDate();
    }

    /**
     * 获取我的路线
     */
    private void getDate() {
        // The blocking dialog is shown only for the first load; a pull-down shows the list's own
        // indicator instead.
        if (!isRefresh && !isLoadMore) {
            CircleDialog.getInstance().showDialog(this, getString(R.string.loading), true);
        }
        VolleyHelper.get(TAG, ConstantUtil.GET_MY_WAY, new VolleyListener(this) {
            @Override
            public void success(String dateTime, String json) {
                expandListView.onRefreshComplete();
                CircleDialog.getInstance().dismiss();
                // A refresh or a first load starts an empty list before parsing, so the reply
                // replaces the routes instead of being appended to them.
                if (isRefresh) {
                    list = new ArrayList<>();
                }
                if (!isRefresh && !isLoadMore) {
                    list = new ArrayList<>();
                }
                initData(json);
                //判断是否显示没有数据
                ShowNoData.show(findViewById(R.id.no_data), list);
            }

            @Override
            public void error(String error) {
                expandListView.onRefreshComplete();
                CircleDialog.getInstance().dismiss();

                // The no-data check uses the list from the last success, which is null before any
                // load has succeeded.
                ShowNoData.show(findViewById(R.id.no_data), list);
                if (error == null) {
                    error = "服务器连接失败！";
                }
                SelfDialog.getInstance().show(MyWay.this, error + "请重试！", retryClick);

            }
        });

    }

    private void initData(String response) {
        listSizeOld = list.size();
        list = WayEntity.StringToList(response, list);
        // Example: 5 routes before and 5 after with isLoadMore set shows the "no more" toast.
        // After a pull-down, list starts empty, isLoadMore is false, and the else branch rebinds.
        if (listSizeOld == list.size() && isLoadMore) {//没有更多数据
            ExampleUtil.showToast("没有更多", MyWay.this);
        } else if (isLoadMore) {//加载更多数据
            adapter.notifyDataSetChanged();
            isLoadMore = false;
        } else {
            isRefresh = false;
            // SimpleAdapter copies StartingShow into tv_start_add and ArrivalShow into tv_end_add
            // for each map.
            adapter = new SimpleAdapter(this, list, R.layout.item_my_way_list,
                    new String[]{"StartingShow", "ArrivalShow"},
                    new int[]{R.id.tv_start_add, R.id.tv_end_add});
            lv.setAdapter(adapter);
        }
    }

    View.OnClickListener retryClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SelfDialog.getInstance().dismiss();
            getDate();
        }
    };

    /**
     * 删除路线
     */
    private void deleteItem() {
        // The route Id is put into the DELETE_MY_WAY format string. index must still point at the
        // same row when the reply arrives, because the success callback removes by index.
        VolleyHelper.getWithCircle(DELETE_TAG, String.format(ConstantUtil.DELETE_MY_WAY, list.get(index).get("Id")), new VolleyListener(this) {
            @Override
            public void success(String dateTime, String json) {
                // The row is removed locally instead of reloading; notifying the adapter redraws
                // the list without it.
                list.remove(index);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void error(String error) {
                ExampleUtil.showToast(error, context);
            }
        }, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 0, sent by the add and edit launches, and RESULT_OK
        // trigger a reload; cancelling leaves the list as is.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            getDate();
        }
    }

}
