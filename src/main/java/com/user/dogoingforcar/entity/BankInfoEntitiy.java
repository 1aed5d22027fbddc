/*
 * Holds a user's bound bank-card record, parsed from one JSON object string by StringToEntity.
 */
package com.user.dogoingforcar.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class BankInfoEntitiy {

    public String IdCard;
    public String UserName;
    public String MobilePhone;
    public String BankName;
    public String BankCard;
    public String CardType;


    public static BankInfoEntitiy StringToEntity(String data) {
        BankInfoEntitiy bankInfoEntitiy = new BankInfoEntitiy();
        try {
            // A parse failure is logged and leaves all fields null. A missing key gives an empty
            // string instead, so null fields mean the whole input failed to parse.
            JSONObject jb = new JSONObject(data);
                bankInfoEntitiy.IdCard = jb.optString("IdCard");
                bankInfoEntitiy.UserName = jb.optString("UserName");
                bankInfoEntitiy.MobilePhone = jb.optString("MobilePhone");
                bankInfoEntitiy.BankName = jb.optString("BankName");
                bankInfoEntitiy.BankCard = jb.optString("BankCard");
                bankInfoEntitiy.CardType = jb.optString("CardType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bankInfoEntitiy;
    }
}
