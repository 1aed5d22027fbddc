/*
 * Hosts the home screen's four tabs as fragments in one container, with icon and label arrays
 * whose indices match the fragment array (0 goods, 1 transport orders, 2 my offers, 3 discover).
 * onCreate registers the activity with ExitApplication. init then colours the title bar by the
 * isTest preference, picks the first tab from intent extras, fetches the unread-message flag and
 * creates an Update with this activity. Every tab change goes through setShow. The transport and
 * offer tabs switch only when the listener passed to ApplicationHelp.logingAndAuthConfig calls
 * authTrue. Results from started activities are forwarded to the transport-order or goods
 * fragment.
 */
package com.user.dogoingforcar.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.user.dogoingforcar.R;
import com.user.dogoingforcar.application.ApplicationHelp;
import com.user.dogoingforcar.application.ExitApplication;
import com.user.dogoingforcar.application.GetIsAuthListener;
import com.user.dogoingforcar.constant.ConstantUtil;
import com.user.dogoingforcar.fragment.Discover;
import com.user.dogoingforcar.fragment.Goods;
import com.user.dogoingforcar.fragment.TransportOrder;
import com.user.dogoingforcar.internet.VolleyHelper;
import com.user.dogoingforcar.internet.VolleyListener;
import com.user.dogoingforcar.utils.PreferencesUtil;
import com.user.dogoingforcar.utils.Update;
import com.user.dogoingforcar.views.SelfDialog;

/**
 *
 * 首页四个标签的宿主Activity
 */
public class HomePage extends FragmentActivity {


    private LinearLayout leftLl;

    private RelativeLayout rightLl;

    private TextView titleTv;

    /**
     * True only between onResume and onPause of this activity.
     */
    public static boolean isForeground = false;

    /**
     * Target tab of the latest setShow call. currentTabIndex holds the tab now shown and starts at
     * 0, which matches the goods fragment that init adds by default.
     */
    private int index;

    private int currentTabIndex;

    /**
     * 四个标签显示的fragment
     */
    private Fragment[] fragments;

    public ImageView[] mImg;

    public TextView[] mTv;

    public static Context context;

    /**
     * Created and registered in registerMessageReceiver during onCreate and unregistered in
     * onDestroy, so those two calls must stay paired.
     */
    private MessageReceiver mMessageReceiver;

    // 初始化四个Fragment
    Goods goods = new Goods();
    Discover discover = new Discover();
    MyOffer myOffer = new MyOffer();
    TransportOrder transportOrder = new TransportOrder();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page);
        ExitApplication.getInstance().addActivity(this);
        init();
        registerMessageReceiver();
    }

    private void init() {

        // The isTest preference is set by the test entry on the login screen; here it only turns
        // the title bar red.
        if (PreferencesUtil.getBoolean("isTest", false)) {
            findViewById(R.id.layout_title).setBackgroundColor(getResources().getColor(R.color.red));
        } else {
            findViewById(R.id.layout_title).setBackgroundColor(getResources().getColor(R.color.main_color));
        }
        context = this;
        // This order fixes the tab indices: position n of fragments, mTv and mImg must all mean
        // the same tab, because setShow indexes all three with one number.
        fragments = new Fragment[]{goods, transportOrder, myOffer, discover};

        mTv = new TextView[4];
        mImg = new ImageView[4];

        mTv[0] = (TextView) findViewById(R.id.tv_goods);
        mTv[1] = (TextView) findViewById(R.id.tv_transport_order);
        mTv[2] = (TextView) findViewById(R.id.tv_my_price);
        mTv[3] = (TextView) findViewById(R.id.tv_discover);

        mImg[0] = (ImageView) findViewById(R.id.img_goods);
        mImg[1] = (ImageView) findViewById(R.id.img_transport_order);
        mImg[2] = (ImageView) findViewById(R.id.img_my_price);
        mImg[3] = (ImageView) findViewById(R.id.img_discover);

        rightLl = (RelativeLayout) findViewById(R.id.ll_right);

        titleTv = (TextView) findViewById(R.id.text_title);

        rightLl.setOnClickListener(rightClick);

        leftLl = (LinearLayout) findViewById(R.id.ll_left);

        leftLl.setOnClickListener(leftClick);

        // 传入isTransport时显示运输单
        if (getIntent().getBooleanExtra("isTransport", false)) {

            // Starting on tab 1 or 2 from an intent extra calls setShow directly, without the
            // login-and-auth check that onTabClicked applies to those tabs.
            setShow(1);
            titleTv.setText(getString(R.string.transport_order));
        } else if (getIntent().getBooleanExtra("isMyOffer", false)) {// 传入isMyOffer时显示我的报价
            setShow(2);
            titleTv.setText(getString(R.string.my_offer));
        } else {
            // 添加显示第一个fragment
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container,
                            goods).show(goods).commit();

            // Only this default path selects tab 0 by hand; currentTabIndex is already 0, so the
            // next setShow hides goods first.
            mImg[0].setSelected(true);
            mTv[0].setSelected(true);
            titleTv.setText(getString(R.string.goods));
        }

        setPushStatus();

        // 检查是否有新版本
        new Update(this, false);


    }


    /**
     * button点击事件
     *
     * @param view
     */
    public void onTabClicked(View view) {

        switch (view.getId()) {

            case R.id.rl_goods:
                setShow(0);
                titleTv.setText(getString(R.string.goods));
                break;

            case R.id.rl_transport_order:

                // The switch and title change sit inside authTrue, so setShow runs only when the
                // listener's authTrue is called.
                ApplicationHelp.logingAndAuthConfig(this,
                        new GetIsAuthListener(this) {

                            @Override
                            public void authTrue() {

                                setShow(1);
                                titleTv.setText(getString(R.string.transport_order));
                            }
                        });

                break;

            case R.id.rl_my_price:

                ApplicationHelp.logingAndAuthConfig(this,
                        new GetIsAuthListener(this) {

                            @Override
                            public void authTrue() {
                                setShow(2);
                                titleTv.setText(getString(R.string.my_offer));
                            }
                        });

                break;

            case R.id.rl_discover:
                setShow(3);
                titleTv.setText(getString(R.string.discover));
                break;

            default:
                break;
        }

    }

    /**
     * Switches tabs in one fragment transaction: it hides the current fragment, adds the target on
     * first use, shows it, and moves the selected state of the icon and label. For example, going
     * from 0 to 3 hides goods, adds discover if it is new, shows it, and sets currentTabIndex to
     * 3. If position equals the current tab, no transaction runs but the selection is set again.
     * Every call also refreshes the unread-message flag.
     */
    public void setShow(int position) {
        setPushStatus();
        index = position;
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager()
                    .beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            // A fragment is added only if it is not already attached, because adding an
            // already-added fragment throws.
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment_container, fragments[index]);
            }
            trx.show(fragments[index]).commit();
        }
        mImg[currentTabIndex].setSelected(false);
        mTv[currentTabIndex].setSelected(false);
        mImg[index].setSelected(true);
        mTv[index].setSelected(true);
        // Must be updated last, because the lines above use the old value to clear the previous
        // tab.
        currentTabIndex = index;
    }





    private long  exitTime = 0;
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        boolean ret = false;
        // Only the first down event of a back press is handled here; key repeats and other events
        // go to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Press back twice to leave. A press more than 2000 ms after the last one only shows
            // the hint and restarts the window; with exitTime at 0, the first press always does
            // this. A press within the window, say 1500 ms later, opens the launcher home screen,
            // which leaves this activity in the background instead of finishing it.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), getString(R.string.click_again_exit), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
            }
        } else {
            ret = super.dispatchKeyEvent(event);
        }
        // For a handled back press, ret stays false and super is never called, so the default back
        // behaviour does not run.
        return ret;
    }

    /**
     * If the isLogin preference is true, this hides the tip view and opens the message center;
     * otherwise it shows a dialog that leads to Login.
     */
    View.OnClickListener  rightClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PreferencesUtil.getBoolean("isLogin", false)) {
                findViewById(R.id.tip_view).setVisibility(View.GONE);
                startActivity(new Intent(HomePage.this, MessageCenter.class));
            } else {
                SelfDialog.getInstance().show(HomePage.this, "请先登录", "去登录", "取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SelfDialog.getInstance().dismiss();
                                startActivity(new Intent(HomePage.this, Login.class));
                            }
                        });
            }
        }
    };

    View.OnClickListener leftClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(HomePage.this, UserCenter.class));
        }
    };


    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
        registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }


    // 设置消息状态
    private void setPushStatus() {

        // Asks the server whether there are unread messages. The body is parsed with
        // Boolean.parseBoolean, so only "true" (in any letter case) shows the tip view; any other
        // body, or an error, hides it.
        VolleyHelper.get("get_message_status", ConstantUtil.GET_MESG_STATUS,
                new VolleyListener(this) {

                    @Override
                    public void success(String dateTime, String json) {
                        boolean isHasMsg = Boolean.parseBoolean(json);
                        if (isHasMsg) {
                            findViewById(R.id.tip_view).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.tip_view).setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void error(String error) {
                        findViewById(R.id.tip_view).setVisibility(View.GONE);
                    }
                });
    }

    private void setCostomMsg(String msg){
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
        JPushInterface.onResume(this);
        // The analytics page name is the activity title, so the onPageStart here and the onPageEnd
        // in onPause report the same key.
        MobclickAgent.onPageStart(getTitle().toString());
        MobclickAgent.onResume(this);



    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
        MobclickAgent.onPageEnd(getTitle().toString());
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The routing key comes from the result intent's requestCodeIntent extra, not from
        // requestCode; a missing intent or extra gives 0.
        int requestCodeIntent = 0;
        if (data != null) {
            requestCodeIntent = data.getIntExtra("requestCodeIntent", 0);
            Log.d("dogoing", "返回了" + requestCode + data.getIntExtra("requestCodeIntent", 0));
        }
        // Only RESULT_OK results are forwarded, each with its original requestCode. A
        // requestCodeIntent of 11 goes to the transport-order fragment; anything else, including
        // 0, goes to goods.
        if (resultCode == RESULT_OK) {
            switch (requestCodeIntent) {
                case 11:
                    transportOrder.onActivityResult(requestCode, resultCode, data);
                    break;

                default:
                    goods.onActivityResult(requestCode, resultCode, data);
                    break;
            }

        }
    }
}
