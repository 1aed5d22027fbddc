/*
 * Shows six entry rows on a discovery screen and turns each tap into the launch of a web-view
 * activity. onCreateView inflates the layout and then calls init, which must run after inflation
 * because it looks up each row in that view and attaches one of the listener fields. Every
 * listener builds an Intent with a detail_url and a title extra. Bank, supermarket, gas station
 * and parking open WebViewViewpage and also pass a map_url, while violation query and insurance
 * open DetailWebView with only those two extras.
 */
package com.user.dogoingforcar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.user.dogoingforcar.R;
import com.user.dogoingforcar.activity.DetailWebView;
import com.user.dogoingforcar.activity.WebViewViewpage;
import com.user.dogoingforcar.constant.ConstantUtil;

/**
 * 主界面-->发现
 */
public class Discover extends Fragment {
    /**
     * Root view kept from onCreateView so that init can find the rows in it.
     */
    private View view;
    private LinearLayout bankLl;
    private LinearLayout illQueryLl;
    private LinearLayout insuranceLl;
    private LinearLayout superMarketLl;
    private LinearLayout gasStationLl;
    private LinearLayout parkingLotLl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_discover, container, false);
        init();
        return view;
    }

    private void init() {
        // If the layout lacks one of these ids, findViewById returns null and the matching
        // setOnClickListener call below throws.
        bankLl = (LinearLayout) view.findViewById(R.id.ll_bank);
        illQueryLl = (LinearLayout) view.findViewById(R.id.ll_ill_query);
        insuranceLl = (LinearLayout) view.findViewById(R.id.ll_insurance);
        superMarketLl = (LinearLayout) view.findViewById(R.id.ll_super_market);
        gasStationLl = (LinearLayout) view.findViewById(R.id.ll_gas_station);
        parkingLotLl = (LinearLayout) view.findViewById(R.id.ll_parking_lot);
        // The listener fields are initialised when the fragment is constructed, before
        // onCreateView runs, so they are non-null here.
        bankLl.setOnClickListener(bankClick);
        illQueryLl.setOnClickListener(illQueryClick);
        insuranceLl.setOnClickListener(insuranceClick);
        superMarketLl.setOnClickListener(superMarketClick);
        gasStationLl.setOnClickListener(gasStationClick);
        parkingLotLl.setOnClickListener(parkingLotClick);
    }

    // 银行点击监听
    View.OnClickListener bankClick= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unlike the supermarket, gas station and parking entries, this one sets no isMap
            // extra, so WebViewViewpage receives only the two URLs and the title.
            Intent intent = new Intent(getActivity(), WebViewViewpage.class);
            intent.putExtra("detail_url", ConstantUtil.BANK);
            intent.putExtra("title", "银行");
            intent.putExtra("map_url", ConstantUtil.BANK_MAP);
            startActivity(intent);
        }
    };
    // 违章查询点击监听
    View.OnClickListener illQueryClick= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // DetailWebView gets just the address and the title; neither this entry nor insurance
            // adds a map_url or isMap extra.
            Intent intent = new Intent(getActivity(), DetailWebView.class);
            intent.putExtra("detail_url", ConstantUtil.ILL_QUERY);
            intent.putExtra("title", "违章查询");
            startActivity(intent);
        }
    };
    // 保险点击监听
    View.OnClickListener insuranceClick= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), DetailWebView.class);
            intent.putExtra("detail_url", ConstantUtil.INSUREE);
            intent.putExtra("title", "保险");
            startActivity(intent);
        }
    };
    // 超市点击监听
    View.OnClickListener superMarketClick= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), WebViewViewpage.class);
            intent.putExtra("detail_url", ConstantUtil.SUPER_MARKET);
            intent.putExtra("map_url", ConstantUtil.SUPER_MARKET_MAP);
            intent.putExtra("title", "超市");
            // isMap is set to true here and in the gas station and parking listeners; the order of
            // the putExtra calls does not matter because extras are looked up by key.
            intent.putExtra("isMap", true);
            startActivity(intent);
        }
    };
    // 加油站点击监听
    View.OnClickListener gasStationClick= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), WebViewViewpage.class);
            intent.putExtra("detail_url", ConstantUtil.GASSTATION);
            intent.putExtra("title", "加油站");
            intent.putExtra("isMap", true);
            intent.putExtra("map_url", ConstantUtil.GASSTATION_MAP);
            startActivity(intent);
        }
    };
    // 停车场点击监听
    View.OnClickListener parkingLotClick= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), WebViewViewpage.class);
            intent.putExtra("detail_url", ConstantUtil.PARK);
            intent.putExtra("title", "停车场");
            intent.putExtra("isMap", true);
            intent.putExtra("map_url", ConstantUtil.PARK_MAP);
            startActivity(intent);
        }
    };
}
