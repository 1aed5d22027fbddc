/*
 * Dictionary entries parsed from a JSON array string by StringToList, one CodeType per array
 * element.
 */
package com.user.dogoingforcar.entity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CodeType {


    public String Id;
    public String CodeValue;
    public String CodeName;
    public String CreateTime;


    /**
     * Results are appended to the passed list, which is then returned. An unparseable array leaves
     * the list unchanged, and a bad element stops parsing with earlier entries kept.
     */
    public static List<CodeType> StringToList(String data, List<CodeType> list) {
        try {
            JSONArray ja = new JSONArray(data);
            if (ja != null && ja.length() > 0) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jb = ja.getJSONObject(i);
                    CodeType cType = new CodeType();
                    cType.Id = jb.optString("Id");
                    cType.CodeValue = jb.optString("CodeValue");
                    cType.CodeName = jb.optString("CodeName");
                    cType.CreateTime = jb.optString("CreateTime");
                    list.add(cType);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
