/*
 * Shows the user's bank card, fetched on creation and again whenever a launched screen returns
 * RESULT_OK. The reply is parsed into a single entity, so list holds at most one card. That list
 * is bound to a new adapter together with the isUnbunding flag read from the launching intent. The
 * title bar's left button closes the screen and its right button opens the add-card flow with
 * request code 1.
 */
package com.user.dogoingforcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.user.dogoingforcar.R;
import com.user.dogoingforcar.adapter.MyBankAdapter;
import com.user.dogoingforcar.constant.ConstantUtil;
import com.user.dogoingforcar.entity.BankInfoEntitiy;
import com.user.dogoingforcar.internet.VolleyHelper;
import com.user.dogoingforcar.internet.VolleyListener;
import com.user.dogoingforcar.jpush.ExampleUtil;
import com.user.dogoingforcar.utils.ShowNoData;

import java.util.ArrayList;
import java.util.List;

/* 我的银行卡*/
public class MyBank extends BaseActivity {
    public static final String TAG = "MyBank";
    MyBankAdapter adaper;
    List<BankInfoEntitiy> list;
    PullToRefreshListView expandListView;
    ListView lv;
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    int page = 1;
    int pageSize = 20;
    /**
     * Read from the "isUnbunding" intent extra in init, defaulting to false, and passed to each
     * adapter this screen creates.
     */
    private boolean isUnbunding = false;
    //下拉刷新上拉加载
    PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            page = 1;
            MyBank.this.isRefresh = true;

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            page++;
            MyBank.this.isLoadMore = true;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_my_bank, getString(R.string.my_bank), R.drawable.add_icon, leftClick, rightClick);
        init();
    }

    private void init() {
        expandListView = (PullToRefreshListView) findViewById(R.id.my_listview);
        // Pull gestures are turned off, so the list does not trigger the refresh listener.
        expandListView.setMode(PullToRefreshBase.Mode.DISABLED);
        expandListView.setOnRefreshListener(refreshListener);
        lv = expandListView.getRefreshableView();
        isUnbunding = getIntent().getBooleanExtra("isUnbunding", false);
        getData();
    }

    View.OnClickListener rightClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivityForResult(new Intent(MyBank.this, AddBankFirst.class), 1);
        }
    };

    View.OnClickListener leftClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MyBank.this.finish();
        }
    };

    private void getData() {
        VolleyHelper.getWithCircle(TAG, ConstantUtil.GET_BANK_INFO, new VolleyListener(this) {
            @Override
            public void success(String dateTime, String json) {
                // A fresh list is made on every success. A card is added only if the parsed entity
                // exists and its BankCard field is not empty; otherwise the empty list drives the
                // no-data view.
                list = new ArrayList<>();
                BankInfoEntitiy entity = BankInfoEntitiy.StringToEntity(json);
                if (entity != null) {
                    if (!ExampleUtil.isEmpty(entity.BankCard)) {
                        list.add(entity);
                        adaper = new MyBankAdapter(list, context, isUnbunding);
                        lv.setAdapter(adaper);
                    }
                }
                //判断是否显示没有数据
                ShowNoData.show(findViewById(R.id.no_data), list);

            }

            @Override
            public void error(String error) {
                // list is not touched here, so the no-data check gets the list from the last
                // successful load, or null if none has succeeded.
                ExampleUtil.showToast(error, context);
                //判断是否显示没有数据
                ShowNoData.show(findViewById(R.id.no_data), list);

            }
        }, false);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; any launched screen returning RESULT_OK triggers a
        // reload.
        if (resultCode == RESULT_OK) {
            getData();
        }
    }

}
