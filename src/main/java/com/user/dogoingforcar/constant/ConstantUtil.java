/*
 * Central table of app-wide constants: folders for cached data and images, and the server
 * endpoints the app calls. The server base is read from the postUrl preference when the class is
 * first initialized, and port 889 is appended to it. Every API and web-page address below is then
 * built by concatenating a path onto that base. Entries containing %s are String.format templates.
 * Because the strings are built once, a later change to postUrl does not reach them unless they
 * are reassigned.
 */
package com.user.dogoingforcar.constant;

import android.os.Environment;

import com.user.dogoingforcar.utils.PreferencesUtil;

import java.io.File;

/**
 * 全局常量及接口地址
 * 服务器地址优先取自偏好设置中的 postUrl
 */
public class ConstantUtil {

    public static final String APP_ID = "1";// app的唯一标识符
    public static final String APP_CATEFORY = "2";// 区分是APP的标识符

    public static final String SHAREDPREFERENCE_FILENAME = "MOBILE_EDUORG";
    /**
     * A relative path with no storage root, so callers must join it to a base directory
     * themselves, unlike PHOTO_PATH_DIR.
     */
    public static final String CACHE_PAHT = "DoGoing/CacheData/Other";
    /**
     * Resolved against the external storage root once, at class initialization, giving an absolute
     * File. For example, a root of /storage/x gives /storage/x/DoGoing/CacheData/Img.
     */
    public static final File PHOTO_PATH_DIR = new File(Environment.getExternalStorageDirectory() + "/DoGoing/CacheData/Img");
    /**
     * The same relative folder as PHOTO_PATH_DIR, but without the root and not final, so it can be
     * reassigned at runtime.
     */
    public static String IMAGE_CACHE_PATH = "DoGoing/CacheData/Img";

    public static String URL_PUBLIC = PreferencesUtil.getString("postUrl", "http://www.freightapp.example")+":889/";
    public static String IMG_URL = PreferencesUtil.getString("postUrl", "http://www.freightapp.example")+":889/upload/";

    public static String CHECK_UPDATE = URL_PUBLIC + "api/Common/CheckAppEdition/%s";//检查版本
    public static String LOGIN = URL_PUBLIC + "api/UserInfo/login";//登录
    public static String REGIST = URL_PUBLIC + "api/UserInfo/Regist";//注册
    public static String GET_VERIFY_CODE = URL_PUBLIC + "api/UserInfo/GetAuthenCode/%s";//获取验证码
    public static String REST_PWD_GET_CODE = URL_PUBLIC + "api/UserInfo/GetAuthenCodeForResetassword/%s";//得到重置密码验证码
    public static String REST_PWD = URL_PUBLIC + "api/UserInfo/RestPassword";//重置密码
    public static String GET_CODE_TYPE = URL_PUBLIC + "api/SysCode/GetSysCodeByCodeType/%s";//得到数据字典分类
    public static String AUTHER = URL_PUBLIC + "api/DriverInfo/DriverAuthen";//认证信息
    public static String GET_CAR_LENGTH = URL_PUBLIC + "api/Common/GetTruckLength";//获取长度列表
    public static String GET_AUTHER = URL_PUBLIC + "api/DriverInfo/GetDriverAuthenInfo";//获得认证信息
    public static String SEND_OFFER = URL_PUBLIC + "api/OrderInfo/AddBiddingAmount";//报价
    public static String GET_GOODS = URL_PUBLIC + "api/OrderInfo/GetOrderListForDriver";//获得找货信息
    public static String GET_TRANSPORT_LIST = URL_PUBLIC + "api/OrderInfo/GetSuccessOrderListForDriver";//我的运输
    public static String ADD_MY_WAY = URL_PUBLIC + "api/DriverInfo/CreateUpdatCommonLine";//添加自己常跑的线路
    public static String GET_CITY_LIST = URL_PUBLIC + "api/Common/GetRegionsByParam";//获取区域信息
    public static String GET_MY_WAY = URL_PUBLIC + "api/DriverInfo/GetCommonLineForDriver";//得到司机常跑路线
    public static String DELETE_MY_WAY = URL_PUBLIC + "api/DriverInfo/delCommonLine/%s";//删除常跑路线
    /**
     * These two are final, unlike their neighbours, so they cannot be repointed at runtime. They
     * are still computed from URL_PUBLIC at class initialization rather than at compile time.
     */
    public static final String PICKUP_OR_SIGN = URL_PUBLIC + "api/OrderInfo/AddPickupInfo";//提货或签收
    public static final String ADD_TRUCK_INFO = URL_PUBLIC + "api/TruckInfo/AddTruckTrackingPoints";// 提交司机位置信息
    public static String GET_LISTEN_DATA = URL_PUBLIC + "api/OrderInfo/GetListenOrderInfoForDriver";//得到 派车 监听信息
    public static String GET_ORDER_DETAILS = URL_PUBLIC + "api/OrderInfo/GetOrderInfoById/%s";//根据ID获取订单信息
    public static String ORDER_REVIEW = URL_PUBLIC + "api/OrderReview/AddOrderReview";//订单评价
    public static String GET_MY_ACCOUNT = URL_PUBLIC + "api/UserAccount/GetTotalAccount";//我的账户
    public static String GET_IS_LANDING_PATH = URL_PUBLIC + "api/TruckTeam/IsLandingMatch";//是否存在LANDING匹配专线
    public static String SET_CAR_STATUS = URL_PUBLIC + "api/TruckInfo/SetTruckInfoState/%s";//设置车辆状态
    public static String GET_CAR_STATUS = URL_PUBLIC + "api/TruckInfo/CheckCurrentTruckinfoState";//得到车辆状态
    public static String GET_THIS_ORDER_FOR_SELF_LOW_PRICE = URL_PUBLIC + "api/OrderInfo/GetCurDriverOrderPrice/%s";//得到自己报的最低价
    public static String GET_ORDER_DETAILS_FOR_DRIVER = URL_PUBLIC + "api/OrderInfo/GetOrderInfoDetailForDriver/%s";//司机端根据订单ID获取重要信息
    public static String GET_PAY_INFO = URL_PUBLIC + "api/OrderInfo/GetPriceByOrderId/%s";//获取支付信息
    public static String GET_IS_FAX_RETURN = URL_PUBLIC + "api/OrderInfo/IsFaxReturn/%s";//获取是否放射回单
    public static String IS_PAY_FINISH = URL_PUBLIC + "api/OrderInfo/IsPaySuccess/%s";//获取是否支付成功
    public static String UP_LOAD_IMG = URL_PUBLIC + "api/Common/GetUploadImgUrl";//上传图片
    public static String GET_LAST_ORDER_REVIRE_INFO = URL_PUBLIC + "api/OrderReview/QueryLatestOrderReview/%s";//获取最新评价
    public static String GET_REVIRE_PRICE = URL_PUBLIC + "api/OrderReview/CalculatePrice";//计算评价价格
    public static String GET_MY_HISTORY_OFFER = URL_PUBLIC + "api/OrderInfo/GetMyOrderInfoListForDriver";//获取我的历史报价
    public static String ADD_FEED_BACK = URL_PUBLIC + "api/Suggestion/AddSuggestionInfo";//添加意见反馈


    /**
     * Web-page templates take three %s in the order longitude, latitude, address. The values are
     * inserted exactly as passed, so any encoding the query string needs must be applied before
     * formatting.
     */
    public static String BANK = URL_PUBLIC + "mobile/page/bank.html?longitude=%s&latitude=%s&address=%s";//查询银行
    public static String BANK_MAP = URL_PUBLIC + "mobile/page/bankmap.html?longitude=%s&latitude=%s&address=%s";//查询银行地图

    /**
     * ILL_QUERY, INSUREE and USER_AGGREMMENT have no placeholders and can be used as they are.
     */
    public static String ILL_QUERY = URL_PUBLIC + "mobile/page/querytraffic.html";//违章查询
    public static String SUPER_MARKET = URL_PUBLIC + "mobile/page/supermarket.html?longitude=%s&latitude=%s&address=%s";//超市便利
    public static String SUPER_MARKET_MAP = URL_PUBLIC + "mobile/page/supermarketmap.html?longitude=%s&latitude=%s&address=%s";//超市便利地图

    public static String INSUREE = URL_PUBLIC + "mobile/page/insuranceservicesl.html";//保险服务
    public static String GASSTATION = URL_PUBLIC + "mobile/page/gasstation.html?longitude=%s&latitude=%s&address=%s";//加油站点

    public static String GASSTATION_MAP = URL_PUBLIC + "mobile/page/gasstaionmap.html?longitude=%s&latitude=%s&address=%s";//加油站点地图

    public static String PARK = URL_PUBLIC + "mobile/page/park.html?longitude=%s&latitude=%s&address=%s";//停车场

    public static String PARK_MAP = URL_PUBLIC + "mobile/page/parkmap.html?longitude=%s&latitude=%s&address=%s";//停车场地图
    public static String USER_AGGREMMENT = URL_PUBLIC + "mobile/page/owneragreement.html";//注册协议
    public static String GET_MESSAGE_CENTER = URL_PUBLIC + "api/MessageInfo/GetJPushInfoList";//获得消息列表
    public static String ADD_BANK_INFO = URL_PUBLIC + "api/UserAccount/BindBankInfo";//绑定银行信息
    public static String GET_BANK_INFO = URL_PUBLIC + "api/UserAccount/GetAccountInfo";//获得 银行信息
    public static String GET_LOGS_INFO = URL_PUBLIC + "api/UserAccountLog/GetLogsInfo";//获得 账户明细信息
    public static String GET_CASH = URL_PUBLIC + "api/CashApplication/AddCashApplication/%s";//提现申请
    public static String ORDER_QUERY_MAP_BY_ORDER_ID = URL_PUBLIC + "/Page/PathQuery.html?orderId=%s";//根据ID 获得 地图路径
    public static String GET_MESG_STATUS = URL_PUBLIC + "api/MessageInfo/GetJPushInfoReadState";//获得消息读取状态
    public static String UPLOAD_EXCEPTION = URL_PUBLIC + "api/Common/AddPhoneExceptionLog";//上传异常
    public static String NEW_AUTHER = URL_PUBLIC + "api/DriverInfo/SimpleDriverAuthen";//新的认证接口

}
