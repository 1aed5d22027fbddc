package com.user.dogoingforcar.entity;

public class LocationEntity {

    public String Address;//详细地址
    public String Stree;//街道
    public String City;//城市
    public String Province;//省
    public String CreateTime;//生成时间
    public String lontitude;//经度
    public String latitude;//纬度



}
