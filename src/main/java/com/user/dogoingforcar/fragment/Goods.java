/*
 * Shows a paged, pull-to-refresh list of freight orders fetched from the server, filtered by an
 * optional start and end region chosen from two dropdowns or the SelectCity screen, and lets the
 * driver send a price offer on an order. A separate listening mode stops paging, polls every 60
 * seconds for one new order and reads it aloud through the SpeechSynthesizer. Fetches share the
 * fields list, page, isRefresh and isLoadMore: getDate sends the request and initData either
 * replaces or extends list, then rebuilds or refreshes the GoodsNewsAdapter. Whether any loaded
 * order has DriverOrderType 1 is kept in isHasOffer and mirrored into the static
 * GoodsNewsAdapter.isHasOffer. Pushed broadcasts trigger a plain reload unless listening mode is
 * on.
 */
package com.user.dogoingforcar.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.user.dogoingforcar.R;
import com.user.dogoingforcar.activity.GoodsDetails;
import com.user.dogoingforcar.activity.SelectCity;
import com.user.dogoingforcar.adapter.AbstractSpinerAdapter;
import com.user.dogoingforcar.adapter.GoodsNewsAdapter;
import com.user.dogoingforcar.application.ApplicationHelp;
import com.user.dogoingforcar.application.DoGoingForCarApplication;
import com.user.dogoingforcar.application.GetIsAuthListener;
import com.user.dogoingforcar.constant.ConstantUtil;
import com.user.dogoingforcar.entity.OrderInfo;
import com.user.dogoingforcar.entity.WayEntity;
import com.user.dogoingforcar.internet.VolleyHelper;
import com.user.dogoingforcar.internet.VolleyListener;
import com.user.dogoingforcar.jpush.ExampleUtil;
import com.user.dogoingforcar.utils.DateUtils;
import com.user.dogoingforcar.utils.PreferencesUtil;
import com.user.dogoingforcar.utils.ShowNoData;
import com.user.dogoingforcar.views.CircleDialog;
import com.user.dogoingforcar.views.SelfDialog;
import com.user.dogoingforcar.views.SendOffer;
import com.user.dogoingforcar.views.SpinerPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment runs in one of two modes, switched by palyBtn: normal browsing, where the filter
 * bar and both pull directions are active, and listening, where isListener is true and the
 * runnable polls on handler.
 */
public class Goods extends StatedFragment {

    private View view;

    /**
     * Pull-to-refresh list that wraps lv; its mode is BOTH in normal browsing and DISABLED while
     * listening.
     */
    PullToRefreshListView expandListView;

    /**
     * Request codes passed to startActivityForResult so onActivityResult knows whether the chosen
     * city fills the start region or the end region.
     */
    final public static int SEND_ADD_REQUEST_CODE = 0;
    final public static int GET_ADD_REQUEST_CODE = 1;

    private LinearLayout selectWayLl;// 发送订单条件栏目
    private TextView startAddTv, endAddTv;
    private RelativeLayout startAddRl, endAddRl;
    private LinearLayout loadingBarLl;
    private ProgressBar loadingBar;
    private LinearLayout listenerOrderLl;

    GoodsNewsAdapter adapter;

    private RadioGroup mRadioGroup;

    private SpinerPopWindow mStartAddList, mEndAddList;

    /**
     * Shared by both dropdowns: index 0 is the entry that opens SelectCity, index 1 is the
     * nationwide entry with a null code, and any later entries are the driver's own routes added
     * by getMyWay.
     */
    List<Map<String, String>> wayList;

    /**
     * Preferences file read by setParam for the speech speed, pitch, volume and stream type.
     */
    private SharedPreferences mSharedPreferences;

    private SpeechSynthesizer mTts;

    // 缓冲进度
    private int mPercentForBuffering = 0;
    // 播放进度
    private int mPercentForPlaying = 0;

    /**
     * Static, so other classes can read it without a fragment reference; onResume sets it and
     * onPause clears it.
     */
    public static boolean isForeground = false;

    /**
     * Stays null until the first successful load or until listening starts; a plain load or
     * pull-down replaces it, while load-more appends to it.
     */
    private ArrayList<OrderInfo> list;
    /**
     * Request tags; LISTEN_GOODS is also the tag onDestroy passes to
     * DoGoingForCarApplication.removeRequest.
     */
    private static final String LISTEN_GOODS = "listen_goods";
    private static final String SEND_OFFER = "send_offer";
    private static final String GET_WAY = "get_my_way";
    private static final String GET_GOODS = "get_goods";

    /**
     * Both false means a plain load that starts again from page 1; pull-down sets isRefresh,
     * pull-up sets isLoadMore, and initData clears them once the response is handled.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;

    /**
     * One-based page number sent as CurrentPage; pageSize is sent as PageSize on every fetch.
     */
    int page = 1;
    int pageSize = 20;
    /**
     * Row index of the order whose offer button was pressed, read from the button's tag and later
     * used by okClickListener and sendOffer.
     */
    private int clickPostion = 0;

    /**
     * Region codes sent as ShipperRegion and ConsigneeRegion; null or empty leaves that side
     * unfiltered.
     */
    private String startAddCode = null;
    private String endAddCode = null;

    ListView lv;
    /**
     * Size of list before a response is merged, so initData can see whether a load-more page added
     * anything.
     */
    int listSizeOld = 0;
    /**
     * Screen width, given to both dropdowns so each opens as wide as the display.
     */
    private int width = 0;

    /**
     * True only while listening mode is on; the push receiver checks it and skips reloading.
     */
    private boolean isListener = false;
    /**
     * Set when a loaded order has DriverOrderType 1; it blocks the listening toggle and is passed
     * to GoodsDetails.
     */
    private boolean isHasOffer = false;

    private MessageReceiver mMessageReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_goods, container, false);

        init();

        // The receiver is registered only while mMessageReceiver is null, so recreating the view
        // does not register a second receiver; onDestroy unregisters it.
        if (mMessageReceiver == null) registerMessageReceiver();

        return view;
    }

    private ImageView muteBtn;
    private ImageView palyBtn;

    AudioManager mAudioManager;

    /**
     * 初始化控件
     */
    private void init() {

        // Reads the display width once for sizing the dropdown popups.
        WindowManager wm = (WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE);

        width = wm.getDefaultDisplay().getWidth();
        mAudioManager = (AudioManager) getActivity().getSystemService(
                Context.AUDIO_SERVICE);
        muteBtn = (ImageView) view.findViewById(R.id.btn_mute);
        palyBtn = (ImageView) view.findViewById(R.id.btn_play);
        // The synthesizer reports setup failure through mTtsInitListener, which shows the error
        // code in a toast.
        mTts = SpeechSynthesizer.createSynthesizer(getActivity(), mTtsInitListener);
        mSharedPreferences = getActivity().getSharedPreferences("ise_settings", Context.MODE_PRIVATE);

        palyBtn.setOnClickListener(playClick);
        muteBtn.setOnClickListener(muteClick);

        expandListView = (PullToRefreshListView) view
                .findViewById(R.id.my_listview);
        // BOTH enables pull-down (refresh page 1) and pull-up (next page) through refreshListener.
        expandListView.setMode(PullToRefreshBase.Mode.BOTH);
        expandListView.setOnRefreshListener(refreshListener);

        // Item clicks come from the inner ListView, not the pull-to-refresh wrapper.
        lv = expandListView.getRefreshableView();
        startAddTv = (TextView) view.findViewById(R.id.tv_start_add);
        endAddTv = (TextView) view.findViewById(R.id.tv_end_add);
        startAddRl = (RelativeLayout) view.findViewById(R.id.rrl_start_add);
        endAddRl = (RelativeLayout) view.findViewById(R.id.rl_end_add);
        selectWayLl = (LinearLayout) view.findViewById(R.id.ll_select_way);
        loadingBarLl = (LinearLayout) view.findViewById(R.id.ll_loading_bar);
        loadingBar = (ProgressBar) view.findViewById(R.id.loading_bar);
        listenerOrderLl = (LinearLayout) view
                .findViewById(R.id.ll_listent_order);

        // wayList must hold its two default entries before either dropdown is filled from it.
        setWayMapDefault();

        mStartAddList = new SpinerPopWindow(getActivity());
        mStartAddList.refreshData(wayList, 0);
        mStartAddList
                .setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
                    public void onItemClick(int pos) {
                        // Picking "选择其他城市" opens the city picker; its result comes back through
                        // onActivityResult with SEND_ADD_REQUEST_CODE.
                        if (pos == 0) {
                            Intent intent = new Intent(getActivity(),
                                    SelectCity.class);

                            startActivityForResult(intent, SEND_ADD_REQUEST_CODE);
                        } else {
                            // For position 1, "全国", the code is null, so getDate sends no
                            // ShipperRegion and the list covers the whole country.
                            startAddTv.setText(wayList.get(pos).get("address"));
                            startAddCode = wayList.get(pos).get("address_code");

                            // Both flags are false here, so getDate resets page to 1 and shows the
                            // loading dialog.
                            getDate();
                        }
                    }
                });

        // Same wiring as the start dropdown, but results land in endAddCode and endAddTv and the
        // picker uses GET_ADD_REQUEST_CODE.
        mEndAddList = new SpinerPopWindow(getActivity());
        mEndAddList.refreshData(wayList, 0);
        mEndAddList
                .setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
                    public void onItemClick(int pos) {
                        if (pos == 0) {
                            Intent intent = new Intent(getActivity(),
                                    SelectCity.class);

                            startActivityForResult(intent, GET_ADD_REQUEST_CODE);
                        } else {
                            endAddTv.setText(wayList.get(pos).get("address"));
                            endAddCode = wayList.get(pos).get("address_code");

                            getDate();
                        }
                    }
                });

        startAddRl.setOnClickListener(startAddRlClick);
        endAddRl.setOnClickListener(endAddRlClick);

        lv.setOnItemClickListener(itemClick);

        // First load runs with both flags false, so it requests page 1 under the loading dialog.
        getDate();

        // The route list is only fetched for a logged-in user; otherwise the dropdowns keep only
        // the two default entries.
        if (PreferencesUtil.getBoolean("isLogin", false)) {
            getMyWay();
        }

        setListenerView();
    }

    /**
     * Hides the listening bar and the filter bar for drivers flagged isLandingMatch; it is called
     * from init and at the start of every getDate, and it never makes them visible again itself.
     */
    private void setListenerView() {
        if (PreferencesUtil.getBoolean("isLandingMatch", false)) {
            listenerOrderLl.setVisibility(View.GONE);
            selectWayLl.setVisibility(View.GONE);

            // list may still be null here if no load has finished yet.
            ShowNoData.show(view.findViewById(R.id.no_data), list);
        }
    }

    AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position,
                                long id) {
            // Row positions include the list's header row, so position 1 maps to list index 0.
            final int index = position - 1;

            // The details screen is opened only from authTrue, i.e. after ApplicationHelp's login
            // and authorization check calls back.
            ApplicationHelp.logingAndAuthConfig(getActivity(),
                    new GetIsAuthListener(getActivity()) {
                        @Override
                        public void authTrue() {
                            Intent intent = new Intent(getActivity(),
                                    GoodsDetails.class);
                            intent.putExtra("OrderId", list.get(index).OrderId);
                            // Tells the details screen whether the loaded orders contained one
                            // with DriverOrderType 1.
                            intent.putExtra("isHasOffer", isHasOffer);
                            getActivity().startActivity(intent);
                        }
                    }
            );

        }
    };

    View.OnClickListener startAddRlClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Width is reset on each open so the popup spans the screen width read in init.
            mStartAddList.setWidth(width);
            mStartAddList.showAsDropDown(v);
        }
    };

    View.OnClickListener endAddRlClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mEndAddList.setWidth(width);
            mEndAddList.showAsDropDown(v);
        }
    };

    /**
     * Handed to GoodsNewsAdapter for each row's offer button; the button's tag must be an Integer
     * row index or the cast fails.
     */
    View.OnClickListener sendOfferClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            ApplicationHelp.logingAndAuthConfig(getActivity(),
                    new GetIsAuthListener(getActivity()) {
                        @Override
                        public void authTrue() {
                            // The index is stored only inside authTrue, so a failed check leaves
                            // clickPostion unchanged.
                            clickPostion = (Integer) v.getTag();
                            SendOffer.getInstance().show(getActivity(),
                                    list.get(clickPostion),
                                    okClickListener);
                        }
                    }
            );

        }
    };

    /**
     * Validates the typed offer before sending: it must be non-empty, parse as a number and be
     * above zero, and when the order has a LowPrice above zero it may not exceed it; for example
     * with LowPrice 800, 900 is rejected while 800 or 750 passes, and with LowPrice 0 any positive
     * price passes.
     */
    View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String priceStr =
                    SendOffer.getInstance().yourOfferEd.getText().toString();


            if (ExampleUtil.isEmpty(priceStr)) {
                ExampleUtil.showToast("报价不能为空", getActivity());
                return;
            }

            double price;
            try {
                price = Double.parseDouble(priceStr);
            } catch (NumberFormatException e) {
                ExampleUtil.showToast("请输入正确的报价", getActivity());
                return;
            }

            if (price <= 0) {
                ExampleUtil.showToast("出价价格不能小于0", getActivity());
                return;
            }

            if (list.get(clickPostion).LowPrice > 0) {
                if (price > list.get(clickPostion).LowPrice) {
                    ExampleUtil.showToast("出价价格不能大于当前最低价", getActivity());
                    return;
                }
            }

            // The dialog closes only after every check passed; on a rejected value it stays open
            // so the driver can correct it.
            SendOffer.getInstance().dismiss();

            // The typed text is sent, not the parsed double, so the server receives exactly what
            // was entered.
            sendOffer(priceStr);
        }
    };
    /**
     * Used as the retry button of the error dialog shown by getDate; it reloads from page 1.
     */
    View.OnClickListener retryClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SelfDialog.getInstance().dismiss();
            getDate();
        }
    };

    PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {

            // Pull-down resets to page 1 and marks a refresh, so getDate skips the loading dialog
            // and the success path replaces list.
            page = 1;
            isRefresh = true;
            isLoadMore = false;
            getDate();

            // Also refreshes the driver's routes so both dropdowns pick up changes.
            if (PreferencesUtil.getBoolean("isLogin", false)) {
                getMyWay();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Before a first page has loaded (list still null) this loads page 1 instead.
            page = list == null ? 1 : page + 1;
            // With no list yet this stays false, so the first page is handled like a plain load
            // and builds the adapter.
            isLoadMore = list != null;
            getDate();
        }

    };

    /**
     * Posts the offer under SEND_OFFER with the selected order's id; on success it leaves
     * listening mode if it was on, then reloads page 1 so the list shows the new bid state.
     */
    private void sendOffer(String price) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("OrderId", list.get(clickPostion).OrderId);
        map.put("BiddingAmount", price);

        VolleyHelper.postWithCircle(SEND_OFFER, ConstantUtil.SEND_OFFER, map,
                new VolleyListener(getActivity()) {
                    @Override
                    public void success(String dateTime, String json) {
                        ExampleUtil.showToast("报价成功", context);

                        // Same shutdown steps as turning off the play button: stop speech, cancel
                        // the pending poll, restore the filter bar and pull modes, clear
                        // isListener.
                        if (palyBtn.isSelected()) {
                            mTts.stopSpeaking();
                            handler.removeCallbacks(runnable);
                            palyBtn.setSelected(false);
                            selectWayLl.setVisibility(View.VISIBLE);
                            expandListView.setMode(PullToRefreshBase.Mode.BOTH);
                            isListener = false;
                        }

                        getDate();
                    }

                    @Override
                    public void error(String error) {
                        ExampleUtil.showToast(error, context);

                        // On failure the list is kept as it was; only the empty-state view is
                        // re-evaluated.
                        ShowNoData.show(view.findViewById(R.id.no_data), list);
                    }
                }, false);
    }

    /**
     * Fetches one page of orders for the device location plus the optional region filters; the
     * flags decide whether the dialog shows and whether the response replaces or extends list.
     */
    private void getDate() {
        setListenerView();

        // A plain load (filter change, retry, push, after an offer) starts again from page 1.
        if (!isRefresh && !isLoadMore) {
            page = 1;
        }

        HashMap<String, Object> map = new HashMap<String, Object>();
        // Location comes from the application-wide locationEntity at the moment of the call.
        map.put("Longitude", DoGoingForCarApplication.locationEntity.lontitude);
        map.put("Latitude", DoGoingForCarApplication.locationEntity.latitude);

        if (!ExampleUtil.isEmpty(startAddCode)) {
            map.put("ShipperRegion", startAddCode);
        }

        if (!ExampleUtil.isEmpty(endAddCode)) {
            map.put("ConsigneeRegion", endAddCode);
        }

        // Paging values are sent as strings, e.g. page 3 with pageSize 20 sends CurrentPage "3"
        // and PageSize "20".
        map.put("PageSize", "" + pageSize);
        map.put("CurrentPage", "" + page);

        // Pull gestures skip this dialog; only plain loads show it.
        if (!isRefresh && !isLoadMore)
            CircleDialog.getInstance().showDialog(getActivity(),
                    getActivity().getString(R.string.loading), true);

        VolleyHelper.post(GET_GOODS, ConstantUtil.GET_GOODS, map,
                new VolleyListener(getActivity()) {
                    @Override
                    public void success(String dateTime, String json) {
                        // Ends the pull animation whichever gesture started the fetch.
                        expandListView.onRefreshComplete();
                        // Cleared before initData, which sets it again if a returned order has
                        // DriverOrderType 1.
                        isHasOffer = false;


                        CircleDialog.getInstance().dismiss();

                        // Refresh and plain loads start from an empty list; load-more keeps the
                        // existing one so initData can append, e.g. 20 orders already shown plus
                        // page 2 gives 40.
                        if (isRefresh) {
                            list = new ArrayList<>();
                        }

                        if (!isRefresh && !isLoadMore) {
                            list = new ArrayList<>();
                        }

                        initData(json, dateTime);

                        ShowNoData.show(view.findViewById(R.id.no_data), list);
                    }

                    @Override
                    public void error(String error) {
                        expandListView.onRefreshComplete();
                        CircleDialog.getInstance().dismiss();

                        // list may be null after a failed first load; ShowNoData receives it as
                        // is.
                        ShowNoData.show(view.findViewById(R.id.no_data), list);

                        // A null message becomes a generic connection-failure text before the
                        // retry dialog appends its prompt.
                        if (error == null) {
                            error = "服务器连接失败！";
                        }

                        SelfDialog.getInstance().show(getActivity(), error + "请重试！",
                                retryClick);

                    }
                });
    }

    /**
     * 初始化数据源
     *
     * @param data
     * @param date
     */
    private void initDataForListener(String data, String date) {
        // Listening mode shows only the latest polled order, so the list is emptied and redrawn
        // before the new entry is added.
        list.clear();
        adapter.notifyDataSetChanged();
        ShowNoData.show(view.findViewById(R.id.no_data), list);


        // Each poll response is parsed as a single order, so after this step list has exactly one
        // element.
        list.add(OrderInfo.StringToEntity(data));

        adapter.notifyDataSetChanged();

        for (int i = 0; i < list.size(); i++) {

            // An order with DriverOrderType 1 marks an active bid: both flags go true, speech
            // stops and the loop ends.
            if (list.get(i).DriverOrderType == 1) {
                GoodsNewsAdapter.isHasOffer = true;
                isHasOffer = true;

                mTts.stopSpeaking();

                break;
            } else {
                if (list.get(i).DriverOrderType == 0) {
                    String text = "";
                    try {

                        // If an announcement is still playing, the new order is not spoken, so a
                        // poll never cuts off the current speech.
                        if (!mTts.isSpeaking()) {

                            // The sentence uses the order's region labels, goods name, Weight
                            // spoken as tons and Volume spoken as cubic meters.
                            text = "有一批新的货源，从"
                                    + list.get(i).ShipperRegionShow + "发往"
                                    + list.get(i).ConsigneeRegionShow + "，货物为"
                                    + list.get(i).Goods + "，货物重量"
                                    + list.get(i).Weight + "吨，货物体积"
                                    + list.get(i).Volume
                                    + "立方米，请赶快接单！";

                            // Parameters are reapplied before each announcement so changed
                            // preference values take effect.
                            setParam();

                            mTts.startSpeaking(text, mTtsListener);
                        }

                        GoodsNewsAdapter.isHasOffer = false;
                        isHasOffer = false;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 初始化数据源
     *
     * @param data
     * @param date
     */
    private void initData(String data, String date) {

        // Recorded before merging so the size comparison below can detect an empty next page.
        listSizeOld = list.size();

        // StringToList receives the current list and its result replaces the field; on load-more
        // the size grows by the rows on the new page.
        list = OrderInfo.StringToList(data, list);

        // On load-more with no new rows, e.g. 40 shown and the next page returns none, the size
        // stays 40: a "没有更多" toast is shown, the flag cleared and the adapter left untouched.
        if (listSizeOld == list.size() && isLoadMore) {
            ExampleUtil.showToast("没有更多", getActivity());
            isLoadMore = false;

            return;
        }

        for (int i = 0; i < list.size(); i++) {

            // The first order with DriverOrderType 1 sets both flags and ends the loop; each other
            // order sets them false, so with no such order they end false.
            if (list.get(i).DriverOrderType == 1) {
                GoodsNewsAdapter.isHasOffer = true;
                isHasOffer = true;

                // An active bid stops any announcement that listening mode started.
                if (mTts.isSpeaking()) {
                    mTts.stopSpeaking();
                }
                Log.d("dogoing", "---1" + GoodsNewsAdapter.isHasOffer);

                break;
            } else {
                GoodsNewsAdapter.isHasOffer = false;
                isHasOffer = false;
            }
        }

        Log.d("dogoing", "---?" + GoodsNewsAdapter.isHasOffer);

        // Load-more only refreshes the existing adapter so the rows already on screen stay in
        // place; only refresh and plain loads reach the adapter rebuild below.
        if (isLoadMore) {
            adapter.notifyDataSetChanged();
            isLoadMore = false;

            return;
        }

        isRefresh = false;

        // A new adapter is built for each refresh or plain load, with the response's dateTime.
        adapter = new GoodsNewsAdapter(list, getActivity(), sendOfferClick, date);
        lv.setAdapter(adapter);

    }

    /**
     * Rebuilds the dropdown entries: the two defaults are restored first, so repeated fetches
     * never duplicate routes, then the routes parsed from the response are appended and both
     * popups refreshed.
     */
    private void getMyWay() {
        VolleyHelper.get(GET_WAY, ConstantUtil.GET_MY_WAY,
                new VolleyListener(getActivity()) {
                    @Override
                    public void success(String dateTime, String json) {
                        setWayMapDefault();

                        wayList = WayEntity.StringToMap(json, wayList);

                        mStartAddList.refreshData(wayList, 0);
                        mEndAddList.refreshData(wayList, 0);

                    }

                    @Override
                    public void error(String error) {

                    }
                });
    }

    /**
     * One listening poll: shows the loading bar, fetches the newest order, and on success or
     * failure schedules the next run 60 seconds (60 * 1000 ms) later, so polling continues until
     * runnable is removed from handler.
     */
    private void getSpeakData() {
        if (loadingBarLl != null) {
            loadingBarLl.setVisibility(View.VISIBLE);
        }
        if (loadingBar != null) {
            loadingBar.setVisibility(View.VISIBLE);
        }

        VolleyHelper.getWithCircle(LISTEN_GOODS, ConstantUtil.GET_LISTEN_DATA,
                new VolleyListener(getActivity()) {
                    @Override
                    public void success(String dateTime, String json) {
                        loadingBarLl.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.GONE);

                        // An empty response leaves the last shown order in place.
                        if (!ExampleUtil.isEmpty(json)) {
                            initDataForListener(json, dateTime);
                        }

                        ShowNoData.show(view.findViewById(R.id.no_data), list);

                        handler.postDelayed(runnable, 60 * 1000);
                    }

                    @Override
                    public void error(String error) {
                        loadingBarLl.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.GONE);

                        handler.postDelayed(runnable, 60 * 1000);
                    }
                }, false);
    }

    /**
     * Created with the fragment and bound to the creating thread's looper; runnable posted here
     * calls getSpeakData, which reposts it, forming the polling loop.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getSpeakData();
        }
    };

    /**
     * Toggles listening mode after the login and authorization check; isLandingMatch drivers and
     * drivers whose loaded orders include a bid are refused with a toast.
     */
    View.OnClickListener playClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ApplicationHelp.logingAndAuthConfig(getActivity(),
                    new GetIsAuthListener(getActivity()) {
                        @Override
                        public void authTrue() {
                            if (PreferencesUtil.getBoolean("isLandingMatch", false)) {
                                ExampleUtil.showToast("您是落地配司机，不能听单", getActivity());
                                return;
                            }

                            if (isHasOffer) {
                                ExampleUtil.showToast("竞价中，不能听单", getActivity());
                                return;
                            }

                            // Turning off stops speech, cancels the next poll, brings back the
                            // filter bar and both pull directions, and reloads page 1 of the
                            // normal list.
                            if (palyBtn.isSelected()) {
                                mTts.stopSpeaking();
                                handler.removeCallbacks(runnable);
                                palyBtn.setSelected(false);
                                selectWayLl.setVisibility(View.VISIBLE);
                                expandListView.setMode(PullToRefreshBase.Mode.BOTH);
                                isListener = false;
                                getDate();
                            } else {
                                // Turning on disables pulling, empties the shown list, hides the
                                // filter bar and posts the first poll at once; later polls follow
                                // every 60 seconds.
                                isListener = true;
                                expandListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                // Before a first page has loaded there is no list yet; the
                                // countdowns then start from the device's clock.
                                if (list == null) {
                                    list = new ArrayList<>();
                                    adapter = new GoodsNewsAdapter(list, getActivity(), sendOfferClick,
                                            DateUtils.getDateToString(System.currentTimeMillis()).replace(' ', 'T'));
                                    lv.setAdapter(adapter);
                                }
                                // Clearing the shared list and notifying the adapter empties the
                                // screen before the first poll answers.
                                list.clear();
                                adapter.notifyDataSetChanged();
                                ShowNoData.show(view.findViewById(R.id.no_data), list);
                                selectWayLl.setVisibility(View.GONE);
                                handler.post(runnable);
                                palyBtn.setSelected(true);
                            }
                        }
                    }
            );
        }
    };

    /**
     * Toggles the music stream between index 0 and index 100 with the system volume panel shown;
     * the button's selected state records which one is current.
     */
    View.OnClickListener muteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (muteBtn.isSelected()) {
                muteBtn.setSelected(false);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 100,
                        AudioManager.FLAG_SHOW_UI);
            } else {
                muteBtn.setSelected(true);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI);
            }
        }
    };

    /**
     * Reports a failed synthesizer setup with its error code; success only logs.
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d("dogoing", "InitListener init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                Toast.makeText(getActivity(), "初始化失败,错误码：" + code, Toast.LENGTH_LONG)
                        .show();
            }
        }
    };
    /**
     * Playback callbacks show toasts for begin, pause, resume and completion, and record the
     * buffering and playing progress percentages into the two fields.
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            Toast.makeText(getActivity(), "开始播放", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onSpeakPaused() {
            Toast.makeText(getActivity(), "暂停播放", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onSpeakResumed() {
            Toast.makeText(getActivity(), "继续播放", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
            // 合成进度
            mPercentForBuffering = percent;
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 播放进度
            mPercentForPlaying = percent;
        }

        @Override
        public void onCompleted(SpeechError error) {
            // A null error means the announcement finished normally; otherwise the SDK's plain
            // description is shown.
            if (error == null) {
                Toast.makeText(getActivity(), "播放完成", Toast.LENGTH_LONG).show();
            } else if (error != null) {
                Toast.makeText(getActivity(), error.getPlainDescription(true),
                        Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * Voice, emotion and engine type read by setParam; the engine type selects which branch of
     * setParam runs.
     */
    private String voicer = "xiaoyan";
    private String emot = "";

    private String mEngineType = "cloud";

    /**
     * 参数设置
     */
    private void setParam() {
        // 清空参数
        mTts.setParameter(SpeechConstant.PARAMS, null);
        // 根据合成引擎设置相应参数
        if (mEngineType.equals(SpeechConstant.TYPE_CLOUD)) {
            // Cloud branch: sets the voice and, from preferences, speed, pitch and volume, each
            // defaulting to "50" when unset.
            mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
            // 设置在线合成发音人
            mTts.setParameter(SpeechConstant.VOICE_NAME, voicer);
            // 设置合成语调
            if (!"neutral".equals(emot))
                mTts.setParameter(SpeechConstant.EMOT, emot);
            mTts.setParameter(SpeechConstant.SPEED,
                    mSharedPreferences.getString("speed_preference", "50"));
            mTts.setParameter(SpeechConstant.PITCH,
                    mSharedPreferences.getString("pitch_preference", "50"));
            mTts.setParameter(SpeechConstant.VOLUME,
                    mSharedPreferences.getString("volume_preference", "50"));
        } else {
            // Local branch clears the voice name so the device's default speaker is used, as the
            // comment below notes.
            mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_LOCAL);
            // 设置本地合成发音人 voicer为空，默认通过语音+界面指定发音人。
            mTts.setParameter(SpeechConstant.VOICE_NAME, "");
        }
        // 设置播放器音频流类型
        mTts.setParameter(SpeechConstant.STREAM_TYPE,
                mSharedPreferences.getString("stream_preference", "3"));
        // 设置播放合成音频打断音乐播放，默认为true
        mTts.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "true");
        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mTts.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // The synthesized audio is also written as a wav file to msc/tts.wav under external
        // storage.
        mTts.setParameter(SpeechConstant.TTS_AUDIO_PATH,
                Environment.getExternalStorageDirectory() + "/msc/tts.wav");
    }

    /**
     * Results are applied only for RESULT_OK; the chosen RegionCode becomes the filter code and
     * address_no_area the label, then page 1 is reloaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == getActivity().RESULT_OK) {
            switch (requestCode) {
                case SEND_ADD_REQUEST_CODE:
                    startAddCode = data.getStringExtra("RegionCode");
                    startAddTv.setText(data.getStringExtra("address_no_area"));
                    getDate();
                    break;
                case GET_ADD_REQUEST_CODE:
                    endAddCode = data.getStringExtra("RegionCode");
                    endAddTv.setText(data.getStringExtra("address_no_area"));
                    getDate();
                    break;
            }
        }
    }

    /**
     * Resets wayList to the two fixed entries, both with a null code: the city-picker entry at
     * index 0 and the nationwide entry at index 1; the dropdown listeners depend on that order.
     */
    private void setWayMapDefault() {
        wayList = new ArrayList<Map<String, String>>();
        Map<String, String> map = new HashMap<String, String>();
        map.put("address", "选择其他城市");
        map.put("address_code", null);
        Map<String, String> map2 = new HashMap<String, String>();
        map2.put("address", "全国");
        map2.put("address_code", null);

        wayList.add(map);
        wayList.add(map2);
    }

    @Override
    public void onResume() {
        // The static flag is set before the superclass call and cleared before it on pause.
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
        // Unregisters the receiver added by registerMessageReceiver.
        getActivity().unregisterReceiver(mMessageReceiver);
        // Listening mode ends with the fragment: no more polls, and the synthesizer is released.
        handler.removeCallbacks(runnable);
        // This is the same tag getSpeakData's poll is sent under.
        DoGoingForCarApplication.removeRequest(LISTEN_GOODS);
        mTts.destroy();
        super.onDestroy();
    }

    // 接收推送的自定义消息
    public void registerMessageReceiver() {
        // Registers for the push message action with priority 1000.
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
        getActivity().registerReceiver(mMessageReceiver, filter);
    }

    /**
     * Reloads the normal list when a pushed message broadcast arrives, but not while listening
     * mode is on, so a push never replaces the single polled order.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {


            if ("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {

                if (!isListener)
                    getDate();

                Log.d("dogoing", "收到了推送透传过来的消息");
            }
        }
    }
}
