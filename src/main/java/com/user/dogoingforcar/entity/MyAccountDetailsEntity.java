/*
 * Account transaction entries parsed from a JSON array string. The creation time is reformatted
 * through DateUtils, and entries of type 0 are dropped.
 */
package com.user.dogoingforcar.entity;

import com.user.dogoingforcar.utils.DateUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountDetailsEntity {

    public int Types;
    public String TypesShow;
    public String Money;
    public String Remarks;
    public String CreateTime;

    /**
     * Appends to and returns the caller's list. A malformed array or element is logged and stops
     * parsing, and entries already added are kept.
     */
    public static List<MyAccountDetailsEntity> StringToList(String str, List<MyAccountDetailsEntity> list) {

        try {
            JSONArray jArray = new JSONArray(str);
            for (int i = 0; i < jArray.length(); i++) {
                MyAccountDetailsEntity myAccountDetailsEntity = new MyAccountDetailsEntity();
                JSONObject jb = jArray.getJSONObject(i);

                myAccountDetailsEntity.Types = jb.optInt("Types");
                myAccountDetailsEntity.TypesShow = jb.optString("TypesShow");
                myAccountDetailsEntity.Money = jb.optString("Money");
                myAccountDetailsEntity.Remarks = jb.optString("Remarks");
                // The raw time text goes through DateUtils.getStringToDate and then
                // getDateToString, so the stored format is whatever those two helpers define.
                myAccountDetailsEntity.CreateTime = DateUtils.getDateToString(DateUtils.getStringToDate(jb.optString("CreateTime")));

                // 类型为0的明细不展示
                if(myAccountDetailsEntity.Types != 0){
                    list.add(myAccountDetailsEntity);
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
