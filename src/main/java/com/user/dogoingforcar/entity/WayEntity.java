/*
 * Parses the server's JSON array of frequent routes into string maps. StringToList copies each
 * route's five fields. StringToMap feeds each route's start and arrival into addAddress to build a
 * deduplicated list for the address picker. Both methods append to the list passed in and return
 * that same list.
 */
package com.user.dogoingforcar.entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常跑路线
 */
public class WayEntity {

    /**
     * 路线列表：Id, Starting, StartingShow, Arrival, ArrivalShow
     */
    public static List<Map<String, String>> StringToList(String data, List<Map<String, String>> list) {
        // A parse error stops the loop but keeps the maps already added; missing keys become empty
        // strings through optString.
        try {
            JSONArray ja = new JSONArray(data);
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jb = ja.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("Id", jb.optString("Id"));
                map.put("Starting", jb.optString("Starting"));
                map.put("StartingShow", jb.optString("StartingShow"));
                map.put("Arrival", jb.optString("Arrival"));
                map.put("ArrivalShow", jb.optString("ArrivalShow"));
                list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 路线中的出发地和目的地加入地址选择列表：address, address_code（相同地区只加一次）
     */
    public static List<Map<String, String>> StringToMap(String data, List<Map<String, String>> list) {
        // Starting is added before Arrival for each route, so the picker order follows the route
        // order.
        try {
            JSONArray ja = new JSONArray(data);
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jb = ja.getJSONObject(i);
                addAddress(list, jb.optString("StartingShow"), jb.optString("Starting"));
                addAddress(list, jb.optString("ArrivalShow"), jb.optString("Arrival"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private static void addAddress(List<Map<String, String>> list, String address, String code) {
        // A route end with no region code adds nothing.
        if (code.length() == 0) {
            return;
        }
        // A code already present keeps its first address text. For example, routes A→B and B→C
        // yield A, B, C, with B added only once.
        for (Map<String, String> item : list) {
            if (code.equals(item.get("address_code"))) {
                return;
            }
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("address", address);
        map.put("address_code", code);
        list.add(map);
    }
}
