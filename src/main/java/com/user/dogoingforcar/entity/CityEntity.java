/*
 * Region records parsed from a JSON array string; each element becomes one CityEntity, with fields
 * copied from same-named keys.
 */
package com.user.dogoingforcar.entity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityEntity {

    public String Id;
    public String RegionName;
    public String RegionCode;
    public String ParentRegionCode;
    public String RegionType;
    public String RegionTypeShow;


    /**
     * Appends to the caller's list and returns that same list, so earlier contents are kept. If an
     * element is not an object, getJSONObject throws and the loop stops, but regions parsed before
     * it stay in the list.
     */
    public static List<CityEntity> StringToList(String data, List<CityEntity> list) {
        try {
            JSONArray ja = new JSONArray(data);
            if (ja != null && ja.length() > 0) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jb = ja.getJSONObject(i);
                    CityEntity cEntity = new CityEntity();
                    cEntity.Id = jb.optString("Id");
                    cEntity.RegionName = jb.optString("RegionName");
                    cEntity.RegionCode = jb.optString("RegionCode");
                    cEntity.ParentRegionCode = jb.optString("ParentRegionCode");
                    cEntity.RegionType = jb.optString("RegionType");
                    cEntity.RegionTypeShow = jb.optString("RegionTypeShow");
                    list.add(cEntity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }




}
