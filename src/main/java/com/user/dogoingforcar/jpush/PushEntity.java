/*
 * Holds one push message for the message centre and for notification taps. StringToEntity parses a
 * single message and StringToList appends a JSON array's messages to a given list, both through
 * JsonToEntity. MyReceiver compares Type with the TYPE_ constants to choose the screen to open.
 */
package com.user.dogoingforcar.jpush;

import com.user.dogoingforcar.utils.DateUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息实体类（消息中心列表及通知附加信息）
 */
public class PushEntity {

    public static final int TYPE_GOODS_DETAILS = 1;//货源详情
    public static final int TYPE_TRANSPORT = 2;//运输单
    public static final int TYPE_ORDER_REVIEW = 3;//订单评价

    //标题
    public String Title;
    //内容
    public String Content;
    //订单ID
    public String OrderId;
    //消息类型，决定点击后打开的页面
    public int Type;
    //创建时间
    public String CreateTime;
    //是否已读
    public boolean IsRead;

    /**
     * 将单条消息Json转换为实体类
     */
    public static PushEntity StringToEntity(String JsonString) {
        // Starts as a default entity so that a parse failure still returns a non-null object; its
        // Type of 0 matches no TYPE_ constant.
        PushEntity pushEntity = new PushEntity();
        try {
            pushEntity = JsonToEntity(new JSONObject(JsonString));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pushEntity;
    }

    /**
     * 将消息列表Json转换为实体类列表
     */
    public static List<PushEntity> StringToList(String data, List<PushEntity> list) {
        // A malformed array stops parsing but keeps the entries already added.
        try {
            JSONArray ja = new JSONArray(data);
            for (int i = 0; i < ja.length(); i++) {
                list.add(JsonToEntity(ja.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private static PushEntity JsonToEntity(JSONObject jb) {
        PushEntity pushEntity = new PushEntity();
        pushEntity.Title = jb.optString("Title");
        pushEntity.Content = jb.optString("Content");
        pushEntity.OrderId = jb.optString("OrderId");
        pushEntity.Type = jb.optInt("Type");
        pushEntity.CreateTime = DateUtils.getDateToString(DateUtils.getStringToDate(jb.optString("CreateTime")));
        // A missing IsRead is false, so such messages show as unread.
        pushEntity.IsRead = jb.optBoolean("IsRead");
        return pushEntity;
    }
}
