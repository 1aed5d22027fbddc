/*
 * Lets the user drill down through three linked lists (province, then city, then area) and returns
 * the chosen address to the calling activity. Each level is first read from a string cache, keyed
 * by GET_PROVINCE for provinces and by the parent region code for cities and areas. When the cache
 * has nothing, the level is fetched by a POST to the region list endpoint, and the JSON reply is
 * stored back in the cache. A province click loads its cities, a city click loads its areas, and
 * an area click ends the activity with the joined names and the area's code.
 */
package com.user.dogoingforcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.user.dogoingforcar.R;
import com.user.dogoingforcar.adapter.SelectCityAdapter;
import com.user.dogoingforcar.application.DoGoingForCarApplication;
import com.user.dogoingforcar.constant.ConstantUtil;
import com.user.dogoingforcar.entity.CityEntity;
import com.user.dogoingforcar.internet.VolleyHelper;
import com.user.dogoingforcar.internet.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectCity extends BaseActivity {

    /**
     * Keys of the extras placed on the result intent by the area click handler.
     */
    public static final String ADDRESS="address";
    public static final String ADDRESS_NO_AREA="address_no_area";
    public static final String GET_AREA="get_area";
    /**
     * Also the cache key for the province JSON, and the first argument of all three region
     * requests.
     */
    public static final String GET_PROVINCE="get_province";
    public static final String GET_CITY="get_city";
    public static final String REGIN_CODE="RegionCode";
    private ListView provinceList, cityList, areaList;
    /**
     * Each loader swaps in a fresh list, so the matching adapter is rebuilt and set on its
     * ListView every time rather than notified.
     */
    private List<CityEntity> pList, cList, aList;
    SelectCityAdapter provinceAdapter,cityAdapter,areaAdapter;
    /**
     * Filled one level at a time by the click handlers and joined only when an area is picked.
     */
    String strProvince,strCity,strArea;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_selelct_city,this.getString(R.string.select_city));
        init();
    }

    private void init(){
        provinceList = (ListView) findViewById(R.id.list_province);
        cityList = (ListView)findViewById(R.id.list_city);
        areaList = (ListView)findViewById(R.id.list_area);
        pList = new ArrayList<>();
        cList = new ArrayList<>();
        aList = new ArrayList<>();
        provinceList.setOnItemClickListener(provinceItemClick);
        cityList.setOnItemClickListener(cityItemClick);
        areaList.setOnItemClickListener(areaItemClick);
        // Only provinces load at start; the city and area lists stay empty until a click supplies
        // a parent code.
        getProvince();


    }

    AdapterView.OnItemClickListener provinceItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            findViewById(R.id.view_solid).setVisibility(View.VISIBLE);
            provinceAdapter.setSelectPostion(position);
            provinceAdapter.notifyDataSetChanged();
            strProvince = pList.get(position).RegionName;
            getCity(pList.get(position).RegionCode);
            // A new province makes the areas of the previously chosen city stale, so they are
            // cleared. The adapter check skips this before any area list exists.
            if(aList.size()>0 && areaAdapter!=null){
                aList.clear();
                areaAdapter.notifyDataSetChanged();
            }
        }
    };

    AdapterView.OnItemClickListener cityItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            cityAdapter.setSelectPostion(position);
            cityAdapter.notifyDataSetChanged();
            strCity = cList.get(position).RegionName;
            // Loading areas here leaves strArea unset until the user clicks one of them.
            getArea(cList.get(position).RegionCode);
        }
    };

    AdapterView.OnItemClickListener areaItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            strArea = aList.get(position).RegionName;
            Intent intent = new Intent();
            // Names are concatenated with no separator; for example, province "A", city "B" and
            // area "C" give "ABC", and the no-area extra gives "AB".
            intent.putExtra(ADDRESS,strProvince+strCity+strArea);
            intent.putExtra(ADDRESS_NO_AREA,strProvince+strCity);
            intent.putExtra(REGIN_CODE,aList.get(position).RegionCode);
            // The caller receives RESULT_OK only from this path; backing out leaves no result set
            // by this class.
            setResult( RESULT_OK,intent);
            finish();
        }
    };

    public void getProvince(){
        // Reset first so a failed request leaves an empty list instead of appending to old data.
        pList = new ArrayList<>();
        String provinceStr =DoGoingForCarApplication.acache.getAsString(GET_PROVINCE);
        // A non-empty cached reply is parsed directly, with no network call.
        if(provinceStr!=null && provinceStr.length()>0){
            pList = CityEntity.StringToList(provinceStr,pList);
            provinceAdapter = new SelectCityAdapter(pList,this);
            provinceList.setAdapter(provinceAdapter);
        }else{
            HashMap<String,String> map = new HashMap<>();
            map.put("CurrentPage","1");
            map.put("PageSize","100");
            // Provinces are requested by RegionType instead of a parent code, as a single page of
            // at most 100 entries.
            map.put("RegionType","1");
            VolleyHelper.postWithCircle(GET_PROVINCE, ConstantUtil.GET_CITY_LIST, map, new VolleyListener(this) {
                @Override
                public void success(String dateTime, String json) {
                    // The raw JSON is cached before parsing, so the next visit takes the cached
                    // branch.
                    DoGoingForCarApplication.acache.put(GET_PROVINCE,json);
                    pList = CityEntity.StringToList(json,pList);
                    provinceAdapter = new SelectCityAdapter(pList,SelectCity.this);
                    provinceList.setAdapter(provinceAdapter);

                }

                @Override
                public void error(String error) {
                    Toast.makeText(SelectCity.this,error,Toast.LENGTH_LONG).show();
                }
            }, true);
        }

    }

    public void getCity(final String parentCode){
        cList = new ArrayList<>();
        // Cities and areas share one cache keyed only by the parent region code.
        String cityStr = DoGoingForCarApplication.acache.getAsString(parentCode);
        // Unlike the province check, a cached literal "null" string also counts as a miss and
        // triggers a new request.
        if(cityStr!=null && cityStr.length()>0 && !cityStr.equals("null")){
            cList = CityEntity.StringToList(cityStr,cList);
            cityAdapter = new SelectCityAdapter(cList,this);
            cityList.setAdapter(cityAdapter);
        }else{
            HashMap<String,String> map = new HashMap<>();
            map.put("CurrentPage","1");
            map.put("PageSize","100");
            map.put("ParentRegionCode",parentCode);
            Log.d("doging",parentCode+"-->");
            VolleyHelper.postWithCircle(GET_PROVINCE, ConstantUtil.GET_CITY_LIST, map, new VolleyListener(this) {
                @Override
                public void success(String dateTime, String json) {
                    // The parent code is captured as final so the callback can key the cache under
                    // the same code that was looked up.
                    DoGoingForCarApplication.acache.put(parentCode,json);
                    cList = CityEntity.StringToList(json,cList);
                    cityAdapter = new SelectCityAdapter(cList,SelectCity.this);
                    cityList.setAdapter(cityAdapter);
                }

                @Override
                public void error(String error) {
                    Toast.makeText(SelectCity.this,error,Toast.LENGTH_LONG).show();
                }
            }, true);
        }



    }

    public void getArea(final String parentCode){
        aList = new ArrayList<>();
        String areaStr = DoGoingForCarApplication.acache.getAsString(parentCode);
        // Same miss rule as for cities: null, empty or the text "null" force a request.
        if(areaStr!=null && areaStr.length()>0 && !areaStr.equals("null")){
            aList = CityEntity.StringToList(areaStr,aList);
            areaAdapter = new SelectCityAdapter(aList,this);
            areaList.setAdapter(areaAdapter);
        }else{
            HashMap<String,String> map = new HashMap<>();
            map.put("CurrentPage","1");
            map.put("PageSize","100");
            map.put("ParentRegionCode",parentCode);
            // Same endpoint and first argument as the other levels; only ParentRegionCode tells
            // the server which city's areas to return.
            VolleyHelper.postWithCircle(GET_PROVINCE, ConstantUtil.GET_CITY_LIST, map, new VolleyListener(this) {
                @Override
                public void success(String dateTime, String json) {
                    DoGoingForCarApplication.acache.put(parentCode,json);
                    // The new adapter replaces the one cleared by the province handler, so later
                    // province clicks clear this list.
                    aList = CityEntity.StringToList(json,aList);
                    areaAdapter = new SelectCityAdapter(aList,SelectCity.this);
                    areaList.setAdapter(areaAdapter);
                }

                @Override
                public void error(String error) {
                    Toast.makeText(SelectCity.this,error,Toast.LENGTH_LONG).show();
                }
            }, true);
        }
    }
}
