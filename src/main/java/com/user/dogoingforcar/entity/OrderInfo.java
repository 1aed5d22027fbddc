/*
 * Holds one freight order and builds it from JSON text. StringToEntity parses a single object into
 * a new instance, and StringToList parses an array, appending one instance per element to a list
 * the caller supplies. Both read each key with the lenient opt getters, so a missing key gives an
 * empty string, 0, false or NaN instead of an error. Both also pass the three time fields through
 * DateUtils to reformat them. The public fields can be used directly or through accessor pairs
 * that only read or write the matching field.
 */
package com.user.dogoingforcar.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.user.dogoingforcar.utils.DateUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单实体类
 *
 */
public class OrderInfo implements Parcelable {
    // 订单编号显示
    public String OrderIdShow;
    //订单编号
    public String OrderId;
    //父订单编号
    public String ParentOrderId;
    //创建时间
    public String CreateTime;
    //货主ID
    public String GoodsOwnerId;
    //订单类型
    public int OrderType;
    //发货人
    public String Shipper;
    //发货人手机号
    public String ShipperMobile;
    //发货人地址（省市县）
    public String ShipperRegion;
    //发货人详细地址
    public String ShipperAddress;
    //收货人
    public String Consignee;
    //收货人手机号
    public String ConsigneeMobile;
    //收货人地址（省市县）
    public String ConsigneeRegion;
    //收货人详细地址
    public String ConsigneeAddress;
    //取货时间
    public String PickupTime;
    //发件人类型
    public boolean ShipperType;
    //物品名称
    public String Goods;
    //物品类型
    public String GoodsType;
    //物品类型(显示字段)
    public String GoodsTypeShow;
    //件数
    public String Number;
    //重量
    public String Weight;
    //体积
    public String Volume;
    //备注
    public String Remarks;
    //付款方式
    public int PayMode;
    //货物金额
    public double GoodsValue;
    //是否保险
    public boolean IsInsured;
    //是否删除
    public boolean IsDelete;
    //是否完成
    public boolean Isfinished;
    //经度
    public String Longitude;
    //纬度
    public String Latitude;
    //车辆类型
    public String TruckType;
    //车辆类型(显示字段)
    public String TruckTypeShow;
    //车辆长度
    public String TruckLength;
    //车辆长度(显示字段)
    public String TruckLengthShow;
    //订单状态
    public int OrderStatus;
    //订单状态(显示字段)
    public String OrderStatusShow;
    //发货人地区（显示）
    public String ShipperRegionShow;
    //收货地址（显示）
    public String ConsigneeRegionShow;
    //货主姓名
    public String GoodsOwnerName;
    //司机姓名
    public String DriverName;
    //最低价
    public double LowPrice;
    //竞价截止时间
    public String BiddingEndTime;
    //司机订单类型
    public int DriverOrderType;
    //单价
    public String Price;
    //手续费率
    public String RateFeeValue;
    //手续费
    public String ReturnValue;
    //运输费
    public String TransportValue;
    //运费
    public String Freight;
    //优惠金额
    public String DiscountValue;
    //是否成功订单
    public boolean IsSuccessOrder;
    //取件时间(显示字段)
    public String PickUpTimeShow;

    /**
     * Start and end province, city and county. Only the two parsers set them, from the nested
     * ShipperRegionExt and ConsigneeRegionExt objects, and they stay null unless both of those
     * objects are present.
     */
    public String StartProvince;
    public String StartCity;
    public String StartCounty;
    public String EndProvince;
    public String EndCity;
    public String EndCounty;

    /**
     * Each accessor reads or writes exactly one field and touches no other state. The fields from
     * DriverName onward, and the six start and end region fields, have no accessors and are
     * reached only as public fields.
     */
    public String getOrderIdShow() {
        return OrderIdShow;
    }

    public void setOrderIdShow(String orderIdShow) {
        OrderIdShow = orderIdShow;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getParentOrderId() {
        return ParentOrderId;
    }

    public void setParentOrderId(String parentOrderId) {
        ParentOrderId = parentOrderId;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getGoodsOwnerId() {
        return GoodsOwnerId;
    }

    public void setGoodsOwnerId(String goodsOwnerId) {
        GoodsOwnerId = goodsOwnerId;
    }

    public int getOrderType() {
        return OrderType;
    }

    public void setOrderType(int orderType) {
        OrderType = orderType;
    }

    public String getShipper() {
        return Shipper;
    }

    public void setShipper(String shipper) {
        Shipper = shipper;
    }

    public String getShipperMobile() {
        return ShipperMobile;
    }

    public void setShipperMobile(String shipperMobile) {
        ShipperMobile = shipperMobile;
    }

    public String getShipperRegion() {
        return ShipperRegion;
    }

    public void setShipperRegion(String shipperRegion) {
        ShipperRegion = shipperRegion;
    }

    public String getShipperAddress() {
        return ShipperAddress;
    }

    public void setShipperAddress(String shipperAddress) {
        ShipperAddress = shipperAddress;
    }

    public String getConsignee() {
        return Consignee;
    }

    public void setConsignee(String consignee) {
        Consignee = consignee;
    }

    public String getConsigneeMobile() {
        return ConsigneeMobile;
    }

    public void setConsigneeMobile(String consigneeMobile) {
        ConsigneeMobile = consigneeMobile;
    }

    public String getConsigneeRegion() {
        return ConsigneeRegion;
    }

    public void setConsigneeRegion(String consigneeRegion) {
        ConsigneeRegion = consigneeRegion;
    }

    public String getConsigneeAddress() {
        return ConsigneeAddress;
    }

    public void setConsigneeAddress(String consigneeAddress) {
        ConsigneeAddress = consigneeAddress;
    }

    public String getPickupTime() {
        return PickupTime;
    }

    public void setPickupTime(String pickupTime) {
        PickupTime = pickupTime;
    }

    public boolean isShipperType() {
        return ShipperType;
    }

    public void setShipperType(boolean shipperType) {
        ShipperType = shipperType;
    }

    public String getGoods() {
        return Goods;
    }

    public void setGoods(String goods) {
        Goods = goods;
    }

    public String getGoodsType() {
        return GoodsType;
    }

    public void setGoodsType(String goodsType) {
        GoodsType = goodsType;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public String getWeight() {
        return Weight;
    }

    public void setWeight(String weight) {
        Weight = weight;
    }

    public String getVolume() {
        return Volume;
    }

    public void setVolume(String volume) {
        Volume = volume;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public int getPayMode() {
        return PayMode;
    }

    public void setPayMode(int payMode) {
        PayMode = payMode;
    }

    public double getGoodsValue() {
        return GoodsValue;
    }

    public void setGoodsValue(double goodsValue) {
        GoodsValue = goodsValue;
    }

    public boolean isIsInsured() {
        return IsInsured;
    }

    public void setIsInsured(boolean isInsured) {
        IsInsured = isInsured;
    }

    public boolean isIsDelete() {
        return IsDelete;
    }

    public void setIsDelete(boolean isDelete) {
        IsDelete = isDelete;
    }

    public boolean isIsfinished() {
        return Isfinished;
    }

    public void setIsfinished(boolean isfinished) {
        Isfinished = isfinished;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getTruckType() {
        return TruckType;
    }

    public void setTruckType(String truckType) {
        TruckType = truckType;
    }

    public String getTruckLength() {
        return TruckLength;
    }

    public void setTruckLength(String truckLength) {
        TruckLength = truckLength;
    }

    public int getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        OrderStatus = orderStatus;
    }

    public String getOrderStatusShow() {
        return OrderStatusShow;
    }

    public void setOrderStatusShow(String orderStatusShow) {
        OrderStatusShow = orderStatusShow;
    }

    public String getShipperRegionShow() {
        return ShipperRegionShow;
    }

    public void setShipperRegionShow(String shipperRegionShow) {
        ShipperRegionShow = shipperRegionShow;
    }

    public String getConsigneeRegionShow() {
        return ConsigneeRegionShow;
    }

    public void setConsigneeRegionShow(String consigneeRegionShow) {
        ConsigneeRegionShow = consigneeRegionShow;
    }

    public String getGoodsOwnerName() {
        return GoodsOwnerName;
    }

    public void setGoodsOwnerName(String goodsOwnerName) {
        GoodsOwnerName = goodsOwnerName;
    }

    public String getGoodsTypeShow() {
        return GoodsTypeShow;
    }

    public void setGoodsTypeShow(String goodsTypeShow) {
        GoodsTypeShow = goodsTypeShow;
    }

    public String getTruckTypeShow() {
        return TruckTypeShow;
    }

    public void setTruckTypeShow(String truckTypeShow) {
        TruckTypeShow = truckTypeShow;
    }

    public String getTruckLengthShow() {
        return TruckLengthShow;
    }

    public void setTruckLengthShow(String truckLengthShow) {
        TruckLengthShow = truckLengthShow;
    }

    /**
     * 将JsonObject转换为实体类OrderInfo
     */
    public static OrderInfo StringToEntity(String JsonString) {
        // The instance is created before parsing, so malformed JSON still yields a non-null
        // OrderInfo whose fields hold Java defaults (null strings, 0, false) rather than an
        // exception reaching the caller.
        OrderInfo orderInfo = new OrderInfo();
        JSONObject jb;
        try {
            // Throws JSONException when the text is not a JSON object, which skips every
            // assignment below and goes straight to the catch.
            jb = new JSONObject(JsonString);
            if (jb != null) {
                // optString returns an empty string for a missing key and turns a non-string value
                // into its text, so a numeric 12 arrives as "12".
                orderInfo.OrderIdShow = jb.optString("OrderIdShow");
                orderInfo.OrderId = jb.optString("OrderId");
                orderInfo.ParentOrderId = jb.optString("ParentOrderId");
                // CreateTime is not copied raw: it is parsed to a date and rendered again by
                // DateUtils. PickupTime below uses a different formatter, getDateToStringSmall,
                // while BiddingEndTime uses the same one as this line.
                orderInfo.CreateTime = DateUtils.getDateToString(DateUtils.getStringToDate(jb.optString("CreateTime")));
                orderInfo.GoodsOwnerId = jb.optString("GoodsOwnerId");
                // optInt yields 0 when OrderType is missing or not numeric, so a stored 0 cannot
                // be told apart from an absent value. PayMode, OrderStatus and DriverOrderType
                // behave the same way.
                orderInfo.OrderType = jb.optInt("OrderType");
                orderInfo.Shipper = jb.optString("Shipper");
                orderInfo.ShipperMobile = jb.optString("ShipperMobile");
                orderInfo.ShipperRegion = jb.optString("ShipperRegion");
                orderInfo.ShipperAddress = jb.optString("ShipperAddress");
                orderInfo.Consignee = jb.optString("Consignee");
                orderInfo.ConsigneeMobile = jb.optString("ConsigneeMobile");
                orderInfo.ConsigneeRegion = jb.optString("ConsigneeRegion");
                orderInfo.ConsigneeAddress = jb.optString("ConsigneeAddress");
                orderInfo.PickupTime = DateUtils.getDateToStringSmall(DateUtils.getStringToDate(jb.optString("PickupTime")));
                // optBoolean gives false for a missing key and also accepts the strings "true" and
                // "false", so ShipperType and the Is flags below default to false.
                orderInfo.ShipperType = jb.optBoolean("ShipperType");
                orderInfo.Goods = jb.optString("Goods");
                orderInfo.GoodsType = jb.optString("GoodsType");
                orderInfo.GoodsTypeShow = jb.optString("GoodsTypeShow");
                orderInfo.Number = jb.optString("Number");
                orderInfo.Weight = jb.optString("Weight");
                orderInfo.Volume = jb.optString("Volume");
                orderInfo.Remarks = jb.optString("Remarks");
                orderInfo.PayMode = jb.optInt("PayMode");
                // optDouble gives NaN, not 0, for a missing GoodsValue, so a check such as
                // GoodsValue > 0 is false for it. LowPrice below behaves the same way.
                orderInfo.GoodsValue = jb.optDouble("GoodsValue");
                orderInfo.IsInsured = jb.optBoolean("IsInsured");
                orderInfo.IsDelete = jb.optBoolean("IsDelete");
                orderInfo.Isfinished = jb.optBoolean("Isfinished");
                orderInfo.Longitude = jb.optString("Longitude");
                orderInfo.Latitude = jb.optString("Latitude");
                orderInfo.TruckType = jb.optString("TruckType");
                orderInfo.TruckTypeShow = jb.optString("TruckTypeShow");
                orderInfo.TruckLength = jb.optString("TruckLength");
                orderInfo.TruckLengthShow = jb.optString("TruckLengthShow");
                orderInfo.OrderStatus = jb.optInt("OrderStatus");
                orderInfo.OrderStatusShow = jb.optString("OrderStatusShow");
                orderInfo.ShipperRegionShow = jb.optString("ShipperRegionShow");
                orderInfo.ConsigneeRegionShow = jb.optString("ConsigneeRegionShow");
                orderInfo.GoodsOwnerName = jb.optString("GoodsOwnerName");
                orderInfo.DriverName = jb.optString("DriverName");
                orderInfo.LowPrice = jb.optDouble("LowPrice");
                orderInfo.BiddingEndTime = DateUtils.getDateToString(DateUtils.getStringToDate(jb.optString("BiddingEndTime")));
                orderInfo.DriverOrderType = jb.optInt("DriverOrderType");
                // Price and the fee, freight and discount amounts are kept as strings, so any
                // arithmetic needs the caller to parse them. A numeric 12.5 in the JSON arrives as
                // "12.5".
                orderInfo.Price = jb.optString("Price");
                orderInfo.RateFeeValue = jb.optString("RateFeeValue");
                orderInfo.ReturnValue = jb.optString("ReturnValue");
                orderInfo.TransportValue = jb.optString("TransportValue");
                orderInfo.Freight = jb.optString("Freight");
                orderInfo.DiscountValue = jb.optString("DiscountValue");
                orderInfo.PickUpTimeShow = jb.optString("PickUpTimeShow");

                // optJSONObject returns null when the key is missing or holds something other than
                // an object, such as a plain string.
                JSONObject shipperRegionExt = jb.optJSONObject("ShipperRegionExt");
                JSONObject consigneeRegionExt = jb.optJSONObject("ConsigneeRegionExt");
                // Both region objects must be present. If only one is, all six start and end
                // fields stay null rather than half of them being filled. The city fields read the
                // key Canton.
                if (shipperRegionExt != null && consigneeRegionExt != null) {
                    orderInfo.StartProvince = shipperRegionExt.optString("Province");
                    orderInfo.StartCity = shipperRegionExt.optString("Canton");
                    orderInfo.StartCounty = shipperRegionExt.optString("County");
                    orderInfo.EndProvince = consigneeRegionExt.optString("Province");
                    orderInfo.EndCity = consigneeRegionExt.optString("Canton");
                    orderInfo.EndCounty = consigneeRegionExt.optString("County");
                }
            }
        } catch (JSONException e) {
            // The failure is only logged, and the partly filled or unfilled object below is still
            // returned.
            e.printStackTrace();
        }
        return orderInfo;
    }

    /**
     * 将JsonArray转换为实体类List<OrderInfo>，追加到传入的列表中并返回该列表
     */
    public static ArrayList<OrderInfo> StringToList(String JsonString, ArrayList<OrderInfo> orderInfoList) {
        // The caller must pass a non-null list. It is changed in place and the same reference is
        // returned, so calls build up: two calls with a three-element array leave six entries.
        OrderInfo orderInfo;
        JSONObject jb;
        JSONArray jArray;
        try {
            // Text that is not a JSON array throws here and the list comes back unchanged.
            jArray = new JSONArray(JsonString);

            if (jArray != null) {
                // An empty array "[]" runs no iterations and adds nothing.
                for (int i = 0; i < jArray.length(); i++) {
                    // Unlike the opt getters, getJSONObject throws when element i is not an
                    // object. The loop then ends, so elements before i stay in the list and the
                    // rest are dropped: [obj, 5, obj] adds only the first.
                    jb = jArray.getJSONObject(i);
                    // The mapping repeats StringToEntity key for key, so a new field has to be
                    // added to both parsers to be read in both cases.
                    orderInfo = new OrderInfo();
                    orderInfo.OrderIdShow = jb.optString("OrderIdShow");
                    orderInfo.OrderId = jb.optString("OrderId");
                    orderInfo.ParentOrderId = jb.optString("ParentOrderId");
                    // The same DateUtils round trip as in StringToEntity: CreateTime and
                    // BiddingEndTime share one formatter, and PickupTime uses
                    // getDateToStringSmall.
                    orderInfo.CreateTime = DateUtils.getDateToString(DateUtils.getStringToDate(jb.optString("CreateTime")));
                    orderInfo.GoodsOwnerId = jb.optString("GoodsOwnerId");
                    orderInfo.OrderType = jb.optInt("OrderType");
                    orderInfo.Shipper = jb.optString("Shipper");
                    orderInfo.ShipperMobile = jb.optString("ShipperMobile");
                    orderInfo.ShipperRegion = jb.optString("ShipperRegion");
                    orderInfo.ShipperAddress = jb.optString("ShipperAddress");
                    orderInfo.Consignee = jb.optString("Consignee");
                    orderInfo.ConsigneeMobile = jb.optString("ConsigneeMobile");
                    orderInfo.ConsigneeRegion = jb.optString("ConsigneeRegion");
                    orderInfo.ConsigneeAddress = jb.optString("ConsigneeAddress");
                    orderInfo.PickupTime = DateUtils.getDateToStringSmall(DateUtils.getStringToDate(jb.optString("PickupTime")));
                    orderInfo.ShipperType = jb.optBoolean("ShipperType");
                    orderInfo.Goods = jb.optString("Goods");
                    orderInfo.GoodsType = jb.optString("GoodsType");
                    orderInfo.GoodsTypeShow = jb.optString("GoodsTypeShow");
                    orderInfo.Number = jb.optString("Number");
                    orderInfo.Weight = jb.optString("Weight");
                    orderInfo.Volume = jb.optString("Volume");
                    orderInfo.Remarks = jb.optString("Remarks");
                    orderInfo.PayMode = jb.optInt("PayMode");
                    orderInfo.GoodsValue = jb.optDouble("GoodsValue");
                    orderInfo.IsInsured = jb.optBoolean("IsInsured");
                    orderInfo.IsDelete = jb.optBoolean("IsDelete");
                    orderInfo.Isfinished = jb.optBoolean("Isfinished");
                    orderInfo.Longitude = jb.optString("Longitude");
                    orderInfo.Latitude = jb.optString("Latitude");
                    orderInfo.TruckType = jb.optString("TruckType");
                    orderInfo.TruckTypeShow = jb.optString("TruckTypeShow");
                    orderInfo.TruckLength = jb.optString("TruckLength");
                    orderInfo.TruckLengthShow = jb.optString("TruckLengthShow");
                    orderInfo.OrderStatus = jb.optInt("OrderStatus");
                    orderInfo.OrderStatusShow = jb.optString("OrderStatusShow");
                    orderInfo.ShipperRegionShow = jb.optString("ShipperRegionShow");
                    orderInfo.ConsigneeRegionShow = jb.optString("ConsigneeRegionShow");
                    orderInfo.GoodsOwnerName = jb.optString("GoodsOwnerName");
                    orderInfo.DriverName = jb.optString("DriverName");
                    orderInfo.LowPrice = jb.optDouble("LowPrice");
                    orderInfo.BiddingEndTime = DateUtils.getDateToString(DateUtils.getStringToDate(jb.optString("BiddingEndTime")));
                    orderInfo.DriverOrderType = jb.optInt("DriverOrderType");
                    orderInfo.Price = jb.optString("Price");
                    orderInfo.RateFeeValue = jb.optString("RateFeeValue");
                    orderInfo.ReturnValue = jb.optString("ReturnValue");
                    orderInfo.TransportValue = jb.optString("TransportValue");
                    orderInfo.Freight = jb.optString("Freight");
                    orderInfo.DiscountValue = jb.optString("DiscountValue");
                    // IsSuccessOrder is read only in this parser and defaults to false when
                    // absent; StringToEntity leaves it unset, so it is false there too.
                    orderInfo.IsSuccessOrder = jb.optBoolean("IsSuccessOrder", false);
                    orderInfo.PickUpTimeShow = jb.optString("PickUpTimeShow");

                    JSONObject shipperRegionExt = jb.optJSONObject("ShipperRegionExt");
                    JSONObject consigneeRegionExt = jb.optJSONObject("ConsigneeRegionExt");
                    // The same rule as in StringToEntity: all six region fields are filled only
                    // when both nested objects exist.
                    if (shipperRegionExt != null && consigneeRegionExt != null) {
                        orderInfo.StartProvince = shipperRegionExt.optString("Province");
                        orderInfo.StartCity = shipperRegionExt.optString("Canton");
                        orderInfo.StartCounty = shipperRegionExt.optString("County");
                        orderInfo.EndProvince = consigneeRegionExt.optString("Province");
                        orderInfo.EndCity = consigneeRegionExt.optString("Canton");
                        orderInfo.EndCounty = consigneeRegionExt.optString("County");
                    }

                    // Each element is appended only after it has been fully mapped, so the list
                    // never holds one that is half filled.
                    orderInfoList.add(orderInfo);
                }
            }
        } catch (JSONException e) {
            // The failure is only logged, and the caller receives whatever was appended before it.
            e.printStackTrace();
        }
        return orderInfoList;
    }

    /**
     * Returns 0, declaring that the parcelled form holds no special objects such as file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
