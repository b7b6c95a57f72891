// Stand-in for the game's account / pay server (official account SDK endpoints and the fusion SDK
// endpoints), for local runs and tests only: plain com.sun.net.httpserver on 127.0.0.1, all state
// in memory, nothing is really sent or charged. See README.md, "Stand-ins".
package com.valrovan.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;

public class Backend {

    public static final int DEFAULT_PORT = 8370;

    private static final Map<Integer, Backend> RUNNING = new HashMap<>();
    private static final DateTimeFormatter BIRTH =
            DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);
    private static final String RELOGIN = "登录已失效，请重新登录";

    /** A refusal: answered as {"code": code, "msg": msg}. */
    private static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Refusal(int code, String msg) { super(msg); this.code = code; }
    }

    private static final class Account {
        String account, password, mobile, unionUid, loginToken;
        int type, isBind, cert;
    }

    private final HttpServer server;
    private final int port;
    private final String officialId, fusionId;
    private final Map<String, String> secrets = new HashMap<>();          // app id -> secret
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Function<Map<String, String>, JsonObject>> endpoints = new HashMap<>(); // lower-case path

    // Everything below is guarded by "this".
    private boolean antiAddiction;
    private int seq;
    private final Map<String, String> accessTokens = new HashMap<>();     // issued access_token -> app id
    private final Map<String, Account> currentUser = new HashMap<>();     // access_token -> last login under it
    private final Map<String, Account> accounts = new HashMap<>();        // account name -> account
    private final Map<String, Account> byMobile = new HashMap<>();
    private final Map<String, Account> byUnionUid = new HashMap<>();
    private final Map<String, Account> byLoginToken = new HashMap<>();    // only each account's current token
    private final Map<String, String> smsCodes = new HashMap<>();         // mobile -> pending code
    private final Map<String, String> lastSms = new HashMap<>();          // mobile -> last code sent
    private final Map<String, Map<String, String>> roles = new HashMap<>(); // union_uid -> last role
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    private final Set<String> fusionPlayers = new LinkedHashSet<>();      // union_uids that did a fusion login
    private final Set<String> activated = new LinkedHashSet<>();
    private final List<String> reported = new ArrayList<>();

    private Backend(int port) throws IOException {
        Properties p = new Properties();
        String file = System.getProperty("backend.channel", "src/main/assets/channel.properties");
        try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(file)), StandardCharsets.UTF_8)) {
            p.load(r);
        }
        officialId = need(p, "ln_appid");
        fusionId = need(p, "ln_fusion_appid");
        secrets.put(officialId, need(p, "ln_appkey"));
        secrets.put(fusionId, need(p, "ln_fusion_appkey"));
        endpoints.put("/v5/app/initialize", q -> initialize());
        endpoints.put("/v5/user/guest", this::guest);
        endpoints.put("/v5/user/login", this::login);
        endpoints.put("/v5/user/autologin", this::autologin);
        endpoints.put("/v5/sms/send", this::sendSms);
        endpoints.put("/v5/user/login_mobile", this::loginMobile);
        endpoints.put("/v5/user/register_account", this::registerAccount);
        endpoints.put("/v5/user/register_mobile", this::registerMobile);
        endpoints.put("/v5/user/forget", this::forget);
        endpoints.put("/v5/user/certification", this::certification);
        endpoints.put("/v5/role/collect", this::collectRole);
        endpoints.put("/v5/order/getnewpaylink", this::payLink);
        endpoints.put("/v5/fusion/activate", this::activate);
        endpoints.put("/v5/fusion/init", q -> fusionInit());
        endpoints.put("/v5/fusion/login", this::fusionLogin);
        endpoints.put("/v5/fusion/order", this::fusionOrder);
        endpoints.put("/v5/fusion/report", this::report);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        this.port = server.getAddress().getPort();
    }

    private static String need(Properties p, String key) {
        String v = p.getProperty(key);
        if (v == null || v.trim().isEmpty()) throw new IllegalStateException("channel.properties lacks " + key);
        return v.trim();
    }

    /** Starts a backend on the port (0: any free port); returns the running one if this JVM has it already. */
    public static synchronized Backend start(int port) {
        Backend b = RUNNING.get(port);
        if (b != null) return b;
        try {
            b = new Backend(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend cannot start on port " + port + ": " + e, e);
        }
        b.server.start();
        RUNNING.put(b.port, b);
        System.out.println("[Backend] listening on http://127.0.0.1:" + b.port);
        return b;
    }

    public void stop() {
        synchronized (Backend.class) {
            if (RUNNING.get(port) != this) return;
            RUNNING.remove(port);
        }
        server.stop(0);
    }

    public int port() { return port; }

    public synchronized String lastSmsCode(String mobile) { return lastSms.get(mobile); }

    public synchronized void setAntiAddiction(boolean on) { antiAddiction = on; }

    /** The lines received through /v5/fusion/report, in order (a copy). */
    public synchronized List<String> reportedLog() { return new ArrayList<>(reported); }

    /** The devices activated through /v5/fusion/activate: their uuid, or oaid when uuid is empty (a copy). */
    public synchronized Set<String> activatedDevices() { return new LinkedHashSet<>(activated); }

    /** The role last reported for that player (a copy), or null. */
    public synchronized Map<String, String> role(String unionUid) {
        Map<String, String> role = roles.get(unionUid);
        return role == null ? null : new TreeMap<>(role);
    }

    public static void main(String[] args) throws InterruptedException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().toLowerCase(Locale.ROOT);
            String method = ex.getRequestMethod();
            System.out.println("[Backend] " + method + " " + ex.getRequestURI().getPath());
            if ("GET".equalsIgnoreCase(method)) {
                Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
                String html = page(path, q);
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        html == null ? "<html><body>404</body></html>" : html);
                return;
            }
            if (!"POST".equalsIgnoreCase(method) || !endpoints.containsKey(path)) {
                send(ex, 404, "text/plain; charset=utf-8", "not found");
                return;
            }
            Map<String, String> p;
            try (InputStream in = ex.getRequestBody()) {
                p = parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            JsonObject r = new JsonObject();
            try {
                JsonObject data;
                synchronized (this) {
                    data = dispatch(path, p);
                }
                r.addProperty("code", 0);
                r.addProperty("msg", "成功");
                r.add("data", data);
            } catch (Refusal f) {
                System.out.println("[Backend]   refused " + f.code + ": " + f.getMessage());
                r.addProperty("code", f.code);
                r.addProperty("msg", f.getMessage());
                r.add("data", new JsonObject());
            }
            JsonObject body = new JsonObject();
            body.add("data", r);
            send(ex, 200, "application/json; charset=utf-8", body.toString());
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", "error: " + e);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null) return m;
        for (String part : s.split("&")) {
            if (part.isEmpty()) continue;
            int i = part.indexOf('=');
            String k = i < 0 ? part : part.substring(0, i);
            String v = i < 0 ? "" : part.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Checks app id and sign, then runs the endpoint of the (known) path. */
    private JsonObject dispatch(String path, Map<String, String> p) {
        boolean fusion = path.startsWith("/v5/fusion/");
        String appId = p.get("appid");
        if (appId == null) {
            String token = p.get("access_token");
            if (token == null) throw new Refusal(1002, "缺少应用标识");
            appId = accessTokens.get(token);
            if (appId == null) throw new Refusal(1003, "初始化已失效，请重新进入游戏");
        }
        String secret = secrets.get(appId);
        if (secret == null || !appId.equals(fusion ? fusionId : officialId)) throw new Refusal(1002, "应用不存在");
        TreeMap<String, String> sorted = new TreeMap<>(p);
        String sign = sorted.remove("sign");
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (plain.length() > 0) plain.append('&');
            plain.append(e.getKey()).append('=').append(e.getValue());
        }
        if (sign == null || !sign.equals(md5(plain + secret))) throw new Refusal(1001, "签名错误");

        return endpoints.get(path).apply(p);
    }

    // ---------------------------------------------------------------- helpers

    private String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x & 0xff));
        return s.toString();
    }

    private static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    // Server time from java.time, which Robolectric's fake clock (it rewrites System.currentTimeMillis) leaves alone.
    private static long now() { return Instant.now().getEpochSecond(); }

    private String base() { return "http://127.0.0.1:" + port; }

    private Account create(String name, String password, int type, String mobile) {
        Account a = new Account();
        a.account = name;
        a.password = password;
        a.type = type;
        a.mobile = mobile;
        a.isBind = mobile == null ? 0 : 1;
        a.unionUid = String.valueOf(10000000 + (++seq));
        accounts.put(name, a);
        byUnionUid.put(a.unionUid, a);
        if (mobile != null) byMobile.put(mobile, a);
        return a;
    }

    /** Logs the account in: a new login token replaces the old one; the user becomes current for the access_token. */
    private JsonObject logIn(Account a, Map<String, String> p) {
        if (a.loginToken != null) byLoginToken.remove(a.loginToken);
        a.loginToken = newToken();
        byLoginToken.put(a.loginToken, a);
        String at = p.get("access_token");
        if (at != null && accessTokens.containsKey(at)) currentUser.put(at, a);
        JsonObject d = new JsonObject();
        d.addProperty("account", a.account);
        if (a.type == 12) d.addProperty("password", a.password);
        d.addProperty("type", a.type);
        d.addProperty("is_bind", a.isBind);
        d.addProperty("union_uid", a.unionUid);
        d.addProperty("login_token", a.loginToken);
        JsonObject cert = new JsonObject();
        long t = now();
        cert.addProperty("force_cert_status", a.cert);
        cert.addProperty("msg", a.cert == 0 ? "根据国家规定，游戏用户需要进行实名认证"
                : a.cert == 1 ? "您已实名认证，未成年人游戏时间受限" : "您已完成实名认证");
        cert.addProperty("expire_time", t + 3600);
        cert.addProperty("current_time", t);
        cert.addProperty("is_force", false);
        cert.addProperty("is_show_time", true);
        d.add("cert", cert);
        System.out.println("[Backend]   logged in " + a.account + " (union_uid " + a.unionUid + ")");
        return d;
    }

    private String mobileOf(Map<String, String> p) {
        String m = str(p, "mobile");
        if (!m.matches("1\\d{10}")) throw new Refusal(1004, "手机号格式不正确");
        return m;
    }

    /** Uses up the pending code of the number if it matches, else refuses. */
    private void takeCode(String mobile, Map<String, String> p) {
        String code = str(p, "code");
        String want = smsCodes.get(mobile);
        if (code.isEmpty() || want == null || !want.equals(code)) throw new Refusal(1005, "验证码错误");
        smsCodes.remove(mobile);
    }

    private static String needPassword(Map<String, String> p) {
        String pass = str(p, "upass");
        if (pass.isEmpty()) throw new Refusal(1004, "密码不能为空");
        return pass;
    }

    private Account userOfAccessToken(Map<String, String> p) {
        Account a = currentUser.get(str(p, "access_token"));
        if (a == null) throw new Refusal(1003, RELOGIN);
        return a;
    }

    // ---------------------------------------------------------------- official endpoints

    private JsonObject initialize() {
        String token = newToken();
        accessTokens.put(token, officialId);
        JsonObject d = new JsonObject();
        d.addProperty("access_token", token);
        d.addProperty("isGuest", true);
        d.addProperty("isReg", true);
        d.addProperty("isAccountLogin", true);
        d.addProperty("isShowGuestBind", true);
        d.addProperty("isShowAccountBind", false);
        d.addProperty("isValroVan", true);
        d.addProperty("isHideAllValroVan", false);
        d.addProperty("isAntiAddiction", antiAddiction);
        d.addProperty("protocalUrl", base() + "/protocol");
        for (String k : new String[]{"qq", "txt_qq", "weixin", "txt_weixin", "phone", "txt_phone"}) {
            d.addProperty(k, "");
        }
        return d;
    }

    private JsonObject guest(Map<String, String> p) {
        String name;
        do {
            name = "g" + (100000000 + random.nextInt(900000000));
        } while (accounts.containsKey(name));
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder pass = new StringBuilder();
        for (int i = 0; i < 8; i++) pass.append(chars.charAt(random.nextInt(chars.length())));
        return logIn(create(name, pass.toString(), 12, null), p);
    }

    private JsonObject login(Map<String, String> p) {
        String name = str(p, "uname");
        if (name.isEmpty() || str(p, "upass").isEmpty()) throw new Refusal(1004, "账号或密码不能为空");
        Account a = accounts.get(name);
        if (a == null) throw new Refusal(1006, "账号不存在");
        if (a.password == null || !a.password.equals(str(p, "upass"))) throw new Refusal(1007, "密码错误");
        return logIn(a, p);
    }

    private JsonObject autologin(Map<String, String> p) {
        Account a = byLoginToken.get(str(p, "token"));
        if (a == null) throw new Refusal(1003, RELOGIN);
        return logIn(a, p);
    }

    private JsonObject sendSms(Map<String, String> p) {
        String mobile = mobileOf(p);
        String type = str(p, "type");
        if (!type.matches("[123]")) throw new Refusal(1004, "短信类型错误");
        boolean has = byMobile.containsKey(mobile) || accounts.containsKey(mobile);
        if ("2".equals(type) && has) throw new Refusal(1008, "该手机号已注册");
        if ("3".equals(type) && !byMobile.containsKey(mobile)) throw new Refusal(1009, "该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        lastSms.put(mobile, code);
        System.out.println("[Backend] SMS to " + mobile + " (type " + type + "): code " + code);
        return new JsonObject();
    }

    private JsonObject loginMobile(Map<String, String> p) {
        String mobile = str(p, "mobile");
        takeCode(mobile, p);
        Account a = byMobile.get(mobile);
        if (a == null) {
            if (accounts.containsKey(mobile)) throw new Refusal(1006, "该手机号已被其他账号占用");
            a = create(mobile, null, 13, mobile);
        }
        return logIn(a, p);
    }

    private JsonObject registerAccount(Map<String, String> p) {
        String name = str(p, "uname");
        if (name.isEmpty()) throw new Refusal(1004, "账号不能为空");
        String pass = needPassword(p);
        if (accounts.containsKey(name)) throw new Refusal(1008, "账号已存在");
        return logIn(create(name, pass, 11, null), p);
    }

    private JsonObject registerMobile(Map<String, String> p) {
        String mobile = mobileOf(p);
        if (byMobile.containsKey(mobile) || accounts.containsKey(mobile)) throw new Refusal(1008, "该手机号已注册");
        String pass = needPassword(p);
        takeCode(mobile, p);
        return logIn(create(mobile, pass, 13, mobile), p);
    }

    private JsonObject forget(Map<String, String> p) {
        String mobile = str(p, "mobile");
        Account a = byMobile.get(mobile);
        if (a == null) throw new Refusal(1009, "该手机号未注册");
        String pass = needPassword(p);
        takeCode(mobile, p);
        a.password = pass;
        return logIn(a, p);
    }

    private JsonObject certification(Map<String, String> p) {
        Account a = userOfAccessToken(p);
        if (str(p, "realname").isEmpty()) throw new Refusal(1004, "请输入真实姓名");
        String id = str(p, "idcard").toUpperCase(Locale.ROOT);
        LocalDate birth = null;
        if (id.matches("\\d{17}[0-9X]")) {
            try {
                birth = LocalDate.parse(id.substring(6, 14), BIRTH);
            } catch (RuntimeException ignored) {
                // not a real date
            }
        }
        LocalDate today = LocalDate.now();
        if (birth == null || !birth.isBefore(today)) throw new Refusal(1010, "身份证号码不正确");
        boolean adult = !birth.plusYears(18).isAfter(today);
        a.cert = adult ? 2 : 1;
        JsonObject d = new JsonObject();
        d.addProperty("flag", adult);
        d.addProperty("allow", adult);
        d.addProperty("msg", adult ? "实名认证成功" : "实名认证成功，未成年人将受到防沉迷限制");
        return d;
    }

    private JsonObject collectRole(Map<String, String> p) {
        Account a = userOfAccessToken(p);
        Map<String, String> role = new TreeMap<>(p);
        role.keySet().removeAll(List.of("sign", "time", "access_token"));
        roles.put(a.unionUid, role);
        return new JsonObject();
    }

    private String newOrderId() {
        return "LN" + Instant.now().toEpochMilli() + String.format("%04d", ++seq % 10000);
    }

    private JsonObject payLink(Map<String, String> p) {
        Account a = byLoginToken.get(str(p, "token"));
        if (a == null) throw new Refusal(1003, RELOGIN);
        Map<String, String> o = new LinkedHashMap<>();
        String id = newOrderId();
        o.put("order_id", id);
        o.put("account", a.account);
        for (String k : new String[]{"amount", "order_name", "cp_order_id", "server_no", "rolename", "roleid", "level", "extension"}) {
            o.put(k, str(p, k));
        }
        orders.put(id, o);
        JsonObject d = new JsonObject();
        d.addProperty("order_id", id);
        d.addProperty("url", base() + "/pay?order_id=" + id);
        return d;
    }

    // ---------------------------------------------------------------- fusion endpoints

    private JsonObject activate(Map<String, String> p) {
        String uuid = str(p, "uuid");
        activated.add(uuid.isEmpty() ? str(p, "oaid") : uuid);
        return new JsonObject();
    }

    private JsonObject fusionInit() {
        String token = newToken();
        accessTokens.put(token, fusionId);
        JsonObject d = new JsonObject();
        d.addProperty("access_token", token);
        for (String k : new String[]{"is_update", "is_push", "is_barrage", "check_pay", "check_login", "is_ota",
                "is_autologin", "is_pay_failover", "is_vertify", "protocal_update"}) {
            d.addProperty(k, "0");
        }
        for (String k : new String[]{"notice", "pay_notice", "login_notice", "barrage_content", "vertify_key",
                "h5_url", "config"}) {
            d.addProperty(k, "");
        }
        d.addProperty("is_log", "1");
        d.addProperty("alive", 300);
        d.addProperty("is_anti_addiction", antiAddiction ? "1" : "0");
        d.addProperty("current_time", String.valueOf(now()));
        d.addProperty("protocal_url", base() + "/protocol");
        d.addProperty("protocal_version", "1");
        return d;
    }

    private void needFusionToken(Map<String, String> p) {
        if (!fusionId.equals(accessTokens.get(str(p, "access_token")))) throw new Refusal(1003, "初始化已失效，请重新进入游戏");
    }

    private JsonObject fusionLogin(Map<String, String> p) {
        needFusionToken(p);
        JsonObject in;
        try {
            in = JsonParser.parseString(str(p, "data")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Refusal(1004, "登录参数错误");
        }
        Account a = byUnionUid.get(text(in.get("union_uid")));
        String token = text(in.get("login_token"));
        if (a == null || !token.equals(a.loginToken)) throw new Refusal(1003, RELOGIN);
        JsonObject d = new JsonObject();
        d.addProperty("account", a.account);
        d.addProperty("user_name", a.account);
        d.addProperty("union_uid", a.unionUid);
        d.addProperty("login_token", a.loginToken);
        d.addProperty("token", a.loginToken);
        d.addProperty("user_id", a.unionUid);
        d.addProperty("uid", a.unionUid);
        d.addProperty("channel_uid", "");
        d.addProperty("access_token", str(p, "access_token"));
        d.addProperty("ext", "{}");
        d.addProperty("ip_info", "");
        d.addProperty("is_new_user", fusionPlayers.add(a.unionUid) ? 1 : 0);
        return d;
    }

    private static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private JsonObject fusionOrder(Map<String, String> p) {
        needFusionToken(p);
        Account a = byUnionUid.get(str(p, "union_uid"));
        if (a == null) throw new Refusal(1006, "用户不存在，请重新登录");
        BigDecimal price;
        try {
            price = new BigDecimal(str(p, "price"));
        } catch (NumberFormatException e) {
            throw new Refusal(1004, "金额错误");
        }
        if (price.signum() <= 0) throw new Refusal(1004, "金额错误");
        Map<String, String> role = roles.get(a.unionUid);
        String server = role != null ? str(role, "server_id") : str(p, "server_id");
        String roleName = role != null ? str(role, "rolename") : str(p, "rolename");
        String level = role != null ? str(role, "level") : str(p, "level");
        String fixed = str(p, "is_fixed");
        String id = newOrderId();
        Map<String, String> o = new LinkedHashMap<>();
        o.put("order_id", id);
        o.put("account", a.account);
        o.put("amount", price.toPlainString());
        o.put("order_name", str(p, "goods_name"));
        o.put("cp_order_id", str(p, "cp_order_id"));
        o.put("server_no", server);
        o.put("rolename", roleName);
        o.put("level", level);
        orders.put(id, o);
        JsonObject d = new JsonObject();
        d.addProperty("ext", str(p, "ext"));
        d.addProperty("gold", price);
        d.addProperty("order_id", id);
        d.addProperty("cp_goodName", str(p, "goods_name"));
        d.addProperty("cp_serverNo", server);
        d.addProperty("cp_roleName", roleName);
        d.addProperty("cp_rolelevel", level);
        d.addProperty("cp_isFixed", "1".equals(fixed) || "true".equalsIgnoreCase(fixed));
        return d;
    }

    private JsonObject report(Map<String, String> p) {
        for (String line : str(p, "content").split("\r?\n")) {
            if (!line.trim().isEmpty()) reported.add(line);
        }
        return new JsonObject();
    }

    // ---------------------------------------------------------------- pages

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title></head><body>"
                + body + "</body></html>";
    }

    private synchronized String page(String path, Map<String, String> q) {
        switch (path) {
            case "/protocol":
                return html("用户协议", "<h2>用户协议</h2><p>欢迎使用本游戏。注册或登录即表示您同意本协议及隐私政策："
                        + "我们仅为提供账号、实名认证与支付服务而处理您的信息，并依法保护您的个人信息。</p>");
            // The order page only shows the stored order with a fixed 未支付 status and offers no way
            // to pay, and nothing in this server ever marks an order paid, unlike a real pay link,
            // which lets the player pay.
            case "/pay": {
                Map<String, String> o = orders.get(str(q, "order_id"));
                if (o == null) return html("订单不存在", "<h2>订单不存在</h2>");
                return html("订单支付", "<h2>订单支付</h2><p id=\"order\">订单号：" + esc(o.get("order_id"))
                        + "</p><p>商品：" + esc(o.get("order_name")) + "</p><p id=\"amount\">金额：" + esc(o.get("amount"))
                        + "</p><p id=\"status\">状态：未支付</p>");
            }
            case "/game":
                return html("游戏", "<h3>游戏页</h3>"
                        + "<button onclick='valrovanJS.call(\"doLogin\",\"[]\")'>登录</button> "
                        + "<button onclick='valrovanJS.call(\"doPay\",JSON.stringify([\"cp\"+Date.now(),\"60钻石\",\"6\","
                        + "\"60钻石\",\"custom\",\"CNY\",\"partner\"]))'>支付</button> "
                        + "<button onclick='valrovanJS.call(\"setRoleData\",JSON.stringify([\"1\",\"s1\",\"一区\",\"r1\","
                        + "\"勇者\",\"10\",\"0\",\"\"]))'>上报角色</button> "
                        + "<button onclick='valrovanJS.call(\"logout\",\"[]\")'>注销</button> "
                        + "<button onclick='valrovanJS.call(\"openBrowser\",JSON.stringify([location.origin+\"/protocol\"]))'>"
                        + "协议</button><pre id=\"out\"></pre><script>window.valrovanH5Sdk = { callback: function(r){"
                        + " var o = document.getElementById('out');"
                        + " o.textContent = JSON.stringify(r) + '\\n' + o.textContent; } };</script>");
            default:
                return null;
        }
    }
}
