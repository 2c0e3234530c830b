// Stand-in for the game's union service, SDK gateway and H5 pages (and the payment providers' notify / cashier pages);
// it is NOT the real servers. A plain-JDK program (com.sun.net.httpserver, JSON through Gson) that speaks the SDK's protocol:
// one path for everything, a form POST dispatched by its "service" field, every reply in the envelope
// {"state":{"code":1|0,"msg":"…"},"data":{…}}. It checks each request's sign with the app's key, keeps apps, users,
// sessions, phone codes, orders, roles and gift codes in memory and answers only from the request and that state.
// Run by itself:  java -cp <classes>:<gson jar> server.StandInServer [port] [app=APPID:LOGINKEY]... [user=NAME:PASSWORD]...
// In a test:      StandInServer s = StandInServer.start(0); s.addApp("1001", "K1"); s.addUser("player1", "secret1"); … s.stop();
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.crypto.Cipher;

public class StandInServer {

    // ---------------------------------------------------------------- state (read by tests through the public fields)

    /** A game registered with the union service; its gateway app is the default channel's appid/cpLoginKey. */
    public static final class UnionApp {
        public final String appID, loginKey;
        public final GatewayApp gateway;
        public int sdkChannelID = 2, isCheckAccountPwd = 0;
        /** &gt; 0: cp.pay.create hands out the payCooperation extension (the client's sdkPay path) with the keys of {@link #cooperation}. */
        public int payCooperation = 0;
        /** The gateway app that payCooperation orders are paid through. */
        public GatewayApp cooperation;
        final Map<String, Integer> unionUserIds = new HashMap<>(); // sdk uid -> union userID
        UnionApp(String appID, String loginKey, GatewayApp gateway) { this.appID = appID; this.loginKey = loginKey; this.gateway = gateway; }
    }

    /** An app on the SDK gateway: its appid and the cpLoginKey every gateway request is signed with. */
    public static final class GatewayApp {
        public final String appid, cpLoginKey;
        public int payState = 1;
        /** Pay channel key -> name (names the pay page knows: 微信, 支付宝, 代金券, 平台币), in the order the page lists them. */
        public final Map<String, String> payChannels = new LinkedHashMap<>();
        /** WeChat orders: false = id 1 (the SDK's web-pay page), true = id 0 (the phone's browser). */
        public boolean wechatInBrowser = false;
        GatewayApp(String appid, String cpLoginKey) { this.appid = appid; this.cpLoginKey = cpLoginKey; }
    }

    public static final class User {
        public final int uid;
        public final String username;
        public String passwd, mobile = "", nickname, trueName = "", playUrl = "";
        public int adult = 0, trueNameSwitch = 0, logins = 0;
        public String yybUser, yybPwd; // the account carried in yybInfo at us.login.check (null = none)
        /** Role reports: the form/extension fields of us.info.user and sdk.game.enterGame, plus "service". */
        public final List<Map<String, String>> roles = new ArrayList<>();
        User(int uid, String username, String passwd) { this.uid = uid; this.username = username; this.passwd = passwd; this.nickname = username; }
    }

    /** An order of the union service (cp.pay.create); its orderID is the gateway order's cpOrder. */
    public static final class UnionOrder {
        public final String orderID, appID, userID;
        public final Map<String, String> params; // the order extension as sent (money/total in fen)
        public boolean checked;                  // us.pay.checkPay confirmed it
        UnionOrder(String orderID, String appID, String userID, Map<String, String> params) { this.orderID = orderID; this.appID = appID; this.userID = userID; this.params = params; }
    }

    /** An order of the gateway (sdk.pay.getAppOrder); paid only by a payment notify or a test's markPaid. */
    public static final class Order {
        public final String orderId, cpOrder, username, price, payChannel, channelName;
        public final Map<String, String> data;   // the request data as sent
        public boolean paid;
        Order(String orderId, String cpOrder, String username, String price, String payChannel, String channelName, Map<String, String> data) {
            this.orderId = orderId; this.cpOrder = cpOrder; this.username = username; this.price = price;
            this.payChannel = payChannel; this.channelName = channelName; this.data = data;
        }
    }

    /** A gift of the user center's gift page; the game fields go to the client (url "" = the running game, copy only). */
    public static final class Gift {
        public final String gameId, giftId, name, gameName, packName, apkUrl;
        Gift(String gameId, String giftId, String name, String gameName, String packName, String apkUrl) {
            this.gameId = gameId; this.giftId = giftId; this.name = name; this.gameName = gameName; this.packName = packName; this.apkUrl = apkUrl;
        }
    }

    private final Map<String, UnionApp> apps = new HashMap<>();
    private final Map<String, GatewayApp> gateways = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();   // sid -> uid
    private final Map<String, String> tokens = new HashMap<>();      // union token -> union userID
    private final Map<String, String> codes = new HashMap<>();       // mobile -> last SMS code
    private final Map<String, Boolean> resetGrants = new HashMap<>(); // username -> phone check passed, may reset once
    private final Map<String, UnionOrder> unionOrders = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Gift> gifts = new LinkedHashMap<>();
    private final Map<String, String> giftCodes = new HashMap<>();   // username/gameId/giftId -> code
    private final List<String[]> news = new ArrayList<>();
    private final List<String> served = Collections.synchronizedList(new ArrayList<>());
    public String customerQQ = "800000001", customerPhone = "400-000-0000";
    private int nextUid = 10001, nextUnionUserId = 500001, nextGateway = 20001, nextOrder = 1;
    private final SecureRandom random = new SecureRandom();
    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).serializeNulls().create();
    private HttpServer http;
    private PrivateKey yybKey;

    // ---------------------------------------------------------------- lifecycle

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 && args[0].matches("\\d+") ? Integer.parseInt(args[0]) : 8089);
        for (String a : args) {
            String[] kv = a.split("=", 2);
            if (kv.length < 2 || kv[1].indexOf(':') < 0) continue;
            String[] p = kv[1].split(":", 2);
            if (kv[0].equals("app")) { UnionApp app = s.addApp(p[0], p[1]); s.log("app " + p[0] + " -> gateway appid " + app.gateway.appid + " cpLoginKey " + app.gateway.cpLoginKey); }
            if (kv[0].equals("user")) s.log("user " + p[0] + " uid " + s.addUser(p[0], p[1]).uid);
        }
        s.log("listening on " + s.url());
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port). */
    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }
    public String url() { return "http://127.0.0.1:" + port() + "/"; }
    public void stop() { http.stop(0); }

    // ---------------------------------------------------------------- test hooks

    public synchronized UnionApp addApp(String appID, String loginKey) {
        UnionApp app = new UnionApp(appID, loginKey, newGateway());
        app.cooperation = newGateway();
        apps.put(appID, app);
        return app;
    }

    private GatewayApp newGateway() {
        GatewayApp g = new GatewayApp(String.valueOf(nextGateway++), hex(8));
        g.payChannels.put("1", "支付宝");
        g.payChannels.put("2", "微信");
        g.payChannels.put("3", "代金券");
        g.payChannels.put("4", "平台币");
        gateways.put(g.appid, g);
        return g;
    }

    public synchronized UnionApp app(String appID) { return apps.get(appID); }

    public synchronized User addUser(String username, String password) {
        if (users.containsKey(username)) throw new IllegalArgumentException("user exists: " + username);
        User u = new User(nextUid++, username, md5(password));
        users.put(username, u);
        return u;
    }

    public synchronized User user(String username) { return users.get(username); }
    /** The SMS code last "sent" to this phone, or null. */
    public synchronized String codeFor(String mobile) { return codes.get(mobile); }
    public synchronized void setMobile(String username, String mobile) { existing(username).mobile = mobile; }
    public synchronized void setRealNameSwitch(String username, boolean on) { existing(username).trueNameSwitch = on ? 1 : 0; }
    /** Makes us.login.check of this user carry yybInfo with this account. */
    public synchronized void setYybAccount(String username, String yybUser, String yybPassword) { User u = existing(username); u.yybUser = yybUser; u.yybPwd = yybPassword; }
    /** The union userID this app gave the user at us.login.check, or null. */
    public synchronized String unionUserId(String appID, String username) { Integer id = apps.get(appID).unionUserIds.get(String.valueOf(existing(username).uid)); return id == null ? null : id.toString(); }
    public synchronized List<Order> orders() { return new ArrayList<>(orders.values()); }
    public synchronized UnionOrder unionOrder(String orderID) { return unionOrders.get(orderID); }
    /** Marks a gateway order paid, as a payment provider's notify would. */
    public synchronized void markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null) throw new IllegalArgumentException("no order " + orderId);
        o.paid = true;
        log("order " + orderId + " paid");
    }
    public synchronized void addGift(String gameId, String giftId, String name, String gameName, String packName, String apkUrl) { gifts.put(gameId + "/" + giftId, new Gift(gameId, giftId, name, gameName, packName, apkUrl)); }
    public synchronized String giftCode(String username, String gameId, String giftId) { return giftCodes.get(username + "/" + gameId + "/" + giftId); }
    public synchronized void addNews(String title, String text) { news.add(new String[]{title, text}); }
    /** The services received, in order. */
    public List<String> served() { synchronized (served) { return new ArrayList<>(served); } }

    private User existing(String username) { User u = users.get(username); if (u == null) throw new IllegalArgumentException("no user " + username); return u; }

    // ---------------------------------------------------------------- HTTP

    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        Fail(String msg) { super(msg, null, false, false); }
    }
    private static void need(boolean ok, String msg) { if (!ok) throw new Fail(msg); }

    private void handle(HttpExchange ex) throws IOException {
        String type = "application/json; charset=utf-8", body;
        try {
            Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
            form.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String service = form.getOrDefault("service", "");
            served.add(service);
            if (H5_KEYS.contains(service) || service.equals("wxpay.h5")) {
                type = "text/html; charset=utf-8";
                synchronized (this) { body = service.equals("wxpay.h5") ? wechatCashier(form) : h5Page(service, form); }
            } else if (service.equals("alipay.trade.notify")) {
                type = "text/plain; charset=utf-8";
                synchronized (this) { body = alipayNotified(form); }
            } else {
                String reply;
                try {
                    Map<String, Object> data;
                    synchronized (this) { data = dispatch(service, form); }
                    reply = "{\"state\":{\"code\":1,\"msg\":\"成功\"},\"data\":" + json(data) + "}";
                } catch (Fail f) {
                    reply = "{\"state\":{\"code\":0,\"msg\":" + json(f.getMessage()) + "},\"data\":{}}";
                }
                log(service + " <- " + reply);
                body = reply;
            }
        } catch (RuntimeException e) {
            log("error: " + e);
            type = "application/json; charset=utf-8";
            body = "{\"state\":{\"code\":0,\"msg\":" + json("请求错误: " + e.getMessage()) + "},\"data\":{}}";
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private Map<String, Object> dispatch(String service, Map<String, String> f) {
        if (service.startsWith("us.") || service.startsWith("cp.")) return union(service, f);
        if (service.startsWith("sdk.")) return gateway(service, f);
        if (service.startsWith("h5.")) return h5Action(service, f);
        throw new Fail(service.isEmpty() ? "缺少service" : "未知服务: " + service);
    }

    // ---------------------------------------------------------------- union service

    private Map<String, Object> union(String service, Map<String, String> f) {
        UnionApp app = apps.get(f.get("appID"));
        need(app != null, "应用不存在");
        String ext = f.getOrDefault("extension", "");
        // The sign: md5("service=" + S + "appID=" + A + ["channelID=" + C] + "extension=" + E + loginKey), no separators,
        // over the raw extension received, C being the channelID sent. cp.pay.create has no channel part.
        String channelID = service.equals("cp.pay.create") ? null : f.get("channelID");
        String plain = "service=" + service + "appID=" + app.appID + (channelID == null ? "" : "channelID=" + channelID) + "extension=" + ext + app.loginKey;
        need(md5(plain).equals(f.get("sign")), "签名错误");
        Map<String, Object> e = obj(parseJson(ext));
        Map<String, Object> d = new LinkedHashMap<>();
        switch (service) {
            case "us.info.channel":
                d.put("sdkChannelID", app.sdkChannelID);
                d.put("isCheckAccountPwd", app.isCheckAccountPwd);
                d.put("extension", json(gatewayKeys(app)));
                return d;
            case "us.login.check": {
                Map<String, Object> state = obj(e.get("state")), login = obj(e.get("data"));
                need("1".equals(str(state.get("code"))), "渠道登录失败");
                String uid = str(login.get("uid"));
                Integer sessionUid = sessions.get(str(login.get("sid")));
                need(sessionUid != null && String.valueOf(sessionUid).equals(uid), "登录校验失败");
                User u = byUid(sessionUid);
                Integer userID = app.unionUserIds.computeIfAbsent(uid, k -> nextUnionUserId++);
                String token = hex(16);
                tokens.put(token, userID.toString());
                d.put("userID", userID.toString());
                d.put("sdkUserID", uid);
                d.put("username", u.username);
                d.put("sdkUserName", u.username);
                d.put("token", token);
                d.put("extension", "");
                d.put("playUrl", u.playUrl);
                d.put("yybInfo", yybInfo(u));
                return d;
            }
            case "us.info.user": {
                User u = unionUser(app, str(e.get("userId")));
                Map<String, String> role = strings(e);
                role.put("service", service);
                u.roles.add(role);
                return d;
            }
            case "cp.pay.create": {
                User u = unionUser(app, str(e.get("uid")));
                long money = num(e.get("money")), nums = num(e.get("nums")), total = num(e.get("total"));
                need(money > 0 && nums > 0 && total == money * nums, "金额错误");
                String orderID = "UO" + app.appID + String.format("%06d", nextOrder++);
                unionOrders.put(orderID, new UnionOrder(orderID, app.appID, str(e.get("uid")), strings(e)));
                log("union order " + orderID + " for " + u.username + ", " + total + " fen");
                d.put("orderID", orderID);
                Map<String, Object> coop = new LinkedHashMap<>();
                if (app.payCooperation > 0) {
                    coop.put("payCooperation", app.payCooperation);
                    coop.put("appid", app.cooperation.appid);
                    coop.put("cpLoginKey", app.cooperation.cpLoginKey);
                }
                d.put("extension", coop.isEmpty() ? "" : json(coop));
                d.put("sign", md5("orderID=" + orderID + "total=" + total + app.loginKey));
                return d;
            }
            case "us.pay.checkPay": {
                Order o = orders.get(str(e.get("orderID")));
                need(o != null, "订单不存在");
                need(o.paid, "订单未支付");
                UnionOrder uo = unionOrders.get(o.cpOrder);
                if (uo != null) uo.checked = true;
                d.put("orderID", o.orderId);
                d.put("cpOrderID", o.cpOrder);
                return d;
            }
            default:
                throw new Fail("未知服务: " + service);
        }
    }

    private static Map<String, Object> gatewayKeys(UnionApp app) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("appid", app.gateway.appid);
        m.put("cpLoginKey", app.gateway.cpLoginKey);
        return m;
    }

    private User unionUser(UnionApp app, String userID) {
        for (Map.Entry<String, Integer> en : app.unionUserIds.entrySet())
            if (en.getValue().toString().equals(userID)) return byUid(Integer.parseInt(en.getKey()));
        throw new Fail("用户未登录");
    }

    private User byUid(int uid) {
        for (User u : users.values()) if (u.uid == uid) return u;
        throw new Fail("用户不存在");
    }

    // ---------------------------------------------------------------- SDK gateway

    /** md5(URLEncoder.encode(appid + service + k1=v1&k2=v2… (keys in String order) + cpLoginKey, UTF-8)), lowercase hex. */
    public static String gatewaySign(String appid, String service, Map<String, ?> data, String cpLoginKey) {
        StringBuilder sb = new StringBuilder(appid).append(service);
        String sep = "";
        for (Map.Entry<String, ?> en : new TreeMap<>(data).entrySet()) {
            sb.append(sep).append(en.getKey()).append('=').append(str(en.getValue()));
            sep = "&";
        }
        return md5(URLEncoder.encode(sb.append(cpLoginKey).toString(), StandardCharsets.UTF_8));
    }

    /** Checks a gateway-signed form (gateway services and H5 pages) and returns its data. */
    private Map<String, Object> checkedData(String service, Map<String, String> f) {
        GatewayApp g = gateways.get(f.get("appid"));
        need(g != null, "appid无效");
        Map<String, Object> data = obj(parseJson(f.getOrDefault("data", "{}")));
        need(gatewaySign(g.appid, service, data, g.cpLoginKey).equals(f.get("sign")), "签名错误");
        return data;
    }

    private Map<String, Object> gateway(String service, Map<String, String> f) {
        Map<String, String> d = strings(checkedData(service, f));
        GatewayApp g = gateways.get(f.get("appid"));
        Map<String, Object> r = new LinkedHashMap<>();
        switch (service) {
            case "sdk.game.initsdk":
                log("install reported by device " + d.getOrDefault("OnlySignDeviceId", ""));
                return r;
            case "sdk.user.login": {
                User u = users.get(d.getOrDefault("username", ""));
                need(u != null, "用户不存在");
                need(u.passwd.equals(d.get("passwd")), "账号或密码错误");
                String sid = hex(16);
                sessions.put(sid, u.uid);
                r.put("uid", String.valueOf(u.uid));
                r.put("user_name", u.username);
                r.put("nick_name", u.nickname);
                r.put("playUrl", u.playUrl);
                r.put("sid", sid);
                r.put("extension", "");
                r.put("trueName", u.trueName);
                r.put("adult", u.adult);
                r.put("isOldUser", u.logins > 0 ? 1 : 0);
                r.put("isBindMobile", u.mobile.isEmpty() ? 0 : 1);
                r.put("trueNameSwitch", u.trueNameSwitch);
                u.logins++;
                return r;
            }
            case "sdk.user.reg": {
                String name = d.getOrDefault("username", "");
                need(name.matches("[a-zA-Z_0-9]{4,32}"), "用户名格式错误");
                need(!users.containsKey(name), "用户名已存在");
                users.put(name, new User(nextUid++, name, newPasswd(d)));
                log("registered " + name);
                return r;
            }
            case "sdk.user.code": {
                String mobile = d.getOrDefault("mobile", "");
                need(mobile.matches("1\\d{10}"), "手机号格式错误");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile, code);
                log("SMS to " + mobile + ": code " + code);
                return r;
            }
            case "sdk.user.mobileReg": {
                String mobile = d.getOrDefault("mobile", "");
                need(mobile.matches("1\\d{10}"), "手机号格式错误");
                need(codeMatches(mobile, d.get("code")), "验证码错误");
                need(!users.containsKey(mobile) && userByMobile(mobile) == null, "手机号已被注册");
                User u = new User(nextUid++, mobile, newPasswd(d));
                u.mobile = mobile;
                users.put(mobile, u);
                codes.remove(mobile);
                log("registered phone " + mobile);
                return r;
            }
            case "sdk.user.checkUserMobileCode": {
                User u = users.get(d.getOrDefault("username", ""));
                need(u != null, "用户不存在");
                String mobile = d.getOrDefault("mobile", "");
                need(!u.mobile.isEmpty() && u.mobile.equals(mobile), "该账号未绑定此手机号");
                need(codeMatches(mobile, d.get("code")), "验证码错误");
                codes.remove(mobile);
                resetGrants.put(u.username, true);
                return r;
            }
            case "sdk.user.updatePwd": {
                User u = users.get(d.getOrDefault("username", ""));
                need(u != null, "用户不存在");
                need(resetGrants.remove(u.username) != null || u == sessionUser(d), "请先验证手机号");
                u.passwd = newPasswd(d);
                log("password of " + u.username + " changed");
                return r;
            }
            case "sdk.game.enterGame": {
                User u = sessionUser(d);
                need(u != null, "用户未登录");
                Map<String, String> role = new LinkedHashMap<>();
                for (String k : new String[]{"roleID", "roleName", "roleLevel", "serverID", "serverName", "payLevel"}) role.put(k, d.get(k));
                role.put("service", service);
                u.roles.add(role);
                return r;
            }
            case "sdk.pay.getPayState":
                price(d.get("price"));
                r.put("payState", g.payState);
                r.put("payChannel", new LinkedHashMap<String, Object>(g.payChannels));
                return r;
            case "sdk.pay.getAppOrder": {
                User u = users.get(d.getOrDefault("username", ""));
                need(u != null, "用户不存在");
                BigDecimal price = price(d.get("price"));
                need(g.payState == 1, "支付未开放");
                String key = d.getOrDefault("payChannel", "");
                String channel = g.payChannels.get(key);
                need(channel != null, "支付方式不可用");
                UnionOrder uo = unionOrders.get(d.getOrDefault("cpOrder", ""));
                need(uo != null, "CP订单不存在");
                need(unionUser(apps.get(uo.appID), uo.userID) == u, "订单用户不符");
                // The client sends price × buyNum in yuan; the union order's total is in fen.
                need(price.movePointRight(2).compareTo(new BigDecimal(uo.params.get("total"))) == 0, "金额与订单不符");
                String cpOrder = uo.orderID;
                String orderId = "GW" + g.appid + String.format("%06d", nextOrder++);
                orders.put(orderId, new Order(orderId, cpOrder, u.username, price.toPlainString(), key, channel, d));
                log("gateway order " + orderId + " (" + channel + ", " + price.toPlainString() + " yuan) for cp order " + cpOrder);
                r.put("order_id", orderId);
                if (channel.equals("支付宝")) {
                    r.put("payData", "app_id=" + g.appid + "&out_trade_no=" + orderId + "&total_amount=" + price.toPlainString()
                            + "&subject=" + URLEncoder.encode(d.getOrDefault("goodsName", ""), StandardCharsets.UTF_8)
                            + "&notify_url=" + URLEncoder.encode(url(), StandardCharsets.UTF_8));
                } else if (channel.equals("微信")) {
                    r.put("payURL", url() + "?service=wxpay.h5&order_id=" + orderId);
                    r.put("id", g.wechatInBrowser ? 0 : 1);
                }
                return r;
            }
            case "sdk.pay.query": {
                Order o = orders.get(d.getOrDefault("order_id", ""));
                need(o != null, "订单不存在");
                need(o.paid, "订单未支付");
                r.put("order_id", o.orderId);
                r.put("cpOrder", o.cpOrder);
                return r;
            }
            case "sdk.h5.getGiftCode": {
                User u = users.get(d.getOrDefault("username", ""));
                need(u != null, "用户不存在");
                Gift gift = gifts.get(d.get("game_id") + "/" + d.get("gift_id"));
                need(gift != null, "礼包不存在");
                String code = giftCodes.computeIfAbsent(u.username + "/" + gift.gameId + "/" + gift.giftId, k -> hex(6).toUpperCase());
                r.put("code", code);
                r.put("url", gift.apkUrl);
                r.put("gName", gift.gameName);
                r.put("packName", gift.packName);
                return r;
            }
            default:
                throw new Fail("未知服务: " + service);
        }
    }

    /** The md5 password of a registration or reset: passwd, which must be md5(pwd) when pwd is sent too. */
    private static String newPasswd(Map<String, String> d) {
        String passwd = d.getOrDefault("passwd", ""), pwd = d.get("pwd");
        need(passwd.matches("[0-9a-f]{32}"), "密码格式错误");
        need(pwd == null || md5(pwd).equals(passwd), "密码不一致");
        return passwd;
    }

    private boolean codeMatches(String mobile, String code) { return code != null && code.equals(codes.get(mobile)); }

    private User userByMobile(String mobile) {
        for (User u : users.values()) if (mobile.equals(u.mobile)) return u;
        return null;
    }

    /** The user of the session the request carries (uid + sid), or null. */
    private User sessionUser(Map<String, String> d) {
        Integer uid = sessions.get(d.getOrDefault("sid", ""));
        return uid != null && String.valueOf(uid).equals(d.get("uid")) ? byUid(uid) : null;
    }

    private static BigDecimal price(String s) {
        try {
            BigDecimal p = new BigDecimal(s);
            need(p.signum() > 0, "金额错误");
            return p;
        } catch (NumberFormatException | NullPointerException e) {
            throw new Fail("金额错误");
        }
    }

    // ---------------------------------------------------------------- payment providers (stand-ins)

    /**
     * How an Alipay order gets paid. The gateway's payData is an Alipay order string that names this server as its
     * notify_url; like real Alipay, the billing stand-in (stubs/com/alipay/sdk/app/PayTask.java) tells the merchant
     * server after a paid payV2 by posting the notify: it calls this method with its orderInfo, which POSTs
     * service=alipay.trade.notify to notify_url. Over HTTP, so it works whether the server runs in-process or apart.
     * A cancelled pay sends nothing, so sdk.pay.query keeps answering "订单未支付". Returns whether the server took it.
     */
    public static boolean alipayNotify(String orderInfo) {
        Map<String, String> p = parseForm(orderInfo);
        if (p.get("notify_url") == null || p.get("out_trade_no") == null) return false;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(p.get("notify_url")).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The notify posted here carries only trade_status, out_trade_no and total_amount,
            // with no sign, sign_type or app_id; Alipay's asynchronous notifications are signed
            // and carry those fields.
            String body = "service=alipay.trade.notify&trade_status=TRADE_SUCCESS&out_trade_no=" + URLEncoder.encode(p.get("out_trade_no"), StandardCharsets.UTF_8)
                    + "&total_amount=" + URLEncoder.encode(p.getOrDefault("total_amount", ""), StandardCharsets.UTF_8);
            try (OutputStream os = c.getOutputStream()) { os.write(body.getBytes(StandardCharsets.UTF_8)); }
            try (InputStream in = c.getInputStream()) { return "success".equals(new String(in.readAllBytes(), StandardCharsets.UTF_8).trim()); }
        } catch (IOException e) {
            return false;
        }
    }

    private String alipayNotified(Map<String, String> f) {
        Order o = orders.get(f.getOrDefault("out_trade_no", ""));
        boolean ok = o != null && o.channelName.equals("支付宝") && "TRADE_SUCCESS".equals(f.get("trade_status"))
                && f.get("total_amount") != null && new BigDecimal(o.price).compareTo(price(f.get("total_amount"))) == 0;
        if (ok) o.paid = true;
        log("alipay notify " + f.get("out_trade_no") + " -> " + (ok ? "paid" : "refused"));
        return ok ? "success" : "fail";
    }

    /** The page at a WeChat order's payURL: a stand-in for WeChat's H5 cashier, which hands over to the WeChat app. */
    private String wechatCashier(Map<String, String> f) {
        Order o = orders.get(f.getOrDefault("order_id", ""));
        if (o == null || !o.channelName.equals("微信")) return page("微信支付", "<p>订单不存在</p>", "");
        String link = "weixin://wap/pay?prepayid=" + URLEncoder.encode(o.orderId, StandardCharsets.UTF_8);
        return page("微信支付", "<p>订单 " + esc(o.orderId) + "</p><p>金额 ¥" + esc(o.price) + "</p><p><a id=\"pay\" href=\"" + esc(link) + "\">打开微信支付</a></p>",
                "location.href=" + json(link) + ";");
    }

    // ---------------------------------------------------------------- H5 pages

    private static final List<String> H5_KEYS = List.of("userAgreement", "trueName", "user", "games", "news", "gifts", "services");

    /** The page for an H5 key, for the user the signed form names; its script makes the game_float bridge calls of that key. */
    private String h5Page(String key, Map<String, String> f) {
        Map<String, String> d;
        try {
            d = strings(checkedData(key, f));
        } catch (Fail e) {
            return page("错误", "<p>" + esc(e.getMessage()) + "</p>", "");
        }
        User u = sessionUser(d);
        // Page actions post back here as h5.* services with the session, as the real pages do.
        String call = "var U=" + json(d.getOrDefault("uid", "")) + ",S=" + json(d.getOrDefault("sid", "")) + ";"
                + "function call(svc,f){f.service=svc;f.uid=U;f.sid=S;return fetch(location.href,{method:'POST',"
                + "headers:{'Content-Type':'application/x-www-form-urlencoded'},body:new URLSearchParams(f)}).then(function(r){return r.json();});}";
        StringBuilder b = new StringBuilder();
        switch (key) {
            case "userAgreement":
                return page("用户协议", "<h3>用户协议</h3><p>注册并使用本平台账号（应用 " + esc(f.get("appid")) + "）即表示您同意本协议。</p>"
                        + "<p>请妥善保管账号和密码；因您泄露账号信息造成的损失由您自行承担。</p><p>我们按隐私政策收集和使用必要的设备与账号信息。</p>", "");
            case "trueName":
                if (u == null) return page("实名认证", "<p>请先登录</p>", "");
                return page("实名认证", "<p>账号：" + esc(u.username) + "</p><form onsubmit=\"return submitName()\">姓名 <input id=\"n\"><br>身份证号 <input id=\"i\"><br>"
                        + "<button type=\"submit\">提交</button></form>", call
                        + "function submitName(){call('h5.trueName',{name:document.getElementById('n').value,idNo:document.getElementById('i').value}).then(function(j){"
                        + "if(j.state.code==1){window.game_float.closeTrueName(j.data.adult);}else{window.game_float.toast(j.state.msg);}});return false;}");
            case "user":
                if (u == null) return page("账户", "<p>请先登录</p>", "");
                return page("账户", "<p>账号：" + esc(u.username) + "</p><p>昵称：" + esc(u.nickname) + "</p>"
                        + "<form onsubmit=\"return changePwd()\">原密码 <input id=\"o\" type=\"password\"> 新密码 <input id=\"p\" type=\"password\"> <button>修改密码</button></form>"
                        + "<form onsubmit=\"return changeNick()\">昵称 <input id=\"k\"> <button>修改昵称</button></form>", call
                        + "function changePwd(){var p=document.getElementById('p').value;call('h5.changePwd',{old:document.getElementById('o').value,pwd:p}).then(function(j){"
                        + "if(j.state.code==1){window.game_float.changePsd('1',p);}else{window.game_float.changePsd('0',j.state.msg);}});return false;}"
                        + "function changeNick(){var k=document.getElementById('k').value;call('h5.changeNick',{nick:k}).then(function(j){"
                        + "if(j.state.code==1){window.game_float.changeNick(k);}else{window.game_float.toast(j.state.msg);}});return false;}");
            case "games":
                Map<String, Gift> games = new LinkedHashMap<>();
                for (Gift g : gifts.values()) if (!g.apkUrl.isEmpty()) games.putIfAbsent(g.gameId, g);
                for (Gift g : games.values())
                    b.append("<p>").append(esc(g.gameName)).append(" <button onclick='window.game_float.downLoadApk(").append(esc(json(g.apkUrl))).append(")'>下载</button></p>");
                return page("游戏", b.length() == 0 ? "<p>暂无游戏</p>" : b.toString(), "");
            case "news":
                for (String[] n : news)
                    b.append("<h4 onclick='window.game_float.jumpPage(").append(esc(json(n[0]))).append(")'>").append(esc(n[0])).append("</h4><p>").append(esc(n[1])).append("</p>");
                return page("公告", b.length() == 0 ? "<p>暂无公告</p>" : b.toString(), "");
            case "gifts":
                for (Gift g : gifts.values()) {
                    String code = u == null ? null : giftCodes.get(u.username + "/" + g.gameId + "/" + g.giftId);
                    b.append("<p>").append(esc(g.gameName)).append(" · ").append(esc(g.name)).append(code == null
                            ? " <button onclick='window.game_float.getCode(" + esc(json(g.gameId)) + "," + esc(json(g.giftId)) + ")'>领取</button>"
                            : " " + esc(code) + " <button onclick='window.game_float.clipGiftCode(" + esc(json(code)) + ")'>复制</button>").append("</p>");
                }
                return page("礼包", b.length() == 0 ? "<p>暂无礼包</p>" : b.toString(), "");
            default: // services
                return page("客服", "<p>客服QQ：" + esc(customerQQ) + "</p><p>客服电话：" + esc(customerPhone) + "</p>"
                        + "<button onclick='window.game_float.toast(" + esc(json("客服QQ：" + customerQQ)) + ")'>联系客服</button>", "");
        }
    }

    /** What the H5 pages' scripts post: h5.trueName, h5.changePwd, h5.changeNick, each with the page's uid + sid. */
    private Map<String, Object> h5Action(String service, Map<String, String> f) {
        User u = sessionUser(f);
        need(u != null, "用户未登录");
        Map<String, Object> r = new LinkedHashMap<>();
        switch (service) {
            case "h5.trueName": {
                String name = f.getOrDefault("name", "").trim(), id = f.getOrDefault("idNo", "").trim().toUpperCase();
                need(name.length() >= 2 && name.length() <= 20, "请输入真实姓名");
                need(id.matches("\\d{17}[\\dX]"), "身份证号格式错误");
                LocalDate birth;
                try { birth = LocalDate.of(Integer.parseInt(id.substring(6, 10)), Integer.parseInt(id.substring(10, 12)), Integer.parseInt(id.substring(12, 14))); }
                catch (RuntimeException e) { throw new Fail("身份证号格式错误"); }
                u.trueName = name;
                u.adult = birth.plusYears(18).isAfter(LocalDate.now()) ? 0 : 1;
                r.put("adult", u.adult);
                return r;
            }
            case "h5.changePwd": {
                need(u.passwd.equals(md5(f.getOrDefault("old", ""))), "原密码错误");
                String pwd = f.getOrDefault("pwd", "");
                need(pwd.matches("[a-zA-Z_0-9]{6,32}"), "密码须为6-32位字母、数字或下划线");
                u.passwd = md5(pwd);
                return r;
            }
            case "h5.changeNick": {
                String nick = f.getOrDefault("nick", "").trim();
                need(!nick.isEmpty() && nick.length() <= 16, "昵称须为1-16个字符");
                u.nickname = nick;
                return r;
            }
            default:
                throw new Fail("未知服务: " + service);
        }
    }

    private static String page(String title, String body, String script) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title)
                + "</title></head><body>" + body + (script.isEmpty() ? "" : "<script>" + script + "</script>") + "</body></html>";
    }

    // ---------------------------------------------------------------- yybInfo

    /** Base64(RSA/ECB/PKCS1Padding with the PRIVATE key over 117-byte chunks of Base64({"user","pwd"})); "" without an account. */
    private String yybInfo(User u) {
        if (u.yybUser == null) return "";
        try {
            if (yybKey == null) {
                Path pem = Paths.get(System.getProperty("standin.privateKey", "stubs/key/private.pem"));
                String b64 = new String(Files.readAllBytes(pem), StandardCharsets.US_ASCII).replaceAll("-----[^-]+-----", "").replaceAll("\\s", "");
                yybKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(b64)));
            }
            Map<String, Object> acc = new LinkedHashMap<>();
            acc.put("user", u.yybUser);
            acc.put("pwd", u.yybPwd);
            byte[] plain = Base64.getEncoder().encode(json(acc).getBytes(StandardCharsets.UTF_8));
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.ENCRYPT_MODE, yybKey);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int off = 0; off < plain.length; off += 117) out.write(c.doFinal(plain, off, Math.min(117, plain.length - off)));
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (Exception e) {
            log("yybInfo not made: " + e);
            return "";
        }
    }

    // ---------------------------------------------------------------- small helpers: forms, JSON, md5

    static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    public static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private void log(String s) { System.out.println("[stand-in server] " + s); }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> obj(Object o) {
        need(o instanceof Map, "数据格式错误");
        return (Map<String, Object>) o;
    }

    /** A JSON value as the client's org.json getString gives it: strings as is, numbers as written, null as "". */
    private static String str(Object o) { return o == null ? "" : o instanceof Map || o instanceof List ? json(o) : o.toString(); }

    private static long num(Object o) {
        try { return Long.parseLong(str(o)); } catch (NumberFormatException e) { throw new Fail("金额错误"); }
    }

    private static Map<String, String> strings(Map<String, Object> m) {
        Map<String, String> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : m.entrySet()) out.put(e.getKey(), str(e.getValue()));
        return out;
    }

    /** JSON text -> Map (objects, in order) / List / String / Boolean / null; numbers keep their literal text. */
    static Object parseJson(String s) {
        try {
            JsonReader r = new JsonReader(new StringReader(s));
            Object v = GSON.getAdapter(Object.class).read(r);
            need(r.peek() == JsonToken.END_DOCUMENT, "数据格式错误");
            return v;
        } catch (IOException | RuntimeException e) {
            throw new Fail("数据格式错误");
        }
    }

    /** Map / List / String / Number / Boolean / null -> JSON text (non-ASCII kept, sent as UTF-8). */
    static String json(Object o) { return GSON.toJson(o); }
}
