/*
 * Keeps a driver-app backend's whole state in memory: accounts with login tokens and SMS codes,
 * verification records, regions and code lists, orders with their offers, account logs, messages,
 * uploads and what drivers send in, all built once from a seed JSON object whose relative times
 * such as "-3d" become clock text in Asia/Shanghai time. Its non-private instance methods are
 * synchronized on the one instance, and a refusal surfaces as Fail carrying the text to show. An
 * order moves from bidding (1) to an award that picks the lowest offer, the one earlier in the
 * list on a tie, and sets 11 or 21 by OrderType. Pickup then moves it to 22, and signing moves it
 * to 31 and appends the freight to the driver's account log. The balance is the sum of that log, a
 * cash withdrawal appends a negative line, and lists are sorted newest first by their time text
 * and then cut into pages whose CurrentPage counts from 1.
 */
package backendstub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend server, which can't be had here; its whole state, in memory:
 * accounts and their tokens, verification records, regions and code lists, orders with their
 * offers, account logs, messages and what drivers send in. Loaded from seed.json, changed by the
 * app's requests and by the admin actions (what shippers and operators would do). Every method
 * that fails as the server would answers with {@link Fail}, which becomes ErrorCode 40003.
 */
final class State {

    /** A refusal the app shows to the driver: ErrorCode 40003 with this message. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String message) {
            super(message);
        }
    }

    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final DateTimeFormatter SHOW = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    /** Order states: bidding, then per OrderType picked up, under way, signed. */
    static final int BIDDING = 1, SIGNED = 31;
    private static final int[] UNDERWAY = {11, 13, 20, 21, 22, 30};
    private static final int[] FINISHED = {31, 32, 41};
    private static final Map<Integer, String> STATUS_SHOW = new HashMap<>();

    static {
        STATUS_SHOW.put(1, "竞价中");
        STATUS_SHOW.put(11, "待提货");
        STATUS_SHOW.put(13, "待付款");
        STATUS_SHOW.put(20, "已运往物流配送中心");
        STATUS_SHOW.put(21, "待提货");
        STATUS_SHOW.put(22, "运输中");
        STATUS_SHOW.put(30, "待确认收货");
        STATUS_SHOW.put(31, "已签收");
        STATUS_SHOW.put(32, "已完成");
        STATUS_SHOW.put(41, "已取消");
    }

    private static final String[] AUTH_TEXT = {"DriverName", "DriverLicense", "QualificationsLicense", "TruckTeamId",
            "PlateNumber", "VehicleLicense", "OperationLicense", "TruckType", "TruckLength", "Reasons"};
    private static final String[] AUTH_PICTURES = {"DriverLicensePicURL", "QualificationsPicURL", "VehicleLicensePicURL",
            "OperationLicensePicURL", "ForceInsurancePicURL", "BusinessInsurancePicURL", "TrcuckHeadPicURL"};

    private final SecureRandom random = new SecureRandom();
    private int sequence = 1000;

    private final Map<String, JSONObject> regions = new LinkedHashMap<>();
    private final Map<String, JSONArray> codeTypes = new HashMap<>();
    /** User name → user; a driver's verification record is its "Auth", its card "Bank", its lines "Routes". */
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final List<JSONObject> offers = new ArrayList<>();
    private final List<JSONObject> accountLogs = new ArrayList<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final List<JSONObject> reviews = new ArrayList<>();
    final List<JSONObject> feedbacks = new ArrayList<>();
    final List<JSONObject> exceptionLogs = new ArrayList<>();
    final List<JSONObject> truckPoints = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    /** "reg:phone" / "reset:phone" → the code last sent for that purpose. */
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private JSONObject update;
    private JSONArray cardBins;
    private JSONObject pages;

    // ------------------------------------------------------------------ seed

    State(JSONObject seed) {
        JSONArray rs = seed.optJSONArray("regions");
        for (int i = 0; i < rs.length(); i++) {
            JSONObject r = Json.copy(rs.optJSONObject(i));
            Json.put(r, "Id", String.valueOf(i + 1));
            regions.put(Json.str(r, "RegionCode"), r);
        }
        JSONObject types = seed.optJSONObject("codeTypes");
        for (java.util.Iterator<String> it = types.keys(); it.hasNext(); ) {
            String type = it.next();
            JSONArray list = types.optJSONArray(type);
            JSONArray out = new JSONArray();
            for (int i = 0; i < list.length(); i++) {
                JSONObject c = Json.copy(list.optJSONObject(i));
                Json.put(c, "Id", type + "-" + Json.str(c, "CodeValue"));
                Json.put(c, "CreateTime", at("-365d"));
                out.put(c);
            }
            codeTypes.put(type, out);
        }
        JSONArray us = seed.optJSONArray("users");
        for (int i = 0; i < us.length(); i++) {
            JSONObject u = Json.copy(us.optJSONObject(i));
            Json.put(u, "Id", String.valueOf(i + 1));
            Json.put(u, "CreateTime", at(Json.str(u, "CreateTime")));
            if (u.optJSONObject("Auth") == null) {
                Json.put(u, "Auth", Json.obj("AuditStatus", 0));
            }
            JSONArray routes = u.optJSONArray("Routes");
            JSONArray withIds = new JSONArray();
            for (int k = 0; routes != null && k < routes.length(); k++) {
                withIds.put(Json.put(Json.copy(routes.optJSONObject(k)), "Id", nextId("R")));
            }
            Json.put(u, "Routes", withIds);
            JSONObject auth = u.optJSONObject("Auth");
            for (String p : AUTH_PICTURES) {
                String name = Json.str(auth, p);
                if (!name.isEmpty()) {
                    uploads.put(name, Pictures.placeholder(name));
                }
            }
            users.put(Json.str(u, "UserName"), u);
        }
        JSONArray os = seed.optJSONArray("orders");
        for (int i = 0; i < os.length(); i++) {
            JSONObject o = Json.copy(os.optJSONObject(i));
            for (String k : new String[]{"CreateTime", "PickupTime", "BiddingEndTime"}) {
                Json.put(o, k, at(Json.str(o, k)));
            }
            if (!o.has("OrderStatus")) {
                Json.put(o, "OrderStatus", BIDDING);
            }
            orders.put(Json.str(o, "OrderId"), o);
        }
        for (JSONObject f : list(seed.optJSONArray("offers"))) {
            Json.put(f, "Time", at(Json.str(f, "Time")));
            offers.add(f);
        }
        for (JSONObject l : list(seed.optJSONArray("accountLogs"))) {
            Json.put(l, "CreateTime", at(Json.str(l, "CreateTime")));
            accountLogs.add(l);
        }
        for (JSONObject m : list(seed.optJSONArray("messages"))) {
            Json.put(m, "Id", nextId("M"));
            Json.put(m, "CreateTime", at(Json.str(m, "CreateTime")));
            messages.add(m);
        }
        update = Json.copy(seed.optJSONObject("update"));
        cardBins = seed.optJSONArray("cardBins");
        pages = seed.optJSONObject("pages");
    }

    private static List<JSONObject> list(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            l.add(Json.copy(a.optJSONObject(i)));
        }
        return l;
    }

    private static final Pattern OFFSET = Pattern.compile("([+-]\\d+)([mhd])");

    /** A seed time: an offset from now ("-30m", "+2h", "-3d") becomes server time text; other text stays. */
    static String at(String text) {
        Matcher m = OFFSET.matcher(text == null ? "" : text.trim());
        if (!m.matches()) {
            return text == null || text.isEmpty() ? now() : text;
        }
        long n = Long.parseLong(m.group(1));
        LocalDateTime t = nowTime();
        switch (m.group(2)) {
            case "m":
                t = t.plusMinutes(n);
                break;
            case "h":
                t = t.plusHours(n);
                break;
            default:
                t = t.plusDays(n);
                break;
        }
        return t.format(TIME);
    }

    static LocalDateTime nowTime() {
        return LocalDateTime.now(ZONE).withNano(0);
    }

    static String now() {
        return nowTime().format(TIME);
    }

    private String nextId(String prefix) {
        return prefix + (++sequence);
    }

    // ------------------------------------------------------------------ accounts

    /** The code a driver would get by SMS, for register (reset false) or for a new password. */
    synchronized String sendCode(String phone, boolean reset) {
        if (phone == null || !phone.matches("\\d{11}")) {
            throw new Fail("请输入11位手机号");
        }
        if (!reset && users.containsKey(phone)) {
            throw new Fail("该手机号已注册");
        }
        if (reset && !users.containsKey(phone)) {
            throw new Fail("该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put((reset ? "reset:" : "reg:") + phone, code);
        lastSms.put(phone, code);
        System.out.println("[backend] SMS to " + phone + ": " + code);
        return code;
    }

    synchronized String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    private void useCode(String purpose, String phone, String code) {
        String sent = smsCodes.get(purpose + ":" + phone);
        if (sent == null || !sent.equals(code)) {
            throw new Fail("验证码错误");
        }
        smsCodes.remove(purpose + ":" + phone);
    }

    private static void checkPassword(String password) {
        if (password.length() < 6 || password.length() > 12) {
            throw new Fail("请输入6-12位密码");
        }
    }

    synchronized JSONObject register(JSONObject b) {
        String phone = Json.str(b, "UserName");
        String password = Json.str(b, "Password");
        if (!phone.matches("\\d{11}")) {
            throw new Fail("请输入11位手机号");
        }
        checkPassword(password);
        if (users.containsKey(phone)) {
            throw new Fail("该手机号已注册");
        }
        useCode("reg", phone, Json.str(b, "AuthenCode"));
        JSONObject u = Json.obj("Id", String.valueOf(users.size() + 1), "UserName", phone, "Password", password,
                "ShowName", "司机" + phone.substring(7), "UserType", b.optInt("UserType", 4),
                "MobiePhone", Json.str(b, "MobiePhone").isEmpty() ? phone : Json.str(b, "MobiePhone"),
                "CreateTime", now(), "IsLandingMatch", false, "TruckFull", false,
                "Auth", Json.obj("AuditStatus", 0), "Routes", new JSONArray());
        users.put(phone, u);
        return userJson(u, "");
    }

    synchronized JSONObject login(JSONObject b) {
        JSONObject u = users.get(Json.str(b, "UserName"));
        if (u == null || !Json.str(u, "Password").equals(Json.str(b, "Password"))) {
            throw new Fail("用户名或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, Json.str(u, "UserName"));
        return userJson(u, token);
    }

    synchronized boolean resetPassword(JSONObject b) {
        String phone = Json.str(b, "MobiePhone");
        String password = Json.str(b, "Password");
        JSONObject u = users.get(phone);
        if (u == null) {
            throw new Fail("该手机号未注册");
        }
        checkPassword(password);
        useCode("reset", phone, Json.str(b, "AuthenCode"));
        Json.put(u, "Password", password);
        Json.put(u, "UpdateTime", now());
        return true;
    }

    private static JSONObject userJson(JSONObject u, String token) {
        return Json.obj("Id", Json.str(u, "Id"), "UserName", Json.str(u, "UserName"), "ShowName", Json.str(u, "ShowName"),
                "CreateBy", "", "CreateTime", Json.str(u, "CreateTime"), "UpdateBy", "", "UpdateTime", Json.str(u, "UpdateTime"),
                "UserType", u.optInt("UserType"), "MobiePhone", Json.str(u, "MobiePhone").isEmpty()
                        ? Json.str(u, "UserName") : Json.str(u, "MobiePhone"),
                "Token", token, "IsDelete", false, "RoleList", "", "ActionList", "");
    }

    /** The user a Token header names, or null. */
    synchronized String userOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** The user a Token header names; refused without a valid token. */
    synchronized String driver(String token) {
        String name = userOf(token);
        if (name == null) {
            throw new Fail("请先登录");
        }
        return name;
    }

    private JSONObject user(String name) {
        JSONObject u = users.get(name);
        if (u == null) {
            throw new Fail("用户不存在");
        }
        return u;
    }

    synchronized JSONObject userSnapshot(String name) {
        JSONObject u = users.get(name);
        return u == null ? null : Json.copy(u);
    }

    // ------------------------------------------------------------------ verification

    /** The driver's verification record; pictures as full addresses under base + "upload/". */
    synchronized JSONObject authInfo(String name, String base) {
        JSONObject auth = user(name).optJSONObject("Auth");
        JSONObject out = Json.obj("AuditStatus", auth.optInt("AuditStatus"));
        for (String k : AUTH_TEXT) {
            Json.put(out, k, Json.str(auth, k));
        }
        for (String k : AUTH_PICTURES) {
            String file = Json.str(auth, k);
            Json.put(out, k, file.isEmpty() ? "" : base + "upload/" + file);
        }
        Json.put(out, "TruckTypeShow", codeName("101", Json.str(auth, "TruckType")));
        Json.put(out, "TruckLengthShow", codeName("100", Json.str(auth, "TruckLength")));
        return out;
    }

    /** SimpleDriverAuthen: truck type and length and the licence photo; the record becomes pending. */
    synchronized boolean simpleAuth(String name, JSONObject b) {
        JSONObject auth = user(name).optJSONObject("Auth");
        String type = checkCode("101", Json.str(b, "TruckType"));
        String length = checkCode("100", Json.str(b, "TruckLength"));
        String picture = file(Json.str(b, "LicensePicUrl"));
        if (picture.isEmpty() && Json.str(auth, "DriverLicensePicURL").isEmpty()) {
            throw new Fail("请拍摄驾驶证和行驶证");
        }
        Json.put(auth, "TruckType", type);
        Json.put(auth, "TruckLength", length);
        if (!picture.isEmpty()) {
            Json.put(auth, "DriverLicensePicURL", picture);
        }
        pending(auth);
        return true;
    }

    /** DriverAuthen: names, numbers, truck and the photos; a photo not sent keeps the stored one. */
    synchronized boolean fullAuth(String name, JSONObject b) {
        JSONObject auth = user(name).optJSONObject("Auth");
        String[][] required = {{"DriverName", "请输入真实姓名"}, {"DriverLicense", "请输入身份证号"}, {"PlateNumber", "请输入车牌号"}};
        for (String[] r : required) {
            if (Json.str(b, r[0]).trim().isEmpty()) {
                throw new Fail(r[1]);
            }
        }
        String type = checkCode("101", Json.str(b, "TruckType"));
        String length = checkCode("100", Json.str(b, "TruckLength"));
        String[][] pictures = {{"DriverLicensePicURL", "请拍摄手持身份证照片"}, {"VehicleLicensePicURL", "请拍摄行驶证照片"},
                {"TrcuckHeadPicURL", "请拍摄车辆头部照片"}, {"BusinessInsurancePicURL", null}};
        for (String[] p : pictures) {
            if (p[1] != null && file(Json.str(b, p[0])).isEmpty() && Json.str(auth, p[0]).isEmpty()) {
                throw new Fail(p[1]);
            }
        }
        for (String k : new String[]{"DriverName", "DriverLicense", "PlateNumber"}) {
            Json.put(auth, k, Json.str(b, k).trim());
        }
        Json.put(auth, "TruckType", type);
        Json.put(auth, "TruckLength", length);
        for (String[] p : pictures) {
            String f = file(Json.str(b, p[0]));
            if (!f.isEmpty()) {
                Json.put(auth, p[0], f);
            }
        }
        pending(auth);
        return true;
    }

    private static void pending(JSONObject auth) {
        Json.put(auth, "AuditStatus", 3);
        Json.put(auth, "Reasons", "");
    }

    /** An uploaded picture's name, from the relative path the upload answered or a full address. */
    private static String file(String sent) {
        int i = sent.indexOf("/upload/");
        return i >= 0 ? sent.substring(i + "/upload/".length()) : sent.trim();
    }

    synchronized void approve(String name) {
        JSONObject auth = user(name).optJSONObject("Auth");
        Json.put(auth, "AuditStatus", 2);
        Json.put(auth, "Reasons", "");
    }

    synchronized void refuse(String name, String reasons) {
        JSONObject auth = user(name).optJSONObject("Auth");
        Json.put(auth, "AuditStatus", 1);
        Json.put(auth, "Reasons", reasons == null || reasons.isEmpty() ? "资料不清晰，请重新上传" : reasons);
    }

    synchronized boolean landingMatch(String name) {
        return user(name).optBoolean("IsLandingMatch");
    }

    synchronized void setLandingMatch(String name, boolean value) {
        Json.put(user(name), "IsLandingMatch", value);
    }

    synchronized boolean truckFull(String name) {
        return user(name).optBoolean("TruckFull");
    }

    synchronized boolean setTruckFull(String name, String value) {
        if (!"true".equals(value) && !"false".equals(value)) {
            throw new Fail("车辆状态不正确");
        }
        Json.put(user(name), "TruckFull", Boolean.parseBoolean(value));
        return true;
    }

    // ------------------------------------------------------------------ codes and regions

    /** A code list (100 truck lengths, 101 truck types, 102 goods types); empty for an unknown type. */
    synchronized JSONArray codes(String type) {
        JSONArray list = codeTypes.get(type);
        return list == null ? new JSONArray() : Json.array(list(list));
    }

    private String codeName(String type, String value) {
        for (JSONObject c : list(codeTypes.get(type))) {
            if (Json.str(c, "CodeValue").equals(value)) {
                return Json.str(c, "CodeName");
            }
        }
        return "";
    }

    private String checkCode(String type, String value) {
        if (value.isEmpty() || codeName(type, value).isEmpty()) {
            throw new Fail("选择车辆类型");
        }
        return value;
    }

    /** GetRegionsByParam: the provinces (RegionType) or the children of ParentRegionCode, paged. */
    synchronized JSONArray regions(JSONObject b) {
        List<JSONObject> rows = new ArrayList<>();
        String parent = Json.str(b, "ParentRegionCode");
        String type = Json.str(b, "RegionType");
        for (JSONObject r : regions.values()) {
            boolean match = !parent.isEmpty() ? parent.equals(Json.str(r, "ParentRegionCode"))
                    : type.isEmpty() || type.equals(Json.str(r, "RegionType"));
            if (match) {
                JSONObject out = Json.copy(r);
                int t = r.optInt("RegionType");
                Json.put(out, "RegionTypeShow", t == 1 ? "省" : t == 2 ? "市" : "区");
                rows.add(out);
            }
        }
        return page(rows, b, 100);
    }

    /** "广东省广州市天河区" for an area code. */
    private String regionShow(String code) {
        StringBuilder s = new StringBuilder();
        for (JSONObject r = regions.get(code); r != null; r = regions.get(Json.str(r, "ParentRegionCode"))) {
            s.insert(0, Json.str(r, "RegionName"));
        }
        return s.toString();
    }

    /** Province, Canton (city) and County of an area code. */
    private JSONObject regionExt(String code) {
        JSONObject out = Json.obj("Province", "", "Canton", "", "County", "", "RegionCode", code);
        for (JSONObject r = regions.get(code); r != null; r = regions.get(Json.str(r, "ParentRegionCode"))) {
            int t = r.optInt("RegionType");
            Json.put(out, t == 1 ? "Province" : t == 2 ? "Canton" : "County", Json.str(r, "RegionName"));
        }
        return out;
    }

    /** Whether the region code lies in the filter region (itself, its city or its province). */
    private boolean within(String code, String filter) {
        for (JSONObject r = regions.get(code); r != null; r = regions.get(Json.str(r, "ParentRegionCode"))) {
            if (Json.str(r, "RegionCode").equals(filter)) {
                return true;
            }
        }
        return false;
    }

    private String checkRegion(String code, String message) {
        if (!regions.containsKey(code)) {
            throw new Fail(message);
        }
        return code;
    }

    // ------------------------------------------------------------------ routes

    synchronized JSONArray routes(String name) {
        JSONArray out = new JSONArray();
        for (JSONObject r : list(user(name).optJSONArray("Routes"))) {
            out.put(Json.obj("Id", Json.str(r, "Id"), "Starting", Json.str(r, "Starting"),
                    "StartingShow", regionShow(Json.str(r, "Starting")), "Arrival", Json.str(r, "Arrival"),
                    "ArrivalShow", regionShow(Json.str(r, "Arrival"))));
        }
        return out;
    }

    /** CreateUpdatCommonLine: a new line, or the line named by Id changed. */
    synchronized boolean saveRoute(String name, JSONObject b) {
        String from = checkRegion(Json.str(b, "Starting"), "请选择起始地");
        String to = checkRegion(Json.str(b, "Arrival"), "请选择目的地");
        JSONArray routes = user(name).optJSONArray("Routes");
        String id = Json.str(b, "Id");
        if (id.isEmpty()) {
            routes.put(Json.obj("Id", nextId("R"), "Starting", from, "Arrival", to));
            return true;
        }
        for (int i = 0; i < routes.length(); i++) {
            JSONObject r = routes.optJSONObject(i);
            if (Json.str(r, "Id").equals(id)) {
                Json.put(r, "Starting", from);
                Json.put(r, "Arrival", to);
                return true;
            }
        }
        throw new Fail("路线不存在");
    }

    synchronized boolean deleteRoute(String name, String id) {
        JSONArray routes = user(name).optJSONArray("Routes");
        JSONArray kept = new JSONArray();
        for (int i = 0; i < routes.length(); i++) {
            if (!Json.str(routes.optJSONObject(i), "Id").equals(id)) {
                kept.put(routes.optJSONObject(i));
            }
        }
        if (kept.length() == routes.length()) {
            throw new Fail("路线不存在");
        }
        Json.put(user(name), "Routes", kept);
        return true;
    }

    // ------------------------------------------------------------------ orders and offers

    private JSONObject order(String id) {
        JSONObject o = orders.get(id);
        if (o == null) {
            throw new Fail("订单不存在");
        }
        return o;
    }

    /** An order awarded to this driver. */
    private JSONObject myOrder(String name, String id) {
        JSONObject o = order(id);
        if (!name.equals(Json.str(o, "Driver"))) {
            throw new Fail("订单不存在");
        }
        return o;
    }

    private boolean open(JSONObject o) {
        return o.optInt("OrderStatus") == BIDDING && Json.str(o, "BiddingEndTime").compareTo(now()) > 0;
    }

    private List<JSONObject> offersOf(String orderId) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject f : offers) {
            if (Json.str(f, "OrderId").equals(orderId)) {
                l.add(f);
            }
        }
        return l;
    }

    /** The lowest offer on the order (the earlier one on a tie), or null. */
    private JSONObject lowest(String orderId) {
        JSONObject best = null;
        for (JSONObject f : offersOf(orderId)) {
            if (best == null || f.optDouble("Amount") < best.optDouble("Amount")) {
                best = f;
            }
        }
        return best;
    }

    /** This driver's lowest offer on the order, or null. */
    private BigDecimal ownLowest(String orderId, String name) {
        BigDecimal best = null;
        for (JSONObject f : offersOf(orderId)) {
            if (Json.str(f, "UserName").equals(name)) {
                BigDecimal a = new BigDecimal(Json.str(f, "Amount"));
                if (best == null || a.compareTo(best) < 0) {
                    best = a;
                }
            }
        }
        return best;
    }

    /** 0 no offer from this driver, 1 this driver holds the lowest offer, 2 outbid. */
    private int driverOrderType(String orderId, String viewer) {
        if (viewer == null || ownLowest(orderId, viewer) == null) {
            return 0;
        }
        return viewer.equals(Json.str(lowest(orderId), "UserName")) ? 1 : 2;
    }

    /** The order as the app's OrderInfo reads it, seen by viewer (null: nobody logged in). */
    private JSONObject orderJson(JSONObject o, String viewer) {
        String id = Json.str(o, "OrderId");
        JSONObject owner = users.get(Json.str(o, "GoodsOwner"));
        JSONObject driver = users.get(Json.str(o, "Driver"));
        JSONObject low = lowest(id);
        int status = o.optInt("OrderStatus");
        String from = Json.str(o, "ShipperRegion"), to = Json.str(o, "ConsigneeRegion");
        String pickup = Json.str(o, "PickupTime");
        return Json.obj("OrderId", id, "OrderIdShow", id, "ParentOrderId", "", "CreateTime", Json.str(o, "CreateTime"),
                "GoodsOwnerId", owner == null ? "" : Json.str(owner, "Id"),
                "GoodsOwnerName", owner == null ? "" : Json.str(owner, "ShowName"),
                "OrderType", o.optInt("OrderType", 1), "PayMode", o.optInt("PayMode", 1),
                "Shipper", o.has("Shipper") ? Json.str(o, "Shipper") : owner == null ? "" : Json.str(owner, "ShowName"),
                "ShipperMobile", o.has("ShipperMobile") ? Json.str(o, "ShipperMobile") : Json.str(o, "GoodsOwner"),
                "ShipperRegion", from, "ShipperRegionShow", regionShow(from), "ShipperRegionExt", regionExt(from),
                "ShipperAddress", Json.str(o, "ShipperAddress"), "ShipperType", false,
                "Consignee", Json.str(o, "Consignee"), "ConsigneeMobile", Json.str(o, "ConsigneeMobile"),
                "ConsigneeRegion", to, "ConsigneeRegionShow", regionShow(to), "ConsigneeRegionExt", regionExt(to),
                "ConsigneeAddress", Json.str(o, "ConsigneeAddress"),
                "PickupTime", pickup, "PickUpTimeShow", pickup.isEmpty() ? "" : LocalDateTime.parse(pickup, TIME).format(SHOW),
                "Goods", Json.str(o, "Goods"), "GoodsType", Json.str(o, "GoodsType"),
                "GoodsTypeShow", codeName("102", Json.str(o, "GoodsType")),
                "Number", Json.str(o, "Number"), "Weight", Json.str(o, "Weight"), "Volume", Json.str(o, "Volume"),
                "Remarks", Json.str(o, "Remarks"), "GoodsValue", o.optDouble("GoodsValue", 0), "IsInsured", o.optBoolean("IsInsured"),
                "IsDelete", false, "Isfinished", status >= SIGNED, "Longitude", "", "Latitude", "",
                "TruckType", Json.str(o, "TruckType"), "TruckTypeShow", codeName("101", Json.str(o, "TruckType")),
                "TruckLength", Json.str(o, "TruckLength"), "TruckLengthShow", codeName("100", Json.str(o, "TruckLength")),
                "OrderStatus", status, "OrderStatusShow", STATUS_SHOW.getOrDefault(status, ""),
                "DriverName", driver == null ? "" : Json.str(driver.optJSONObject("Auth"), "DriverName"),
                "LowPrice", low == null ? 0 : low.optDouble("Amount"), "BiddingEndTime", Json.str(o, "BiddingEndTime"),
                "DriverOrderType", driverOrderType(id, viewer), "Price", "", "Freight", Json.str(o, "Freight"),
                "TransportValue", Json.str(o, "Freight"), "IsSuccessOrder", viewer != null && viewer.equals(Json.str(o, "Driver")));
    }

    private static List<JSONObject> newestFirst(List<JSONObject> rows, String timeKey) {
        rows.sort(Comparator.comparing((JSONObject r) -> Json.str(r, timeKey)).reversed());
        return rows;
    }

    /** GetOrderListForDriver: open orders, newest first, by ShipperRegion / ConsigneeRegion, paged. */
    synchronized JSONArray goods(JSONObject b, String viewer) {
        String from = Json.str(b, "ShipperRegion"), to = Json.str(b, "ConsigneeRegion");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : newestFirst(new ArrayList<>(orders.values()), "CreateTime")) {
            if (open(o) && (from.isEmpty() || within(Json.str(o, "ShipperRegion"), from))
                    && (to.isEmpty() || within(Json.str(o, "ConsigneeRegion"), to))) {
                rows.add(orderJson(o, viewer));
            }
        }
        return page(rows, b, 20);
    }

    synchronized JSONObject orderDetails(String id, String viewer) {
        return orderJson(order(id), viewer);
    }

    /** GetListenOrderInfoForDriver: the newest open order, or "" when there is none. */
    synchronized Object listen(String viewer) {
        for (JSONObject o : newestFirst(new ArrayList<>(orders.values()), "CreateTime")) {
            if (open(o)) {
                return orderJson(o, viewer);
            }
        }
        return "";
    }

    /** AddBiddingAmount: a verified driver's offer on an open order, at most the current lowest. */
    synchronized boolean offer(String name, JSONObject b) {
        if (user(name).optJSONObject("Auth").optInt("AuditStatus") != 2) {
            throw new Fail("司机未认证，请先认证");
        }
        JSONObject o = order(Json.str(b, "OrderId"));
        if (!open(o)) {
            throw new Fail("当前订单竞价时间结束");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(Json.str(b, "BiddingAmount").trim());
        } catch (NumberFormatException e) {
            throw new Fail("报价不正确");
        }
        if (amount.signum() <= 0) {
            throw new Fail("报价不能小于等于0元");
        }
        JSONObject low = lowest(Json.str(o, "OrderId"));
        if (low != null && amount.compareTo(new BigDecimal(Json.str(low, "Amount"))) > 0) {
            throw new Fail("报价不能大于当前最低价");
        }
        offers.add(Json.obj("OrderId", Json.str(o, "OrderId"), "UserName", name, "Amount", amount, "Time", now()));
        return true;
    }

    /** GetCurDriverOrderPrice: the driver's own lowest offer, "" when none. */
    synchronized String ownLowestText(String name, String orderId) {
        order(orderId);
        BigDecimal own = ownLowest(orderId, name);
        return own == null ? "" : own.stripTrailingZeros().toPlainString();
    }

    /** GetMyOrderInfoListForDriver: the orders this driver bid on, latest offer first, with its own offer as Freight. */
    synchronized JSONArray offerHistory(String name, JSONObject b) {
        List<String> ids = new ArrayList<>();
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject f : offers) {
            if (Json.str(f, "UserName").equals(name)) {
                mine.add(f);
            }
        }
        for (JSONObject f : newestFirst(mine, "Time")) {
            if (!ids.contains(Json.str(f, "OrderId"))) {
                ids.add(Json.str(f, "OrderId"));
            }
        }
        List<JSONObject> rows = new ArrayList<>();
        for (String id : ids) {
            JSONObject row = orderJson(order(id), name);
            Json.put(row, "Freight", money(ownLowest(id, name)));
            rows.add(row);
        }
        return page(rows, b, 20);
    }

    /** A shipper posts an order (admin); missing fields get plain defaults. */
    synchronized JSONObject postOrder(JSONObject fields) {
        JSONObject o = Json.obj("OrderType", 1, "PayMode", 1, "GoodsOwner", "13900000001", "ShipperAddress", "",
                "Consignee", "收货人", "ConsigneeMobile", "13700000000", "ConsigneeAddress", "", "Goods", "普通货物",
                "GoodsType", "1", "Number", "1", "Weight", "1", "Volume", "1", "Remarks", "", "GoodsValue", 0,
                "IsInsured", false, "TruckType", "1", "TruckLength", "4", "PickupTime", "+1d", "BiddingEndTime", "+2h");
        Json.merge(o, fields);
        String id = Json.str(fields, "OrderId").isEmpty() ? nextId("D") : Json.str(fields, "OrderId");
        if (orders.containsKey(id)) {
            throw new Fail("订单已存在");
        }
        checkRegion(Json.str(o, "ShipperRegion"), "发货地区不存在");
        checkRegion(Json.str(o, "ConsigneeRegion"), "收货地区不存在");
        if (!users.containsKey(Json.str(o, "GoodsOwner"))) {
            throw new Fail("货主不存在");
        }
        Json.put(o, "OrderId", id);
        Json.put(o, "OrderStatus", BIDDING);
        Json.put(o, "CreateTime", now());
        Json.put(o, "PickupTime", at(Json.str(o, "PickupTime")));
        Json.put(o, "BiddingEndTime", at(Json.str(o, "BiddingEndTime")));
        orders.put(id, o);
        return orderJson(o, null);
    }

    /** The shipper awards the order to the lowest offer (admin); answers the winner. */
    synchronized String award(String orderId) {
        JSONObject o = order(orderId);
        if (o.optInt("OrderStatus") != BIDDING) {
            throw new Fail("订单不在竞价中");
        }
        JSONObject low = lowest(orderId);
        if (low == null) {
            throw new Fail("订单没有报价");
        }
        String winner = Json.str(low, "UserName");
        Json.put(o, "Driver", winner);
        Json.put(o, "Freight", money(new BigDecimal(Json.str(low, "Amount"))));
        Json.put(o, "OrderStatus", o.optInt("OrderType") == 2 ? 21 : 11);
        addMessage(winner, "竞价成功", "您已中标订单" + orderId + "，请按时提货", 2, orderId);
        return winner;
    }

    /** The freight of an order is paid (admin). */
    synchronized void pay(String orderId) {
        JSONObject o = order(orderId);
        if (Json.str(o, "Driver").isEmpty()) {
            throw new Fail("订单未成交");
        }
        Json.put(o, "IsPaid", true);
    }

    synchronized JSONObject orderSnapshot(String id) {
        JSONObject o = orders.get(id);
        return o == null ? null : Json.copy(o);
    }

    // ------------------------------------------------------------------ transport

    /** GetSuccessOrderListForDriver: TransportOrderState 1 under way, 2 finished; newest first, paged. */
    synchronized JSONArray transport(String name, JSONObject b) {
        int[] states = "2".equals(Json.str(b, "TransportOrderState")) ? FINISHED : UNDERWAY;
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : newestFirst(new ArrayList<>(orders.values()), "CreateTime")) {
            if (name.equals(Json.str(o, "Driver")) && contains(states, o.optInt("OrderStatus"))) {
                rows.add(orderJson(o, name));
            }
        }
        return page(rows, b, 20);
    }

    private static boolean contains(int[] values, int v) {
        for (int x : values) {
            if (x == v) {
                return true;
            }
        }
        return false;
    }

    /**
     * AddPickupInfo: PickupType 1 with PickupUrl photos picks the goods up (11 or 21 → 22);
     * PickupType 2 with SignUrl photos signs them off (22 → 31, paid first when PayMode 2) and
     * credits the freight to the driver's account.
     */
    synchronized boolean pickupOrSign(String name, JSONObject b) {
        JSONObject o = myOrder(name, Json.str(b, "OrderId"));
        int status = o.optInt("OrderStatus");
        boolean pickup = "1".equals(Json.str(b, "PickupType"));
        boolean sign = "2".equals(Json.str(b, "PickupType"));
        JSONArray photos = b.optJSONArray(pickup ? "PickupUrl" : "SignUrl");
        if (!pickup && !sign) {
            throw new Fail("操作类型不正确");
        }
        if (photos == null || photos.length() == 0) {
            throw new Fail("请上传图片证明");
        }
        if (pickup) {
            if (status != (o.optInt("OrderType") == 2 ? 21 : 11)) {
                throw new Fail("订单状态已变更，请刷新");
            }
            Json.put(o, "PickupUrl", photos);
            Json.put(o, "PickupRemarks", Json.str(b, "Remarks"));
            Json.put(o, "OrderStatus", 22);
            return true;
        }
        if (status != 22) {
            throw new Fail("订单状态已变更，请刷新");
        }
        if (o.optInt("PayMode") == 2 && !o.optBoolean("IsPaid")) {
            throw new Fail("未支付成功，请先支付");
        }
        Json.put(o, "SignUrl", photos);
        Json.put(o, "SignRemarks", Json.str(b, "Remarks"));
        Json.put(o, "OrderStatus", SIGNED);
        accountLogs.add(Json.obj("UserName", name, "Types", 1, "Money", Json.str(o, "Freight"),
                "Remarks", "订单" + Json.str(o, "OrderId") + "运费", "CreateTime", now()));
        return true;
    }

    synchronized boolean faxReturn(String name, String orderId) {
        return myOrder(name, orderId).optBoolean("IsFaxReturn");
    }

    synchronized boolean paid(String name, String orderId) {
        return myOrder(name, orderId).optBoolean("IsPaid");
    }

    /** GetPriceByOrderId: the freight and a payment code picture (base64 PNG). */
    synchronized JSONObject payInfo(String name, String orderId) {
        JSONObject o = myOrder(name, orderId);
        return Json.obj("OrderId", orderId, "Price", new BigDecimal(Json.str(o, "Freight")),
                "CodeAddress", Base64.getEncoder().encodeToString(Pictures.payCode(orderId)));
    }

    // ------------------------------------------------------------------ order review

    /** QueryLatestOrderReview: the last reviewed goods values of the order, else the order's own. */
    synchronized JSONObject lastReview(String name, String orderId) {
        JSONObject o = myOrder(name, orderId);
        for (int i = reviews.size() - 1; i >= 0; i--) {
            if (Json.str(reviews.get(i), "OrderId").equals(orderId)) {
                return Json.copy(reviews.get(i));
            }
        }
        return Json.obj("OrderId", orderId, "Goods", Json.str(o, "Goods"), "Number", Json.str(o, "Number"),
                "Weight", Json.str(o, "Weight"), "Volume", Json.str(o, "Volume"));
    }

    /** CalculatePrice: 0.35 a kilogram, 90 a cubic metre, 1 a piece, at least 80. */
    synchronized String quote(String name, JSONObject b) {
        myOrder(name, Json.str(b, "OrderId"));
        BigDecimal number = decimal(b, "Number", "货物数量不正确");
        BigDecimal weight = decimal(b, "Weight", "货物重量不正确");
        BigDecimal volume = decimal(b, "Volume", "货物体积不正确");
        BigDecimal price = weight.multiply(new BigDecimal("0.35")).add(volume.multiply(new BigDecimal("90"))).add(number);
        return money(price.max(new BigDecimal("80")));
    }

    synchronized boolean review(String name, JSONObject b) {
        String price = quote(name, b);
        if (Json.str(b, "Goods").trim().isEmpty()) {
            throw new Fail("货物名称不能为空");
        }
        reviews.add(Json.obj("OrderId", Json.str(b, "OrderId"), "Goods", Json.str(b, "Goods"), "Number", Json.str(b, "Number"),
                "Weight", Json.str(b, "Weight"), "Volume", Json.str(b, "Volume"), "Price", price,
                "UserName", name, "CreateTime", now()));
        return true;
    }

    private static BigDecimal decimal(JSONObject b, String key, String message) {
        try {
            BigDecimal d = new BigDecimal(Json.str(b, key).trim());
            if (d.signum() < 0) {
                throw new Fail(message);
            }
            return d;
        } catch (NumberFormatException e) {
            throw new Fail(message);
        }
    }

    private static String money(BigDecimal d) {
        return d == null ? "" : d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    // ------------------------------------------------------------------ account

    synchronized BigDecimal balance(String name) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject l : accountLogs) {
            if (Json.str(l, "UserName").equals(name)) {
                sum = sum.add(new BigDecimal(Json.str(l, "Money")));
            }
        }
        return sum;
    }

    synchronized String balanceText(String name) {
        return money(balance(name));
    }

    /** GetLogsInfo: the account log, newest first, paged. */
    synchronized JSONArray logs(String name, JSONObject b) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject l : accountLogs) {
            if (Json.str(l, "UserName").equals(name)) {
                int type = l.optInt("Types");
                rows.add(Json.obj("Types", type, "TypesShow", type == 1 ? "运费收入" : type == 2 ? "提现" : "其他",
                        "Money", Json.str(l, "Money"), "Remarks", Json.str(l, "Remarks"), "CreateTime", Json.str(l, "CreateTime")));
            }
        }
        return page(newestFirst(rows, "CreateTime"), b, 20);
    }

    synchronized boolean bindBank(String name, JSONObject b) {
        String card = Json.str(b, "BankCard").replace(" ", "");
        if (!card.matches("\\d{12,19}")) {
            throw new Fail("请输入正确的银行卡号");
        }
        if (Json.str(b, "UserName").trim().isEmpty()) {
            throw new Fail("请输入持卡人姓名");
        }
        JSONObject bank = Json.obj("UserName", Json.str(b, "UserName").trim(), "MobilePhone", Json.str(b, "MobilePhone"),
                "IdCard", Json.str(b, "IdCard"), "BankCard", card, "BankName", Json.str(b, "BankName"),
                "CardType", Json.str(b, "CardType"));
        Json.put(user(name), "Bank", bank);
        return true;
    }

    /** GetAccountInfo: the bound card, an empty object when none. */
    synchronized JSONObject bank(String name) {
        JSONObject bank = user(name).optJSONObject("Bank");
        return bank == null ? new JSONObject() : Json.copy(bank);
    }

    /** AddCashApplication: at most the balance, to the bound card; a log line takes it off. */
    synchronized boolean cash(String name, String amountText) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(amountText.trim());
        } catch (NumberFormatException e) {
            throw new Fail("请输入正确的提现金额");
        }
        if (amount.signum() <= 0) {
            throw new Fail("提现金额需大于0元");
        }
        JSONObject bank = user(name).optJSONObject("Bank");
        if (bank == null || Json.str(bank, "BankCard").isEmpty()) {
            throw new Fail("请先绑定银行卡");
        }
        if (amount.compareTo(balance(name)) > 0) {
            throw new Fail("提现金额不能大于账户余额");
        }
        String card = Json.str(bank, "BankCard");
        String remark = "提现到" + Json.str(bank, "BankName") + "尾号" + card.substring(card.length() - 4);
        accountLogs.add(Json.obj("UserName", name, "Types", 2, "Money", money(amount.negate()), "Remarks", remark,
                "CreateTime", now()));
        return true;
    }

    // ------------------------------------------------------------------ messages

    private void addMessage(String name, String title, String content, int type, String orderId) {
        messages.add(Json.obj("Id", nextId("M"), "UserName", name, "Title", title, "Content", content, "Type", type,
                "OrderId", orderId == null ? "" : orderId, "IsRead", false, "CreateTime", now()));
    }

    /** A message pushed to a driver (admin). Type 1 goods details, 2 transport, 3 order review. */
    synchronized void pushMessage(String name, String title, String content, int type, String orderId) {
        user(name);
        addMessage(name, title, content, type, orderId);
    }

    /** GetJPushInfoList: the driver's messages, newest first, paged; the page sent becomes read. */
    synchronized JSONArray messages(String name, JSONObject b) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject m : messages) {
            if (Json.str(m, "UserName").equals(name)) {
                mine.add(m);
            }
        }
        JSONArray page = page(newestFirst(mine, "CreateTime"), b, 20);
        JSONArray out = new JSONArray();
        for (int i = 0; i < page.length(); i++) {
            JSONObject m = page.optJSONObject(i);
            out.put(Json.obj("Id", Json.str(m, "Id"), "Title", Json.str(m, "Title"), "Content", Json.str(m, "Content"),
                    "CreateTime", Json.str(m, "CreateTime"), "IsRead", m.optBoolean("IsRead"), "Type", m.optInt("Type"),
                    "OrderId", Json.str(m, "OrderId")));
            Json.put(m, "IsRead", true);
        }
        return out;
    }

    /** GetJPushInfoReadState: whether the driver has unread messages. */
    synchronized boolean hasUnread(String name) {
        for (JSONObject m : messages) {
            if (Json.str(m, "UserName").equals(name) && !m.optBoolean("IsRead")) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ what drivers send in

    synchronized boolean feedback(String name, JSONObject b) {
        if (Json.str(b, "Content").trim().isEmpty()) {
            throw new Fail("请输入反馈意见");
        }
        if (Json.str(b, "Contact").trim().isEmpty()) {
            throw new Fail("请输入联系方式");
        }
        feedbacks.add(Json.obj("UserName", name == null ? "" : name, "Content", Json.str(b, "Content"),
                "Contact", Json.str(b, "Contact"), "CreateTime", now()));
        return true;
    }

    synchronized boolean addTruckPoints(String name, JSONObject b) {
        if (!b.has("Points") || b.isNull("Points")) {
            throw new Fail("没有位置信息");
        }
        truckPoints.add(Json.obj("UserName", name, "Points", b.opt("Points"), "CreateTime", now()));
        return true;
    }

    synchronized boolean addException(JSONObject b) {
        exceptionLogs.add(Json.put(Json.copy(b), "ReceiveTime", now()));
        return true;
    }

    /** GetUploadImgUrl: BaseUrl (base64) stored under upload/; answers its relative path. */
    synchronized String upload(JSONObject b) {
        String text = Json.str(b, "BaseUrl");
        int comma = text.indexOf("base64,");
        if (comma >= 0) {
            text = text.substring(comma + "base64,".length());
        }
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(text.getBytes(StandardCharsets.US_ASCII));
        } catch (IllegalArgumentException e) {
            throw new Fail("图片格式不正确");
        }
        if (data.length == 0) {
            throw new Fail("请选择图片");
        }
        String kind = Json.str(b, "ImgType");
        String folder = "1".equals(kind) ? "auth" : "2".equals(kind) ? "pickup" : "3".equals(kind) ? "sign" : "img";
        String name = folder + "/" + nowTime().format(DAY) + "/" + nextId("p") + Pictures.extension(data);
        uploads.put(name, data);
        return name;
    }

    synchronized byte[] uploaded(String name) {
        return uploads.get(name);
    }

    // ------------------------------------------------------------------ update, pages, card lookup

    /** CheckAppEdition: the current release; the package is served under download/. */
    synchronized JSONObject update(String base) {
        return Json.obj("Version", Json.str(update, "Version"), "Log", Json.str(update, "Log"),
                "Compel", update.optInt("Compel"), "DownloadUrl", base + "download/dogoingforcar.apk");
    }

    synchronized String version() {
        return Json.str(update, "Version");
    }

    synchronized void setUpdate(String version, String log, int compel) {
        update = Json.obj("Version", version, "Log", log == null ? "" : log, "Compel", compel);
    }

    /** The title of a mobile page by file name, null when there is no such page. */
    synchronized String pageTitle(String file) {
        return pages.has(file) ? Json.str(pages, file) : null;
    }

    /** The card lookup AddBankFinish asks of the outside host, answered from the seed's card prefixes. */
    synchronized JSONObject cardInfo(String cardnum) {
        String card = cardnum == null ? "" : cardnum.replace(" ", "");
        for (JSONObject bin : list(cardBins)) {
            if (card.matches("\\d{12,19}") && card.startsWith(Json.str(bin, "Prefix"))) {
                return Json.obj("status", 1, "data", Json.obj("cardnum", card, "cardlength", card.length(),
                        "cardprefixnum", Json.str(bin, "Prefix"), "bankname", Json.str(bin, "BankName"),
                        "cardtype", Json.str(bin, "CardType")));
            }
        }
        return Json.obj("status", -1, "msg", "未查询到该卡号的银行信息");
    }

    // ------------------------------------------------------------------ paging

    /** The page CurrentPage (from 1) of PageSize rows. */
    private static JSONArray page(List<JSONObject> rows, JSONObject b, int defaultSize) {
        int size = Math.max(1, b.optInt("PageSize", defaultSize));
        int current = Math.max(1, b.optInt("CurrentPage", 1));
        JSONArray out = new JSONArray();
        for (int i = (current - 1) * size; i < rows.size() && i < current * size; i++) {
            out.put(rows.get(i));
        }
        return out;
    }
}
