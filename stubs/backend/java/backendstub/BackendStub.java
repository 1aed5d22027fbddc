package backendstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend server, which can't be had here; it answers every address of
 * ConstantUtil that the app calls, on 127.0.0.1:889, from state in memory loaded from seed.json
 * (class path "/seed.json", else stubs/backend/seed.json under the working directory).
 *
 * <p>Answers are the app's envelope {"IsSuccess", "ErrorCode" (0 or 40003), "ErrorMessage",
 * "Result", "DateTimeNow" (Asia/Shanghai)}. The "Token" header that LOGIN answers names the driver;
 * requests that need one and have no valid token get 40003 "请先登录". Lists take PageSize and
 * CurrentPage (from 1). Also served: uploaded pictures under upload/, the update package under
 * download/, the mobile/page/*.html pages, and the bank card lookup AddBankFinish asks of
 * apis.baidu.com (reached with http.proxyHost/http.proxyPort set to 127.0.0.1:889).
 *
 * <p>Seed accounts (password 123456 for all):
 * <ul>
 * <li>13800000001 张师傅: driver (UserType 4), verified (AuditStatus 2), bank card 中国工商银行 …0123,
 *     two routes, under-way orders U0001 (OrderType 1, status 11) and U0002 (OrderType 2, PayMode 2,
 *     status 21, cross return), finished order F0001, outbid on D0005, account log and messages.</li>
 * <li>13800000002 李师傅: driver, not verified (AuditStatus 0), nothing else.</li>
 * <li>13800000003 王师傅: driver, verified, landing-match driver (IsLandingMatch), lowest offer on D0003 and D0005,
 *     won L0001 (under way) against an offer of 13800000001.</li>
 * <li>13900000001 (UserType 1) and 13900000002 (UserType 2): shippers, owners of the orders; the app refuses them.</li>
 * </ul>
 * Orders D0001–D0024 are open for bidding (ending 1–13 hours after start; two pages of the app's 20).
 * Open orders have OrderStatus 1; an award makes it 11 (OrderType 1) or 21 (OrderType 2), pick-up 22,
 * signing 31 (credits the freight to the driver's account log).
 *
 * <p>What other people do, as Java methods: postOrder (fields of an order, ShipperRegion and
 * ConsigneeRegion area codes), award, pay, approve, refuse, pushMessage, setLandingMatch, setUpdate;
 * lastSmsCode reads the code "sent by SMS".
 */
public final class BackendStub {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 889;

    private static final String RUNNING = "backendstub.running";

    private final State state;
    private final HttpServer server;
    private final ExecutorService pool;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Runnable stopper = this::stop;

    /** One request as the routes see it. */
    private static final class Call {
        final JSONObject body;
        final String arg;
        final String token;
        final String base;

        Call(JSONObject body, String arg, String token, String base) {
            this.body = body;
            this.arg = arg;
            this.token = token;
            this.base = base;
        }
    }

    private interface Api {
        Object answer(Call c);
    }

    private static final class Route {
        final String method;
        final Api api;

        Route(String method, Api api) {
            this.method = method;
            this.api = api;
        }
    }

    /** Starts the stand-in on 127.0.0.1:889 with fresh state from the seed; one already running in this JVM is stopped first. */
    public static synchronized BackendStub start() {
        // Kept in the system properties, so that a stand-in started from another class loader of
        // this JVM (test sandboxes) is found and stopped too.
        Object previous = System.getProperties().get(RUNNING);
        if (previous instanceof Runnable) {
            ((Runnable) previous).run();
        }
        BackendStub stub;
        try {
            stub = new BackendStub(new State(Json.parse(readSeed())));
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in can't start on " + HOST + ":" + PORT, e);
        }
        System.getProperties().put(RUNNING, stub.stopper);
        return stub;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
        System.getProperties().remove(RUNNING, stopper);
    }

    private static String readSeed() throws IOException {
        try (InputStream in = BackendStub.class.getResourceAsStream("/seed.json")) {
            if (in != null) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        Path file = Paths.get("stubs", "backend", "seed.json");
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    private BackendStub(State state) throws IOException {
        this.state = state;
        addRoutes();
        server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    // ------------------------------------------------------------------ routes of ConstantUtil

    private void get(String path, Api api) {
        routes.put(path, new Route("GET", api));
    }

    private void post(String path, Api api) {
        routes.put(path, new Route("POST", api));
    }

    private void addRoutes() {
        // 账户
        post("UserInfo/login", c -> state.login(c.body));
        post("UserInfo/Regist", c -> state.register(c.body));
        get("UserInfo/GetAuthenCode", c -> {
            state.sendCode(c.arg, false);
            return true;
        });
        get("UserInfo/GetAuthenCodeForResetassword", c -> {
            state.sendCode(c.arg, true);
            return true;
        });
        post("UserInfo/RestPassword", c -> state.resetPassword(c.body));
        // 认证、车辆
        get("DriverInfo/GetDriverAuthenInfo", c -> state.authInfo(state.driver(c.token), c.base));
        post("DriverInfo/SimpleDriverAuthen", c -> state.simpleAuth(state.driver(c.token), c.body));
        post("DriverInfo/DriverAuthen", c -> state.fullAuth(state.driver(c.token), c.body));
        get("Common/GetTruckLength", c -> state.codes("100"));
        get("SysCode/GetSysCodeByCodeType", c -> state.codes(c.arg));
        post("Common/GetRegionsByParam", c -> state.regions(c.body));
        get("TruckTeam/IsLandingMatch", c -> state.landingMatch(state.driver(c.token)));
        get("TruckInfo/CheckCurrentTruckinfoState", c -> state.truckFull(state.driver(c.token)));
        get("TruckInfo/SetTruckInfoState", c -> state.setTruckFull(state.driver(c.token), c.arg));
        post("TruckInfo/AddTruckTrackingPoints", c -> state.addTruckPoints(state.driver(c.token), c.body));
        // 常跑路线
        get("DriverInfo/GetCommonLineForDriver", c -> state.routes(state.driver(c.token)));
        post("DriverInfo/CreateUpdatCommonLine", c -> state.saveRoute(state.driver(c.token), c.body));
        get("DriverInfo/delCommonLine", c -> state.deleteRoute(state.driver(c.token), c.arg));
        // 货源、报价
        post("OrderInfo/GetOrderListForDriver", c -> state.goods(c.body, state.userOf(c.token)));
        post("OrderInfo/AddBiddingAmount", c -> state.offer(state.driver(c.token), c.body));
        get("OrderInfo/GetListenOrderInfoForDriver", c -> state.listen(state.driver(c.token)));
        get("OrderInfo/GetOrderInfoById", c -> state.orderDetails(c.arg, state.userOf(c.token)));
        get("OrderInfo/GetOrderInfoDetailForDriver", c -> state.orderDetails(c.arg, state.userOf(c.token)));
        get("OrderInfo/GetCurDriverOrderPrice", c -> state.ownLowestText(state.driver(c.token), c.arg));
        post("OrderInfo/GetMyOrderInfoListForDriver", c -> state.offerHistory(state.driver(c.token), c.body));
        // 运输
        post("OrderInfo/GetSuccessOrderListForDriver", c -> state.transport(state.driver(c.token), c.body));
        post("OrderInfo/AddPickupInfo", c -> state.pickupOrSign(state.driver(c.token), c.body));
        get("OrderInfo/IsFaxReturn", c -> state.faxReturn(state.driver(c.token), c.arg));
        get("OrderInfo/GetPriceByOrderId", c -> state.payInfo(state.driver(c.token), c.arg));
        get("OrderInfo/IsPaySuccess", c -> state.paid(state.driver(c.token), c.arg));
        // 订单评价
        get("OrderReview/QueryLatestOrderReview", c -> state.lastReview(state.driver(c.token), c.arg));
        post("OrderReview/CalculatePrice", c -> state.quote(state.driver(c.token), c.body));
        post("OrderReview/AddOrderReview", c -> state.review(state.driver(c.token), c.body));
        // 账户、银行卡、提现
        get("UserAccount/GetTotalAccount", c -> state.balanceText(state.driver(c.token)));
        post("UserAccountLog/GetLogsInfo", c -> state.logs(state.driver(c.token), c.body));
        post("UserAccount/BindBankInfo", c -> state.bindBank(state.driver(c.token), c.body));
        get("UserAccount/GetAccountInfo", c -> state.bank(state.driver(c.token)));
        get("CashApplication/AddCashApplication", c -> state.cash(state.driver(c.token), c.arg));
        // 消息、反馈、其他
        post("MessageInfo/GetJPushInfoList", c -> state.messages(state.driver(c.token), c.body));
        get("MessageInfo/GetJPushInfoReadState", c -> state.hasUnread(state.driver(c.token)));
        post("Suggestion/AddSuggestionInfo", c -> state.feedback(state.userOf(c.token), c.body));
        post("Common/AddPhoneExceptionLog", c -> state.addException(c.body));
        post("Common/GetUploadImgUrl", c -> {
            state.driver(c.token);
            return state.upload(c.body);
        });
        get("Common/CheckAppEdition", c -> state.update(c.base));
    }

    // ------------------------------------------------------------------ dispatcher

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            // "//Page/…" (ConstantUtil's URL_PUBLIC + "/Page/…") parses as an authority "Page".
            String raw = uri.getScheme() == null && uri.getAuthority() != null
                    ? "/" + uri.getAuthority() + uri.getPath() : uri.getPath();
            String path = raw == null ? "/" : raw.replaceAll("/{2,}", "/");
            String method = ex.getRequestMethod();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null || host.isEmpty() ? HOST + ":" + PORT : host) + "/";
            Map<String, String> query = query(uri.getRawQuery());

            if (path.startsWith("/api/")) {
                api(ex, method, path.substring("/api/".length()), body, ex.getRequestHeaders().getFirst("Token"), base);
            } else if (path.startsWith("/upload/") && method.equals("GET")) {
                String name = path.substring("/upload/".length());
                byte[] data = state.uploaded(name);
                send(ex, data == null ? 404 : 200, data == null ? "text/plain" : Pictures.contentType(name),
                        data == null ? "no such file".getBytes(StandardCharsets.UTF_8) : data);
            } else if (path.equals("/download/dogoingforcar.apk")) {
                String text = "DoGoingForCar " + state.version() + " (package stand-in)\n";
                send(ex, 200, Pictures.contentType(path), text.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/mobile/page/") || path.startsWith("/Page/")) {
                String title = state.pageTitle(path.substring(path.lastIndexOf('/') + 1));
                if (title == null) {
                    send(ex, 404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "text/html; charset=utf-8", page(title, query).getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.equals("/datatiny/cardinfo/cardinfo")) {
                json(ex, 200, state.cardInfo(query.get("cardnum")));
            } else {
                send(ex, 404, "text/plain", ("no such address: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** /api/Controller/Action[/argument] */
    private void api(HttpExchange ex, String method, String rest, String body, String token, String base) throws IOException {
        String[] parts = rest.split("/", 3);
        String key = parts.length >= 2 ? parts[0] + "/" + parts[1] : rest;
        Route route = routes.get(key);
        if (route == null) {
            send(ex, 404, "text/plain", ("no such address: /api/" + rest).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!route.method.equals(method)) {
            send(ex, 405, "text/plain", (key + " takes " + route.method).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONObject answer;
        try {
            JSONObject json = route.method.equals("POST") ? Json.parse(body) : new JSONObject();
            answer = envelope(true, "", route.api.answer(new Call(json, parts.length == 3 ? parts[2] : "", token, base)));
        } catch (State.Fail f) {
            answer = envelope(false, f.getMessage(), null);
        } catch (IllegalArgumentException e) {
            System.err.println("[backend] /api/" + rest + ": " + e);
            answer = envelope(false, "请求参数不正确", null);
        }
        json(ex, 200, answer);
    }

    static JSONObject envelope(boolean ok, String message, Object result) {
        return Json.obj("IsSuccess", ok, "ErrorCode", ok ? 0 : 40003, "ErrorMessage", message,
                "Result", result, "DateTimeNow", State.now());
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    /** A small page that shows its title and the parameters it was opened with. */
    private static String page(String title, Map<String, String> query) {
        StringBuilder s = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + escape(title) + "</title></head>\n<body><h1>"
                + escape(title) + "</h1>\n<ul>\n");
        for (Map.Entry<String, String> e : query.entrySet()) {
            s.append("<li>").append(escape(e.getKey())).append(": <span id=\"").append(escape(e.getKey())).append("\">")
                    .append(escape(e.getValue())).append("</span></li>\n");
        }
        return s.append("</ul></body></html>\n").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void json(HttpExchange ex, int status, JSONObject body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    // ------------------------------------------------------------------ what other people do

    /** A shipper posts an order; answers it as the app would read it (its OrderId among the fields). */
    public JSONObject postOrder(JSONObject fields) {
        return state.postOrder(fields);
    }

    /** The shipper awards the order to its lowest offer; answers the winning driver's user name. */
    public String award(String orderId) {
        return state.award(orderId);
    }

    /** The freight of an awarded order is paid (IsPaySuccess becomes true). */
    public void pay(String orderId) {
        state.pay(orderId);
    }

    /** An operator approves a driver's verification (AuditStatus 2). */
    public void approve(String userName) {
        state.approve(userName);
    }

    /** An operator refuses a driver's verification (AuditStatus 1) for the reasons given. */
    public void refuse(String userName, String reasons) {
        state.refuse(userName, reasons);
    }

    /** A message to a driver: type 1 goods details, 2 transport, 3 order review. */
    public void pushMessage(String userName, String title, String content, int type, String orderId) {
        state.pushMessage(userName, title, content, type, orderId);
    }

    public void setLandingMatch(String userName, boolean landingMatch) {
        state.setLandingMatch(userName, landingMatch);
    }

    /** The release CheckAppEdition answers (Compel 1: the update is forced). */
    public void setUpdate(String version, String log, int compel) {
        state.setUpdate(version, log, compel);
    }

    // ------------------------------------------------------------------ accessors for tests

    /** The verification code last "sent by SMS" to the phone, null when none. */
    public String lastSmsCode(String phone) {
        return state.lastSmsCode(phone);
    }

    /** A copy of the stored order (with Driver, Freight, IsPaid, PickupUrl, SignUrl …), null when none. */
    public JSONObject order(String orderId) {
        return state.orderSnapshot(orderId);
    }

    /** A copy of the stored user (with Password, Auth, Bank, Routes …), null when none. */
    public JSONObject user(String userName) {
        return state.userSnapshot(userName);
    }

    /** The account balance of a user, from its account log. */
    public String balance(String userName) {
        return state.balanceText(userName);
    }

    /** The bytes stored under upload/ for this relative path, null when none. */
    public byte[] uploaded(String path) {
        return state.uploaded(path);
    }

    public JSONArray feedbacks() {
        synchronized (state) {
            return Json.array(state.feedbacks);
        }
    }

    public JSONArray exceptionLogs() {
        synchronized (state) {
            return Json.array(state.exceptionLogs);
        }
    }

    public JSONArray truckPoints() {
        synchronized (state) {
            return Json.array(state.truckPoints);
        }
    }
}
