/*
 * Hosts a two-page ViewPager of in-progress and finished transport orders under a tab strip. When
 * the isLandingMatch preference is true, it also shows a full/empty car status switch backed by
 * network calls. onCreateView runs init before initFragment: init wires the tab headers and the
 * status controls and then calls getData, and initFragment builds the adapter and registers
 * pageListener, which relies on the menu arrays that init created. Results delivered to this
 * fragment are forwarded to the in-progress page when the returned intent asks for it.
 */
package com.user.dogoingforcar.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.user.dogoingforcar.R;
import com.user.dogoingforcar.adapter.MyFragmentPagerAdapter;
import com.user.dogoingforcar.constant.ConstantUtil;
import com.user.dogoingforcar.internet.VolleyHelper;
import com.user.dogoingforcar.internet.VolleyListener;
import com.user.dogoingforcar.jpush.ExampleUtil;
import com.user.dogoingforcar.utils.PreferencesUtil;

import java.util.ArrayList;

/**
 * 主界面-->物流订单
 */
public class TransportOrder extends Fragment {
    private View view;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    ViewPager mViewPager;
    private ImageView[] menuImgs;
    private TextView[] menuTvs;
    /**
     * Index of the highlighted tab; it starts at 0 to match init marking the first tab as visible
     * and selected.
     */
    private int columnSelectIndex = 0;
    /**
     * Created along with the fragment, so the same instance is page 0 of the adapter and also the
     * target that onActivityResult forwards to.
     */
    TransportOrderUnderway transportUnderWay = new TransportOrderUnderway();
    TransportOrderFinish transportOrderFinish= new TransportOrderFinish();
    private TextView fullCarTv;
    private TextView emptyCarTv;
    private static final String SET_TAG = "set_car_status";
    private static final String GET_TAG = "get_car_status";
    private LinearLayout carStatusLl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tansport_order, container, false);
        init();
        initFragment();
        return view;
    }

    public void init() {
        mViewPager = (ViewPager) view.findViewById(R.id.mViewPager);
        // Tapping a tab header only moves the pager; the highlight then changes in
        // pageListener.onPageSelected.
        view.findViewById(R.id.rl_underway).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(0);
            }
        });
        view.findViewById(R.id.rl_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
            }
        });
        // 主界面状态切换
        menuImgs = new ImageView[2];
        menuImgs[0] = (ImageView) view.findViewById(R.id.img_underway);
        menuImgs[1] = (ImageView) view.findViewById(R.id.img_finish);
        menuImgs[0].setVisibility(View.VISIBLE);

        menuTvs = new TextView[2];
        menuTvs[0] = (TextView) view.findViewById(R.id.tv_underway);
        menuTvs[1] = (TextView) view.findViewById(R.id.tv_finish);
        menuTvs[0].setSelected(true);
        fullCarTv = (TextView) view.findViewById(R.id.tv_full_car);
        emptyCarTv= (TextView) view.findViewById(R.id.tv_empty_car);
        carStatusLl= (LinearLayout) view.findViewById(R.id.ll_car_status_set);
        // isLandingMatch为真时显示车辆状态设置
        if (PreferencesUtil.getBoolean("isLandingMatch",false)){
            carStatusLl.setVisibility(View.VISIBLE);
        }
        emptyCarTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The labels act as a toggle that is flipped before the request, so the selection
                // changes even if the server call then fails.
                fullCarTv.setSelected(false);
                emptyCarTv.setSelected(true);
                // "false" means an empty car and "true" means a full one, matching the toasts in
                // setCarStatus and the check in getData.
                setCarStatus("false");
            }
        });
        fullCarTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullCarTv.setSelected(true);
                emptyCarTv.setSelected(false);
                setCarStatus("true");
            }
        });
        getData();

    }
    /**
     * 主界面各个fragment切换
     */
    private void initFragment() {
        fragments.clear();
        fragments.add(transportUnderWay);
        fragments.add(transportOrderFinish);
        MyFragmentPagerAdapter mAdapetr = new MyFragmentPagerAdapter(
                getChildFragmentManager(), fragments);
        // ViewPager raises any limit below 1 to 1, so with two pages both stay created.
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setAdapter(mAdapetr);
        mViewPager.setOnPageChangeListener(pageListener);
    }

    private void setCarStatus(final String param) {
        // The flag is substituted into ConstantUtil.SET_CAR_STATUS with String.format, so that
        // pattern needs a format placeholder for it.
        VolleyHelper.getWithCircle(
                SET_TAG,
                String.format(ConstantUtil.SET_CAR_STATUS,param),
                new VolleyListener(getActivity()) {

                    @Override
                    public void success(String dateTime, String json) {
                        // The toast text is chosen from the value that was sent, not from the
                        // response body.
                        if (param.equals("true")){
                            ExampleUtil.showToast("车辆为满载状态",context);
                        }else{
                            ExampleUtil.showToast("车辆为空车状态",context);
                        }
                    }
                    @Override
                    public void error(String error) {
                        ExampleUtil.showToast(error,context);

                    }
                }, false);
    }

    private void getData() {
        // isLandingMatch为真时获取车辆状态
        if (PreferencesUtil.getBoolean("isLandingMatch",false)) {
            carStatusLl.setVisibility(View.VISIBLE);
            VolleyHelper.getWithCircle(
                    GET_TAG,
                    ConstantUtil.GET_CAR_STATUS,
                    new VolleyListener(getActivity()) {

                        @Override
                        public void success(String dateTime, String json) {
                            // Only a body exactly equal to "true" selects full; any other body,
                            // including an empty one, marks the car as empty.
                            if (json.equals("true")) {
                                fullCarTv.setSelected(true);
                                emptyCarTv.setSelected(false);
                            } else {
                                fullCarTv.setSelected(false);
                                emptyCarTv.setSelected(true);
                            }
                        }

                        @Override
                        public void error(String error) {
                            ExampleUtil.showToast(error,context);

                        }
                    }, false);
        }
    }

    // viewPager滑动切换
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Clears the previous tab, highlights the new one and records it; position is 0 or 1,
            // matching the two-element menu arrays and the two pages.
            menuImgs[columnSelectIndex].setVisibility(View.GONE);
            menuTvs[columnSelectIndex].setSelected(false);
            menuImgs[position].setVisibility(View.VISIBLE);
            menuTvs[position].setSelected(true);
            columnSelectIndex = position;
            mViewPager.setCurrentItem(position);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The forwarding target comes from a requestCodeIntent extra in the returned intent, not
        // from requestCode; with no data or no extra it stays 0, and nothing is forwarded.
        int requestCodeIntent = 0;
        if (data!=null){
            requestCodeIntent = data.getIntExtra("requestCodeIntent",0);
        }
        if (resultCode == Activity.RESULT_OK) {
            // Only code 11 with RESULT_OK is passed on, to the in-progress page with the original
            // arguments; other codes and non-OK results end here.
            switch (requestCodeIntent) {
                case 11:
                    transportUnderWay.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

}
