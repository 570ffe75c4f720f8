/*
 * Runs an HTTP server on the loopback address, started by main on port 8480 or the port given,
 * whose single context sends every request to serve. serve parses the query, form body and token
 * header, then picks a handler by exact path, then by the collect_log and cheating_log prefixes,
 * then by file path, all under the server's lock. JSON answers carry code, message and result:
 * 10000 for success, 10001 for failure, and 10009 when the token names no user; handlers wrapped
 * by user need a known user. Seed data is read once from seed.json at construction, while users,
 * shelves, history, comments, orders and uploads live only in memory. Orders never complete on
 * their own: one stays unpaid until markPaid, and coins arrive only through credit.
 */
package bookserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's book server, which cannot be had here: a small HTTP server on 127.0.0.1
 * answering the BookApiService endpoints that the app's jobs call, with the JSON shapes its beans
 * read (code 10000 is success, 10009 a token the server does not know). Its books, channels,
 * ranks, comments, products and coupons come from seed.json beside this file; users, shelves,
 * history, comments, purchases, orders and feedback live in memory and change with the calls.
 * It also serves the files the app fetches: catalogues, covers, chapter audio, a whole book as
 * tar.gz, a font, an upgrade apk of its own making and the web pages. Payment is a billing
 * service: orders stay unpaid, and only a test's own call (creditCoins, markPaid) changes that.
 * Telemetry (collect_log) is kept in logs. Started by the start command on port 8480; tests
 * start it on a free port and point the app at it with the system property book.api.url.
 */
public final class BookServer {
    public static final int SUCCESS = 10000;
    public static final int TOKEN_FAILED = 10009;
    public static final int FAILED = 10001;

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final JsonObject seed;
    private final Random random = new Random();
    private final Map<String, Handler> routes = new HashMap<>();

    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, User> byToken = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<Integer, List<JsonObject>> comments = new HashMap<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    /** Uploaded avatars by file name, served under files/upload/. */
    private final Map<String, byte[]> uploads = new HashMap<>();
    /** What the app sent to collect_log/*: the path and its parameters. */
    public final List<Map<String, String>> logs = new java.util.concurrent.CopyOnWriteArrayList<>();
    private long nextUid = 1000;
    private int nextId = 1;
    private byte[] audio;
    /** The length of every chapter's audio, which the catalogue sends as word_num. */
    private static final int AUDIO_SECONDS = 120;
    /** sys_conf's vip_book_discount: a VIP buys chapters at 8 tenths of their price. */
    private static final int VIP_BOOK_DISCOUNT = 8;

    /** A user of the server: a device user until a phone or third-party login. */
    static final class User {
        long uid;
        String token;
        String phone;
        String device;
        boolean isDevice = true;
        String nickname;
        String avatar = "";
        String birthday = "";
        int sex;
        int coins;
        long vipUntil;
        final List<Integer> shelf = new ArrayList<>();
        final LinkedHashMap<Integer, JsonObject> history = new LinkedHashMap<>();
        final Map<Integer, Set<Integer>> bought = new HashMap<>();
        final List<JsonObject> consumes = new ArrayList<>();
        final List<JsonObject> records = new ArrayList<>();
        final List<JsonObject> feedback = new ArrayList<>();
        final List<Integer> channels = new ArrayList<>();
        final List<JsonObject> coupons = new ArrayList<>();
        final Set<String> gifts = new HashSet<>();
        final Set<Integer> agreed = new HashSet<>();
        String inviteCode;
        String invitedBy;
        int invitedPeople;
        int signDays;
        String signDate = "";
        int readSeconds;
    }

    /** One request: its path, parameters (query and form), body and the user its token names. */
    static final class Req {
        String path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, List<String>> multi = new HashMap<>();
        byte[] body = new byte[0];
        String contentType = "";
        String token = "";
        String device = "";
        User user;
        boolean badToken;

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        int i(String key, int fallback) {
            try {
                return Integer.parseInt(p(key).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        JsonObject json() {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A file answer: its bytes and content type. */
    static final class FileAnswer {
        final byte[] bytes;
        final String type;

        FileAnswer(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    private BookServer(int port) throws IOException {
        File seedFile = new File("stubs/bookserver/seed.json");
        seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject comment = comment(0, c.get("nickname").getAsString(), c.get("content").getAsString(), c.get("star").getAsInt());
            comment.addProperty("agree_num", c.get("agree").getAsInt());
            comments.computeIfAbsent(c.get("book").getAsInt(), k -> new ArrayList<>()).add(comment);
        }
        audio = Audio.wav(AUDIO_SECONDS);
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        http.start();
    }

    /** Starts the server on this port of 127.0.0.1 (0 picks a free one). */
    public static BookServer start(int port) throws IOException {
        return new BookServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address the app is pointed at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BookServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8480);
        System.out.println("book server stand-in at " + server.baseUrl());
    }

    // ---------------------------------------------------------------- the test's own calls

    /** The last verification code sent to this phone (the SMS that cannot be sent here). */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Credits coins to the user of this token, as only a test may. */
    public synchronized void creditCoins(String token, int coins) {
        credit(byToken.get(token), coins, "书币到账");
    }

    /** Marks an order paid, as only a test may: coins or VIP time go to its user. */
    public synchronized void markPaid(String orderId) {
        JsonObject order = orders.get(orderId);
        if (order == null || order.get("status").getAsInt() == 1) {
            return;
        }
        order.addProperty("status", 1);
        User user = users.get(order.get("uid").getAsLong());
        for (JsonObject coupon : user.coupons) {
            if (order.has("coupon") && coupon.get("id").getAsInt() == order.get("coupon").getAsInt()) {
                coupon.addProperty("status", 3);
            }
        }
        JsonObject product = product(order.get("product_id").getAsInt());
        if (product.get("type").getAsInt() == 3) {
            credit(user, Integer.parseInt(product.get("amount").getAsString()) + Integer.parseInt(product.get("gift").getAsString()),
                    "充值" + product.get("name").getAsString());
        } else {
            int days = Integer.parseInt(product.get("amount").getAsString().replace("天", ""));
            user.vipUntil = Math.max(user.vipUntil, System.currentTimeMillis()) + days * 86_400_000L;
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void serve(HttpExchange ex) throws IOException {
        Req req = new Req();
        try {
            req.path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            parse(ex.getRequestURI().getRawQuery(), req);
            req.contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            try (InputStream in = ex.getRequestBody()) {
                req.body = in.readAllBytes();
            }
            if (req.contentType.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(req.body, StandardCharsets.UTF_8), req);
            }
            req.token = header(ex, "token");
            req.device = header(ex, "dev_id");
            Object answer;
            synchronized (this) {
                if (!req.token.isEmpty()) {
                    req.user = byToken.get(req.token);
                    req.badToken = req.user == null;
                }
                Handler handler = routes.get(req.path);
                if (handler == null && (req.path.startsWith("/collect_log/") || req.path.startsWith("/cheating_log/"))) {
                    handler = this::collectLog;
                }
                if (handler == null) {
                    handler = files(req.path);
                }
                answer = handler == null ? null : handler.handle(req);
            }
            if (System.getenv("BOOKSERVER_TRACE") != null) System.out.println("TRACE " + req.path + " " + req.params + " -> " + (answer instanceof JsonObject ? gson.toJson(answer) : String.valueOf(answer)).substring(0, Math.min(300, String.valueOf(answer).length())));
            if (answer == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof FileAnswer) {
                send(ex, 200, ((FileAnswer) answer).type, ((FileAnswer) answer).bytes);
            } else {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String header(HttpExchange ex, String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v;
    }

    private static void parse(String raw, Req req) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            req.params.put(k, v);
            req.multi.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject answer(int code, String message, Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (result != null) {
            o.add("result", new Gson().toJsonTree(result));
        }
        return o;
    }

    private static JsonObject ok(Object result) {
        return answer(SUCCESS, "success", result);
    }

    private static JsonObject fail(String message) {
        return answer(FAILED, message, null);
    }

    /** The handler runs only for a known user; an unknown token gets 10009, none a failure. */
    private Handler user(Function<Req, Object> body) {
        return req -> {
            if (req.badToken) {
                return answer(TOKEN_FAILED, "登录已失效，请重新登录", null);
            }
            if (req.user == null) {
                return fail("请先登录");
            }
            return body.apply(req);
        };
    }

    private void route(Handler handler, String... paths) {
        for (String path : paths) {
            routes.put(path, handler);
        }
    }

    // ---------------------------------------------------------------- seed data as the app reads it

    private JsonObject bookSeed(int id) {
        for (JsonElement e : seed.getAsJsonArray("books")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private List<Integer> allBookIds() {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("books")) {
            ids.add(e.getAsJsonObject().get("id").getAsInt());
        }
        return ids;
    }

    private JsonObject category(int id) {
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private int chapterCount() {
        return seed.getAsJsonArray("chapters").size();
    }

    /** A book as Books.Book reads it, with the user's bought chapters. */
    private JsonObject book(int id, Req req) {
        JsonObject s = bookSeed(id);
        if (s == null) {
            return null;
        }
        JsonObject cat = category(s.get("category").getAsInt());
        JsonObject b = new JsonObject();
        b.addProperty("book_id", id);
        b.addProperty("book_name", s.get("name").getAsString());
        b.addProperty("author_name", s.get("author").getAsString());
        b.addProperty("book_cover", baseUrl(req) + "files/cover/" + id + ".png");
        b.addProperty("book_brief", s.get("brief").getAsString());
        b.addProperty("content", s.get("brief").getAsString());
        b.addProperty("category_id", s.get("category").getAsInt());
        b.addProperty("category_name", cat.get("name").getAsString());
        b.addProperty("category_category", cat.get("gender").getAsInt());
        b.addProperty("pay_type", payType(s));
        b.addProperty("book_hot_num", s.get("free").getAsInt());
        b.addProperty("book_from_id", id * 10L);
        b.addProperty("chapter_count", chapterCount());
        b.addProperty("chapter_list", baseUrl(req) + "files/catalog/" + id + ".json");
        b.addProperty("chapter_new_name", seed.getAsJsonArray("chapters").get(chapterCount() - 1).getAsString());
        b.addProperty("last_chapter", chapterCount());
        b.addProperty("total_price", s.get("price").getAsInt() * (chapterCount() - s.get("free").getAsInt()));
        List<String> bought = new ArrayList<>();
        if (req.user != null) {
            for (int c : req.user.bought.getOrDefault(id, Collections.emptySet())) {
                bought.add(String.valueOf(c));
            }
        }
        b.add("buyChapterids", gson.toJsonTree(bought));
        JsonObject sets = new JsonObject();
        sets.addProperty("chapter_sets", String.join(",", bought));
        sets.addProperty("asset_type", s.get("price").getAsInt() > 0 ? 1 : 0);
        b.add("user_book_chapter_list", sets);
        return b;
    }

    /** 0 a free book, 1 free for VIP (the seed's pay_type 1), 2 chapters past the free ones are sold. */
    private static int payType(JsonObject s) {
        return s.get("price").getAsInt() == 0 ? 0 : s.get("pay_type").getAsInt() == 1 ? 1 : 2;
    }

    private JsonArray books(List<Integer> ids, Req req) {
        JsonArray a = new JsonArray();
        for (int id : ids) {
            JsonObject b = book(id, req);
            if (b != null) {
                a.add(b);
            }
        }
        return a;
    }

    private static List<Integer> ints(JsonArray a) {
        List<Integer> list = new ArrayList<>();
        for (JsonElement e : a) {
            list.add(e.getAsInt());
        }
        return list;
    }

    /**
     * Ignores the request: every URL is built on this server's own loopback base, whatever host
     * the client used.
     */
    private String baseUrl(Req req) {
        return baseUrl();
    }

    private JsonObject product(int id) {
        for (JsonElement e : seed.getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private boolean isVip(User u) {
        return u != null && u.vipUntil > System.currentTimeMillis();
    }

    /** Coins to a user, with the record the wallet's totals and income list are made of. */
    private void credit(User u, int coins, String title) {
        u.coins += coins;
        JsonObject record = new JsonObject();
        record.addProperty("title", title);
        record.addProperty("create_time", now());
        record.addProperty("amount", coins);
        u.records.add(0, record);
    }

    /** A chapter's coins for this user: VIP pays vip_book_discount tenths of the price. */
    private static int chapterPrice(JsonObject book, boolean vip) {
        return book.get("price").getAsInt() * (vip ? VIP_BOOK_DISCOUNT : 10) / 10;
    }

    private JsonObject userInfo(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.uid);
        o.addProperty("user_id", String.valueOf(u.uid));
        o.addProperty("nickname", u.nickname);
        o.addProperty("avatar", u.avatar);
        if (!u.birthday.isEmpty()) {
            o.addProperty("birthday", u.birthday);
        }
        o.addProperty("sex", u.sex);
        o.addProperty("is_vip", isVip(u) ? 1 : 0);
        o.addProperty("vip_effective_time", u.vipUntil / 1000);
        o.addProperty("vip_expire_time", isVip(u) ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(u.vipUntil)) : "");
        o.addProperty("rmd_code", u.invitedBy == null ? "" : u.invitedBy);
        o.addProperty("sign", "0");
        o.addProperty("user_number", u.phone == null ? "" : u.phone);
        return o;
    }

    private JsonObject login(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("token", u.token);
        o.addProperty("is_device", u.isDevice ? 1 : 0);
        o.addProperty("is_register", 0);
        o.addProperty("uid", u.uid);
        return o;
    }

    private User newUser(String device) {
        User u = new User();
        u.uid = nextUid++;
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.device = device;
        u.nickname = "书友" + u.uid;
        u.inviteCode = "IV" + u.uid;
        u.channels.addAll(ints(seed.getAsJsonArray("default_channels")));
        for (JsonElement e : seed.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject coupon = new JsonObject();
            coupon.addProperty("id", nextId++);
            coupon.addProperty("coupons_id", c.get("id").getAsInt());
            coupon.addProperty("title", c.get("title").getAsString());
            coupon.addProperty("price", c.get("price").getAsFloat());
            coupon.addProperty("using_price", c.get("using_price").getAsFloat());
            coupon.addProperty("status", 1);
            coupon.addProperty("time_type", 1);
            coupon.addProperty("start_time", System.currentTimeMillis() / 1000);
            coupon.addProperty("end_time", System.currentTimeMillis() / 1000 + c.get("days").getAsLong() * 86400);
            coupon.addProperty("expire_desc", c.get("days").getAsInt() + "天后过期");
            coupon.addProperty("detail", c.get("detail").getAsString());
            u.coupons.add(coupon);
        }
        users.put(u.uid, u);
        byToken.put(u.token, u);
        return u;
    }

    /** The device's own user (made on its first call): the account of a device that has not logged in. */
    private User deviceUser(String device) {
        for (User other : users.values()) {
            if (other.isDevice && !device.isEmpty() && device.equals(other.device)) {
                return other;
            }
        }
        return newUser(device);
    }

    private JsonObject comment(long uid, String nickname, String content, int star) {
        JsonObject c = new JsonObject();
        c.addProperty("id", nextId++);
        c.addProperty("user_id", uid);
        c.addProperty("avatar", "");
        c.addProperty("nickname", nickname);
        c.addProperty("content", content);
        c.addProperty("create_at", now());
        c.addProperty("agree_num", 0);
        c.addProperty("is_agree", 0);
        c.addProperty("star", star);
        c.add("sub", new JsonArray());
        return c;
    }

    /** A page of a list: pn counts from 1. */
    private static <T> List<T> page(List<T> list, int pn, int size) {
        int from = Math.max(0, (pn - 1) * size);
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    // ---------------------------------------------------------------- the endpoints

    private void routes() {
        // account
        route(req -> {
            User u = req.user != null ? req.user : deviceUser(req.device);
            JsonObject r = new JsonObject();
            r.add("login_info", login(u));
            r.add("user_info", userInfo(u));
            r.add("sign_info", sign(u));
            JsonObject readtime = new JsonObject();
            readtime.addProperty("today_time", u.readSeconds / 60);
            readtime.addProperty("today_readtime", u.readSeconds);
            r.add("readtime_info", readtime);
            JsonObject conf = new JsonObject();
            conf.addProperty("vip_book_discount", VIP_BOOK_DISCOUNT);
            // Reward-video counts are always 0 here.
            conf.addProperty("total_video_num", 0);
            conf.addProperty("put_video_num", 0);
            r.add("sys_conf", conf);
            JsonObject upgrade = seed.getAsJsonObject("upgrade").deepCopy();
            upgrade.addProperty("url", baseUrl() + "files/upgrade.apk");
            // force_upgrade is always "0", and the upgrade url always points at the package this
            // server generates, whatever the seed holds.
            upgrade.addProperty("force_upgrade", "0");
            r.add("upgrade_info", upgrade);
            JsonArray hot = new JsonArray();
            for (JsonElement w : seed.getAsJsonArray("hot_words")) {
                JsonObject word = new JsonObject();
                word.addProperty("word", w.getAsString());
                hot.add(word);
            }
            r.add("hot_info", hot);
            r.add("open_status", new JsonArray());
            return ok(r);
        }, "/public/sys_init");
        route(req -> {
            String phone = req.p("mobile");
            if (!phone.matches("1\\d{10}")) {
                return fail("手机号格式不正确");
            }
            // The code is only kept and printed to the console; no SMS is sent, and tests read it
            // back through lastCode.
            String code = String.format("%06d", random.nextInt(1_000_000));
            codes.put(phone, code);
            System.out.println("book server stand-in: code for " + phone + " is " + code);
            return ok(null);
        }, "/captcha/validatecode");
        route(req -> {
            String phone = req.p("mobile");
            if (phone.isEmpty()) {
                return ok(login(deviceUser(req.device)));
            }
            String code = codes.get(phone);
            if (code == null || !code.equals(req.p("code"))) {
                return fail("验证码错误");
            }
            codes.remove(phone);
            User u = null;
            for (User other : users.values()) {
                if (phone.equals(other.phone)) {
                    u = other;
                }
            }
            if (u == null) {
                u = newUser(req.device);
                u.phone = phone;
                u.isDevice = false;
                if (req.user != null && req.user.isDevice) {
                    u.shelf.addAll(req.user.shelf);
                }
            }
            return ok(login(u));
        }, "/public/login");
        // Third-party login always fails here.
        route(req -> fail("第三方登录不可用"), "/public/thirdlogin");
        route(user(req -> ok(userInfo(req.user))), "/user/info");
        route(user(req -> {
            User u = req.user;
            if (req.params.containsKey("nickname")) {
                if (req.p("nickname").trim().isEmpty()) {
                    return fail("昵称不能为空");
                }
                u.nickname = req.p("nickname").trim();
            }
            if (req.params.containsKey("birthday")) {
                u.birthday = req.p("birthday");
            }
            if (req.params.containsKey("sex")) {
                u.sex = req.i("sex", u.sex);
            }
            if (req.params.containsKey("avatar")) {
                u.avatar = req.p("avatar");
            }
            return ok(userInfo(u));
        }), "/user/updateuser");
        route(user(req -> {
            byte[] image = filePart(req);
            if (image == null || image.length == 0) {
                return fail("请选择图片");
            }
            String name = req.user.uid + "_" + nextId++;
            uploads.put(name, image);
            JsonObject r = userInfo(req.user);
            r.addProperty("filepath", baseUrl() + "files/upload/" + name);
            return ok(r);
        }), "/upload/upheadimg");
        // Logout and user_auth answer success for a known user and change nothing, so the token
        // stays valid.
        route(user(req -> ok(null)), "/user/logout", "/public/user_auth");
        route(user(req -> {
            JsonObject m = new JsonObject();
            m.addProperty("book_balance", req.user.coins);
            m.addProperty("vip_effective_time", req.user.vipUntil / 1000);
            m.addProperty("read_time", req.user.readSeconds);
            m.addProperty("nickname", req.user.nickname);
            m.addProperty("avatar", req.user.avatar);
            m.addProperty("is_vip", isVip(req.user) ? 1 : 0);
            return ok(m);
        }), "/user/user_space");
        route(user(req -> ok(sign(req.user))), "/sign/sign_status");
        route(user(req -> {
            req.user.readSeconds += req.i("read_time", 0);
            JsonObject r = new JsonObject();
            r.addProperty("today_time", req.user.readSeconds / 60);
            r.addProperty("today_readtime", req.user.readSeconds);
            return ok(r);
        }), "/book/add_readtime");

        // shelf
        route(user(req -> {
            JsonObject o = ok(books(req.user.shelf, req));
            o.add("rows", o.get("result"));
            return o;
        }), "/book/shelf_list");
        route(user(req -> {
            int id = req.i("book_id", 0);
            if (bookSeed(id) == null) {
                return fail("书籍不存在");
            }
            if (!req.user.shelf.contains(id)) {
                req.user.shelf.add(0, id);
            }
            return ok(null);
        }), "/book/add_shelf");
        route(user(req -> {
            for (String id : req.p("bookids").replaceAll("[\\[\\]\\s]", "").split(",")) {
                if (!id.isEmpty()) {
                    req.user.shelf.remove(Integer.valueOf(Integer.parseInt(id)));
                }
            }
            return ok(null);
        }), "/book/del_shelf");
        route(user(req -> {
            req.user.shelf.clear();
            for (String id : req.p("bookids").replaceAll("[\\[\\]\\s]", "").split(",")) {
                if (!id.isEmpty() && bookSeed(Integer.parseInt(id)) != null) {
                    req.user.shelf.add(Integer.parseInt(id));
                }
            }
            return ok(null);
        }), "/book/sync_shelf");
        route(user(req -> {
            JsonObject data = req.json().getAsJsonObject("data");
            for (JsonElement e : data.getAsJsonArray("delete")) {
                req.user.shelf.remove(Integer.valueOf(e.getAsJsonObject().get("book_id").getAsInt()));
            }
            for (JsonElement e : data.getAsJsonArray("post")) {
                int id = e.getAsJsonObject().get("book_id").getAsInt();
                if (!req.user.shelf.contains(id) && bookSeed(id) != null) {
                    req.user.shelf.add(id);
                }
            }
            JsonObject o = ok(null);
            o.add("rows", books(req.user.shelf, req));
            return o;
        }), "/app/read/userBookshelf");
        route(req -> {
            JsonObject data = req.json().getAsJsonObject("data");
            User u = req.user;
            if (u == null) {
                for (User other : users.values()) {
                    if (other.isDevice && data.has("dev_id") && data.get("dev_id").getAsString().equals(other.device)) {
                        u = other;
                    }
                }
            }
            if (u == null) {
                return fail("设备未注册");
            }
            for (JsonElement e : data.getAsJsonArray("book")) {
                int id = e.getAsJsonObject().get("book_id").getAsInt();
                if (!u.shelf.contains(id) && bookSeed(id) != null) {
                    u.shelf.add(id);
                }
            }
            JsonObject o = ok(null);
            o.add("rows", books(u.shelf, req));
            return o;
        }, "/app/read/bookshelf");

        // history
        route(user(req -> {
            List<JsonObject> list = new ArrayList<>(req.user.history.values());
            Collections.reverse(list);
            JsonArray rows = new JsonArray();
            for (JsonObject h : page(list, req.i("pn", 1), req.i("count", 20))) {
                JsonObject b = book(h.get("book_id").getAsInt(), req);
                b.addProperty("last_name", h.get("chapter_name").getAsString());
                b.addProperty("last_chapter", h.get("chapter_id").getAsInt());
                b.addProperty("read_time", h.get("time").getAsLong());
                rows.add(b);
            }
            JsonObject o = ok(rows);
            o.add("rows", rows);
            return o;
        }), "/book/get_read_history");
        route(user(req -> {
            int id = req.i("book_id", 0);
            if (bookSeed(id) == null) {
                return fail("书籍不存在");
            }
            JsonObject h = new JsonObject();
            h.addProperty("book_id", id);
            h.addProperty("chapter_id", req.i("chapter_id", 1));
            h.addProperty("chapter_name", req.p("chapter_name"));
            h.addProperty("time", System.currentTimeMillis() / 1000);
            req.user.history.remove(id);
            req.user.history.put(id, h);
            return ok(null);
        }), "/book/add_read_history");
        route(user(req -> {
            String ids = req.p("book_id");
            if (ids.isEmpty() || "all".equals(ids) || "0".equals(ids)) {
                req.user.history.clear();
            } else {
                for (String id : ids.split(",")) {
                    req.user.history.remove(Integer.parseInt(id.trim()));
                }
            }
            return ok(null);
        }), "/book/del_read_history");
        route(user(req -> {
            JsonObject body = req.json();
            if (body.has("deleteList") && body.get("deleteList").isJsonArray()) {
                for (JsonElement e : body.getAsJsonArray("deleteList")) {
                    req.user.history.remove(e.getAsJsonObject().get("book_id").getAsInt());
                }
            }
            if (body.has("updateList") && body.get("updateList").isJsonArray()) {
                for (JsonElement e : body.getAsJsonArray("updateList")) {
                    int id = e.getAsJsonObject().get("book_id").getAsInt();
                    if (bookSeed(id) != null) {
                        JsonObject h = new JsonObject();
                        h.addProperty("book_id", id);
                        h.addProperty("chapter_id", 1);
                        h.addProperty("chapter_name", e.getAsJsonObject().has("chapter_new_name") ? e.getAsJsonObject().get("chapter_new_name").getAsString() : "");
                        h.addProperty("time", e.getAsJsonObject().has("read_time") ? e.getAsJsonObject().get("read_time").getAsLong() : 0);
                        req.user.history.remove(id);
                        req.user.history.put(id, h);
                    }
                }
            }
            JsonArray result = new JsonArray();
            for (JsonObject h : req.user.history.values()) {
                JsonObject b = book(h.get("book_id").getAsInt(), req);
                JsonObject item = new JsonObject();
                item.addProperty("book_id", b.get("book_id").getAsInt());
                item.addProperty("book_name", b.get("book_name").getAsString());
                item.addProperty("author", b.get("author_name").getAsString());
                item.addProperty("cover", b.get("book_cover").getAsString());
                item.addProperty("cate_name", b.get("category_name").getAsString());
                item.addProperty("cate_id", b.get("category_id").getAsInt());
                item.addProperty("intro", b.get("book_brief").getAsString());
                item.addProperty("chapter_new_name", h.get("chapter_name").getAsString());
                item.addProperty("read_time", h.get("time").getAsLong());
                result.add(item);
            }
            return ok(result);
        }), "/app/user/readLog");

        // books and chapters
        route(req -> {
            JsonObject b = book(req.i("nid", 0), req);
            return b == null ? fail("书籍不存在") : ok(b);
        }, "/novel/detail");
        route(req -> {
            JsonObject b = bookSeed(req.i("nid", 0));
            if (b == null) {
                return fail("书籍不存在");
            }
            List<Integer> ids = new ArrayList<>();
            for (int id : allBookIds()) {
                if (id != b.get("id").getAsInt() && gender(id) == gender(b.get("id").getAsInt())) {
                    ids.add(id);
                }
            }
            return ok(books(ids, req));
        }, "/novel/recommend");
        route(req -> {
            // the books of type_id, then the others of their genders; batch pn follows the shown first one
            List<Integer> ids = typeBooks(req.i("type_id", 0));
            Set<Integer> genders = new HashSet<>();
            for (int id : ids) {
                genders.add(gender(id));
            }
            for (int id : allBookIds()) {
                if (!ids.contains(id) && genders.contains(gender(id))) {
                    ids.add(id);
                }
            }
            ids.remove(Integer.valueOf(req.i("book_id", 0)));
            int count = req.i("count", 4);
            Collections.rotate(ids, -(req.i("pn", 1) * count) % Math.max(1, ids.size()));
            return ok(books(page(ids, 1, count), req));
        }, "/book/types_change");
        route(req -> {
            JsonObject r = new JsonObject();
            r.add("book_rel_list", books(allBookIds(), req));
            return ok(r);
        }, "recommend/book_list", "/recommend/book_list");
        route(this::content, "/chapterefs/content");
        route(user(req -> {
            int bookId = req.i("book_id", 0);
            JsonObject s = bookSeed(bookId);
            if (s == null) {
                return fail("书籍不存在");
            }
            int from = req.i("chapter_id", 1);
            int count = Math.max(1, req.i("chapter_number", 1));
            Set<Integer> bought = req.user.bought.computeIfAbsent(bookId, k -> new HashSet<>());
            List<Integer> toBuy = new ArrayList<>();
            for (int c = from; c < from + count && c <= chapterCount(); c++) {
                if (c > s.get("free").getAsInt() && !bought.contains(c)) {
                    toBuy.add(c);
                }
            }
            int cost = toBuy.size() * chapterPrice(s, isVip(req.user));
            if (cost > req.user.coins) {
                return fail("书币余额不足");
            }
            req.user.coins -= cost;
            bought.addAll(toBuy);
            JsonObject consume = new JsonObject();
            consume.addProperty("id", nextId++);
            consume.addProperty("asset_type", 1);
            consume.addProperty("price", cost);
            consume.addProperty("book_name", s.get("name").getAsString());
            consume.addProperty("chapter_sets", toBuy.toString());
            consume.addProperty("chapter_name", seed.getAsJsonArray("chapters").get(from - 1).getAsString());
            consume.addProperty("create_time", now());
            consume.addProperty("book_id", bookId);
            req.user.consumes.add(0, consume);
            JsonObject r = new JsonObject();
            r.addProperty("user_id", req.user.uid);
            r.addProperty("user_balance", req.user.coins);
            r.addProperty("book_balance", req.user.coins);
            r.addProperty("total_book_balance", req.user.coins);
            r.addProperty("real_amount", cost);
            r.addProperty("buy_chapter_status", 2);
            return ok(r);
        }), "book/buy", "/book/buy");
        // buy_status always answers success with no result.
        route(user(req -> ok(null)), "book/buy_status", "/book/buy_status");
        route(user(req -> {
            List<Integer> ids = new ArrayList<>();
            for (JsonObject c : req.user.consumes) {
                int id = c.get("book_id").getAsInt();
                if (!ids.contains(id)) {
                    ids.add(id);
                }
            }
            JsonArray a = new JsonArray();
            for (int id : page(ids, req.i("page_index", req.i("pn", 1)), req.i("page_num", 10))) {
                JsonObject b = book(id, req);
                JsonObject o = new JsonObject();
                for (String k : new String[]{"book_id", "book_from_id", "book_cover", "book_name", "book_brief", "author_name"}) {
                    o.add(k, b.get(k));
                }
                o.addProperty("chapter_num", req.user.bought.getOrDefault(id, Collections.emptySet()).size());
                a.add(o);
            }
            return ok(a);
        }), "/consume/order_voice_list");

        // comments
        route(req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : comments.getOrDefault(req.i("book_id", 0), new ArrayList<>())) {
                if (c.get("agree_num").getAsInt() > 0) {
                    list.add(c);
                }
            }
            list.sort((a, b) -> b.get("agree_num").getAsInt() - a.get("agree_num").getAsInt());
            return comments(page(list, 1, 3), req);
        }, "/app/comment/hotCommnet");
        route(req -> {
            List<JsonObject> list = new ArrayList<>(comments.getOrDefault(req.i("book_id", 0), new ArrayList<>()));
            Collections.reverse(list);
            int cid = req.i("cid", 0);
            List<JsonObject> after = new ArrayList<>();
            boolean seen = cid == 0;
            for (JsonObject c : list) {
                if (seen) {
                    after.add(c);
                }
                if (c.get("id").getAsInt() == cid) {
                    seen = true;
                }
            }
            return comments(page(after, 1, 10), req);
        }, "/app/comment/newsCommnet");
        route(user(req -> {
            for (JsonObject c : comments.getOrDefault(req.i("book_id", 0), new ArrayList<>())) {
                if (c.get("id").getAsInt() == req.i("cid", -1)) {
                    if (req.user.agreed.add(c.get("id").getAsInt())) {
                        c.addProperty("agree_num", c.get("agree_num").getAsInt() + 1);
                    } else {
                        req.user.agreed.remove(c.get("id").getAsInt());
                        c.addProperty("agree_num", c.get("agree_num").getAsInt() - 1);
                    }
                    return answer(200, "success", null);
                }
            }
            return answer(FAILED, "评论不存在", null);
        }), "/app/comment/agree");
        route(user(req -> {
            String content = req.p("content").trim();
            int bookId = req.i("book_id", 0);
            if (content.isEmpty() || bookSeed(bookId) == null) {
                return answer(FAILED, "评论内容不能为空", null);
            }
            int cid = req.i("cid", 0);
            if (cid == 0) {
                comments.computeIfAbsent(bookId, k -> new ArrayList<>()).add(comment(req.user.uid, req.user.nickname, content, req.i("star", 5)));
                return answer(200, "success", null);
            }
            for (JsonObject c : comments.getOrDefault(bookId, new ArrayList<>())) {
                if (c.get("id").getAsInt() == cid) {
                    JsonObject sub = new JsonObject();
                    sub.addProperty("id", nextId++);
                    sub.addProperty("user_id", req.user.uid);
                    sub.addProperty("nickname", req.user.nickname);
                    sub.addProperty("be_nickname", c.get("nickname").getAsString());
                    sub.addProperty("content", content);
                    sub.addProperty("create_at", now());
                    c.getAsJsonArray("sub").add(sub);
                    return answer(200, "success", null);
                }
            }
            return answer(FAILED, "评论不存在", null);
        }), "/app/comment/postComment");
        route(user(req -> {
            String content = req.p("content").trim();
            if (content.isEmpty() || bookSeed(req.i("book_id", 0)) == null) {
                return fail("评论内容不能为空");
            }
            comments.computeIfAbsent(req.i("book_id", 0), k -> new ArrayList<>()).add(comment(req.user.uid, req.user.nickname, content, 5));
            return ok(null);
        }), "/book/doComment");
        route(user(req -> {
            // the app's only topics are its books: a topic comment is a comment on the book of that id
            req.params.put("book_id", req.p("topic_id"));
            try {
                return routes.get("/book/doComment").handle(req);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }), "/topic/doComment");

        // bookstore, categories and ranks
        route(req -> {
            if (req.badToken) {
                return answer(TOKEN_FAILED, "登录已失效，请重新登录", null);
            }
            List<Integer> mine = req.user != null ? req.user.channels : ints(seed.getAsJsonArray("default_channels"));
            JsonObject r = new JsonObject();
            r.add("my_channel", channels(mine));
            List<Integer> all = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("channels")) {
                all.add(e.getAsJsonObject().get("id").getAsInt());
            }
            all.removeAll(mine);
            r.add("default_channel", channels(all));
            return ok(r);
        }, "/user/my_channel");
        route(user(req -> {
            List<String> ids = req.multi.getOrDefault("my_channel_ids", new ArrayList<>());
            List<Integer> list = new ArrayList<>();
            for (String id : ids) {
                for (String one : id.replaceAll("[\\[\\]\\s]", "").split(",")) {
                    if (!one.isEmpty() && channel(Integer.parseInt(one)) != null) {
                        list.add(Integer.parseInt(one));
                    }
                }
            }
            if (list.isEmpty()) {
                return fail("至少保留一个频道");
            }
            req.user.channels.clear();
            req.user.channels.addAll(list);
            return ok(null);
        }), "/user/edit_channel");
        route(req -> {
            JsonObject ch = channel(req.i("channel_id", 1));
            if (ch == null) {
                return fail("频道不存在");
            }
            JsonArray modules = new JsonArray();
            int index = 0;
            for (JsonElement e : ch.getAsJsonArray("modules")) {
                JsonObject m = e.getAsJsonObject();
                JsonObject r = new JsonObject();
                r.addProperty("type", m.get("type").getAsInt());
                r.addProperty("num_type", 4);
                r.addProperty("module_name", m.get("name").getAsString());
                r.addProperty("right_title", m.has("right_title") ? m.get("right_title").getAsString() : "");
                r.addProperty("right_type", m.has("right_type") ? m.get("right_type").getAsInt() : 0);
                r.addProperty("statistics_id", "sc" + ch.get("id").getAsInt() + "_" + index);
                JsonObject block = new JsonObject();
                block.addProperty("type_id", ch.get("id").getAsInt() * 100 + index);
                block.addProperty("rel_id", m.has("rel_id") ? m.get("rel_id").getAsInt() : 0);
                block.addProperty("title", m.get("name").getAsString());
                block.add("book_list", books(moduleBooks(m), req));
                JsonArray blocks = new JsonArray();
                blocks.add(block);
                r.add("block", blocks);
                modules.add(r);
                index++;
            }
            return ok(modules);
        }, "/book/city_channel_detail");
        route(req -> {
            List<Integer> ids = ints(seed.getAsJsonObject("free_lists").getAsJsonArray(req.p("type_id")));
            return ok(books(page(ids, req.i("pn", 1), req.i("count", 10)), req));
        }, "book/limit_free_list", "/book/limit_free_list");
        route(req -> {
            int typeId = req.i("type_id", 0);
            List<Integer> ids = typeBooks(typeId);
            JsonObject r = new JsonObject();
            r.addProperty("statistics_id", "type" + typeId);
            r.add("book_list", books(page(ids, req.i("pn", 1), 10), req));
            return ok(r);
        }, "/book/types");
        route(req -> {
            JsonArray a = new JsonArray();
            int gender = req.i("gender", 1) == 1 ? 1 : 2;
            for (JsonElement e : seed.getAsJsonArray(req.i("type", 1) == 2 ? "ranks" : "categories")) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("gender").getAsInt() == gender) {
                    JsonObject o = new JsonObject();
                    o.addProperty("type_id", s.get("id").getAsInt());
                    o.addProperty("type_name", s.get("name").getAsString());
                    o.addProperty("statistics_id", "rank" + s.get("id").getAsInt());
                    a.add(o);
                }
            }
            return ok(a);
        }, "/book/ranks");
        route(req -> {
            JsonObject r = new JsonObject();
            r.add("male", categories(1, req));
            r.add("female", categories(2, req));
            return ok(r);
        }, "/book/types_yunpeng_ios");
        route(req -> {
            String kw = req.p("kw").trim();
            List<Integer> ids = new ArrayList<>();
            for (int id : allBookIds()) {
                JsonObject b = bookSeed(id);
                if (!kw.isEmpty() && (b.get("name").getAsString().contains(kw) || b.get("author").getAsString().contains(kw)
                        || category(b.get("category").getAsInt()).get("name").getAsString().contains(kw))) {
                    ids.add(id);
                }
            }
            return ok(books(page(ids, req.i("pn", 1), 10), req));
        }, "/search/result");
        route(req -> {
            String kw = req.p("kw").trim();
            JsonArray a = new JsonArray();
            for (int id : allBookIds()) {
                JsonObject b = bookSeed(id);
                if (!kw.isEmpty() && (b.get("name").getAsString().contains(kw) || b.get("author").getAsString().contains(kw))) {
                    JsonObject w = new JsonObject();
                    w.addProperty("word", b.get("name").getAsString());
                    w.addProperty("book_id", id);
                    a.add(w);
                }
            }
            return ok(a);
        }, "/search/suggest");

        // wallet, products, orders, coupons
        route(user(req -> {
            int total = 0;
            int todays = 0;
            for (JsonObject r : req.user.records) {
                total += r.get("amount").getAsInt();
                todays += r.get("create_time").getAsString().startsWith(today()) ? r.get("amount").getAsInt() : 0;
            }
            JsonObject w = new JsonObject();
            w.addProperty("k_coin", req.user.coins);
            w.addProperty("total_coin", total);
            w.addProperty("today_coin", todays);
            return ok(w);
        }), "/user/coin_info");
        route(user(req -> {
            List<JsonObject> list = req.user.records;
            if (req.i("user_type", 1) == 2) {
                list = new ArrayList<>();
                for (JsonObject c : req.user.consumes) {
                    JsonObject r = new JsonObject();
                    r.addProperty("title", c.get("book_name").getAsString() + " " + c.get("chapter_name").getAsString());
                    r.addProperty("create_time", c.get("create_time").getAsString());
                    r.addProperty("amount", c.get("price").getAsInt());
                    list.add(r);
                }
            }
            return ok(page(list, req.i("page_index", req.i("pn", 1)), 20));
        }), "/user/bankroll_history");
        route(req -> {
            JsonArray a = new JsonArray();
            for (int type : new int[]{1, 11}) {
                JsonObject t = new JsonObject();
                t.addProperty("recharge_type", type);
                t.addProperty("status", 1);
                t.addProperty("channel_name", type == 1 ? "微信支付" : "支付宝");
                a.add(t);
            }
            return ok(a);
        }, "/recharge/type_list");
        route(req -> {
            JsonArray a = new JsonArray();
            int type = req.i("product_type", 3);
            for (JsonElement e : seed.getAsJsonArray("products")) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("type").getAsInt() == type) {
                    JsonObject p = new JsonObject();
                    p.addProperty("product_id", s.get("id").getAsInt());
                    p.addProperty("product_name", s.get("name").getAsString());
                    p.addProperty("product_desc", s.get("name").getAsString());
                    p.addProperty("amount", s.get("amount").getAsString());
                    p.addProperty("gift_amount", s.get("gift").getAsString());
                    p.addProperty("price", s.get("price").getAsFloat());
                    p.addProperty("is_select", s.has("select") ? 1 : 0);
                    p.addProperty("is_renew", 0);
                    a.add(p);
                }
            }
            return ok(a);
        }, "/recharge/product_list");
        route(user(req -> {
            JsonObject product = product(req.i("product_id", 0));
            if (product == null) {
                return fail("请选择商品");
            }
            float price = product.get("price").getAsFloat();
            JsonObject coupon = null;
            for (JsonObject c : req.user.coupons) {
                if (c.get("id").getAsInt() == req.i("coupons_id", 0) && c.get("status").getAsInt() == 1
                        && price >= c.get("using_price").getAsFloat()) {
                    coupon = c;
                }
            }
            String orderId = "NO" + System.currentTimeMillis() + nextId++;
            JsonObject order = new JsonObject();
            order.addProperty("order_id", orderId);
            order.addProperty("uid", req.user.uid);
            order.addProperty("product_id", product.get("id").getAsInt());
            order.addProperty("product_name", product.get("name").getAsString());
            order.addProperty("amount", product.get("amount").getAsString());
            order.addProperty("gift_amount", product.get("gift").getAsString());
            order.addProperty("price", coupon == null ? price : Math.max(0, price - coupon.get("price").getAsFloat()));
            if (coupon != null) {
                order.addProperty("coupon", coupon.get("id").getAsInt());
            }
            order.addProperty("status", 0);
            order.addProperty("create_time", now());
            orders.put(orderId, order);
            JsonObject bean = new JsonObject();
            bean.addProperty("order_id", orderId);
            bean.addProperty("open_type", "app");
            // The payment fields are fixed or random values with an empty sign. No payment service
            // is contacted, so the order stays at status 0 until markPaid.
            bean.addProperty("appid", "wx-stand-in");
            bean.addProperty("partnerid", "stand-in");
            bean.addProperty("prepayid", orderId);
            bean.addProperty("noncestr", UUID.randomUUID().toString());
            bean.addProperty("packageName", "Sign=WXPay");
            bean.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            bean.addProperty("sign", "");
            bean.addProperty("sign_url", "order_id=" + orderId);
            bean.addProperty("pay_type", req.p("recharge_type"));
            JsonObject r = new JsonObject();
            r.addProperty("contents", Base64.getEncoder().encodeToString(gson.toJson(bean).getBytes(StandardCharsets.UTF_8)));
            return ok(r);
        }), "/pay/buy");
        route(user(req -> {
            JsonObject order = orders.get(req.p("order_id"));
            if (order == null) {
                return fail("订单不存在");
            }
            JsonObject r = new JsonObject();
            r.addProperty("order_status", order.get("status").getAsInt());
            r.addProperty("product_id", order.get("product_id").getAsInt());
            r.addProperty("product_type", product(order.get("product_id").getAsInt()).get("type").getAsInt());
            return answer(SUCCESS, order.get("status").getAsInt() == 1 ? "支付成功" : "支付未完成", r);
        }), "/pay/order_status", "/pay/alipay_cycle_notify");
        route(user(req -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject o : orders.values()) {
                if (o.get("uid").getAsLong() == req.user.uid && o.get("status").getAsInt() == 1) {
                    mine.add(0, o);
                }
            }
            return ok(page(mine, req.i("page_index", req.i("pn", 1)), req.i("page_num", 20)));
        }), "/pay/order_list");
        route(user(req -> ok(page(req.user.consumes, req.i("page_index", req.i("pn", 1)), req.i("page_num", 20)))), "/consume/order_list");
        route(user(req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : req.user.coupons) {
                if (req.p("status").isEmpty() || req.p("status").equals(c.get("status").getAsString())) {
                    list.add(c);
                }
            }
            return ok(page(list, req.i("page_index", 1), req.i("page_num", 20)));
        }), "/recharge/coupons_list");
        route(user(req -> {
            for (JsonElement e : seed.getAsJsonArray("coupons")) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("id").getAsInt() == req.i("coupons_id", 1)) {
                    JsonObject r = new JsonObject();
                    r.addProperty("coupons_id", s.get("id").getAsInt());
                    r.addProperty("c_title", s.get("title").getAsString());
                    r.addProperty("using_price", s.get("using_price").getAsInt());
                    r.addProperty("price", s.get("price").getAsInt());
                    r.addProperty("effective_time", s.get("days").getAsInt() + "天");
                    return ok(r);
                }
            }
            return fail("优惠券不存在");
        }), "/recharge/new_uoupons_info");
        route(user(req -> {
            int unused = 0;
            for (JsonObject c : req.user.coupons) {
                unused += c.get("status").getAsInt() == 1 ? 1 : 0;
            }
            JsonObject r = new JsonObject();
            r.addProperty("num", unused);
            return ok(r);
        }), "/recharge/user_coupons_number");
        // These two payment endpoints always fail.
        route(user(req -> fail("支付宝不可用")), "/upay/alpy_url", "/pay/alipay_cycle_unsign");

        // welfare, invite, gifts
        route(user(req -> {
            JsonObject r = new JsonObject();
            JsonObject info = new JsonObject();
            info.addProperty("share_url", baseUrl() + "h5/invite.html?code=" + req.user.inviteCode);
            info.addProperty("invite_code", req.user.inviteCode);
            info.addProperty("qrcode_url", baseUrl() + "files/cover/qrcode.png");
            info.addProperty("invite_people_num", req.user.invitedPeople);
            info.addProperty("invite_vip_num", 0);
            info.addProperty("playbill_url", baseUrl() + "files/cover/playbill.png");
            r.add("invite_info", info);
            JsonArray describe = new JsonArray();
            JsonObject d = new JsonObject();
            d.addProperty("describe", "好友通过你的邀请码注册，双方各得100书币");
            describe.add(d);
            r.add("invite_describe", describe);
            JsonObject share = new JsonObject();
            share.addProperty("title", "一起来听书");
            share.addProperty("describe", "海量好书免费听");
            share.addProperty("url", baseUrl() + "h5/invite.html?code=" + req.user.inviteCode);
            r.add("share_info", share);
            return ok(r);
        }), "/invite/info");
        route(user(req -> {
            String code = req.p("invite_code").trim();
            User inviter = null;
            for (User u : users.values()) {
                if (code.equalsIgnoreCase(u.inviteCode)) {
                    inviter = u;
                }
            }
            if (inviter == null || inviter == req.user) {
                return fail("邀请码无效");
            }
            if (req.user.invitedBy != null) {
                return fail("已填写过邀请码");
            }
            req.user.invitedBy = inviter.inviteCode;
            inviter.invitedPeople++;
            credit(inviter, 100, "邀请好友");
            credit(req.user, 100, "填写邀请码");
            JsonObject r = new JsonObject();
            r.addProperty("rmd_code", inviter.inviteCode);
            return ok(r);
        }), "/invite/add");
        route(user(req -> {
            String code = req.p("t_code").trim().toUpperCase();
            JsonObject gifts = seed.getAsJsonObject("gift_codes");
            if (!gifts.has(code)) {
                return fail("兑换码无效");
            }
            if (!req.user.gifts.add(code)) {
                return fail("兑换码已使用");
            }
            int coin = gifts.get(code).getAsInt();
            credit(req.user, coin, "兑换码 " + code);
            JsonObject r = new JsonObject();
            r.addProperty("name", coin + "书币");
            r.addProperty("coin", coin);
            return ok(r);
        }), "/redeem/c_code");
        route(user(req -> {
            JsonObject r = new JsonObject();
            String key = req.user.uid + today();
            if (req.user.gifts.contains(key)) {
                r.addProperty("type", 0);
                r.addProperty("content", "今天已经摇过了，明天再来");
                return ok(r);
            }
            req.user.gifts.add(key);
            int coin = 10 + random.nextInt(41);
            credit(req.user, coin, "摇一摇");
            r.addProperty("type", 1);
            r.addProperty("coin", String.valueOf(coin));
            r.addProperty("name", coin + "书币");
            r.addProperty("content", "恭喜获得" + coin + "书币");
            return ok(r);
        }), "activity/get_gift", "/activity/get_gift");
        // Both ad endpoints answer free_time 0 and record nothing.
        route(user(req -> {
            JsonObject r = new JsonObject();
            r.addProperty("free_time", 0);
            return ok(r);
        }), "/ads/get_free_time", "/ads/view_video");

        // feedback
        route(user(req -> {
            String content = req.p("content").trim();
            if (content.isEmpty()) {
                return fail("请输入反馈内容");
            }
            JsonObject f = new JsonObject();
            f.addProperty("content", content);
            f.addProperty("create_at", System.currentTimeMillis() / 1000);
            f.addProperty("reply", "");
            f.addProperty("reply_at", 0);
            f.addProperty("user_avatar", req.user.avatar);
            f.addProperty("service_avatar", "");
            req.user.feedback.add(0, f);
            return ok(null);
        }), "/public/insertuserfeedback");
        route(user(req -> {
            JsonObject body = req.json();
            JsonObject f = new JsonObject();
            f.addProperty("content", body.has("content") ? body.get("content").getAsString() : "");
            f.addProperty("create_at", System.currentTimeMillis() / 1000);
            f.addProperty("reply", "");
            f.addProperty("reply_at", 0);
            req.user.feedback.add(0, f);
            return ok(null);
        }), "/app/read/feedback");
        route(user(req -> {
            JsonObject r = new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonObject f : page(req.user.feedback, req.i("page_index", 1), 10)) {
                list.add(f);
            }
            r.add("list", list);
            r.addProperty("total_page", Math.max(1, (req.user.feedback.size() + 9) / 10));
            return ok(r);
        }), "/public/feedback_list");

        // app configuration and ads: the positions the seed configures (the ad SDK stand-in never fills them)
        route(req -> ok(seed.getAsJsonObject("ads")), "/ads/list_info");
        // The config is always empty, and the banner and lamp paths always answer an empty list.
        route(req -> {
            JsonObject r = new JsonObject();
            r.add("config", new JsonObject());
            return ok(r);
        }, "/config");
        route(req -> ok(new JsonArray()), "/banner/index", "/book/lamp");
        // These answer success for a known user and store nothing.
        route(user(req -> ok(null)), "/user/add_last_chapter", "/chapterefs/user_read", "/user/share_coin", "/task/receive");
    }

    /** The books of a type id: a rank, a store module (channel * 100 + its index) or a category. */
    private List<Integer> typeBooks(int typeId) {
        List<Integer> ids = new ArrayList<>();
        JsonObject rank = rank(typeId);
        if (rank != null) {
            ids = ints(rank.getAsJsonArray("books"));
        } else if (typeId >= 100) {
            JsonObject ch = channel(typeId / 100);
            if (ch != null && typeId % 100 < ch.getAsJsonArray("modules").size()) {
                ids = moduleBooks(ch.getAsJsonArray("modules").get(typeId % 100).getAsJsonObject());
            }
        } else {
            for (int id : allBookIds()) {
                if (bookSeed(id).get("category").getAsInt() == typeId) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    /** The gender of a book's category. */
    private int gender(int bookId) {
        return category(bookSeed(bookId).get("category").getAsInt()).get("gender").getAsInt();
    }

    /** A store module's books: its own, or page 1 of its free list (rel_id), as the app pages on from there. */
    private List<Integer> moduleBooks(JsonObject module) {
        if (module.has("rel_id")) {
            return page(ints(seed.getAsJsonObject("free_lists").getAsJsonArray(module.get("rel_id").getAsString())), 1, 10);
        }
        return ints(module.getAsJsonArray("books"));
    }

    private JsonObject sign(User u) {
        JsonObject s = new JsonObject();
        s.addProperty("is_sign", today().equals(u.signDate) ? 1 : 0);
        s.addProperty("sign_days", u.signDays);
        return s;
    }

    private JsonObject comments(List<JsonObject> list, Req req) {
        JsonObject o = answer(200, "success", null);
        JsonArray rows = new JsonArray();
        for (JsonObject c : list) {
            JsonObject copy = c.deepCopy();
            copy.addProperty("is_agree", req.user != null && req.user.agreed.contains(c.get("id").getAsInt()) ? 1 : 0);
            rows.add(copy);
        }
        o.add("rows", rows);
        return o;
    }

    private JsonObject channel(int id) {
        for (JsonElement e : seed.getAsJsonArray("channels")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray channels(List<Integer> ids) {
        JsonArray a = new JsonArray();
        for (int id : ids) {
            JsonObject ch = channel(id);
            JsonObject o = new JsonObject();
            o.addProperty("channel_id", id);
            o.addProperty("channel_name", ch.get("name").getAsString());
            o.addProperty("statistics_id", "ch" + id);
            a.add(o);
        }
        return a;
    }

    private JsonObject rank(int id) {
        for (JsonElement e : seed.getAsJsonArray("ranks")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray categories(int gender, Req req) {
        JsonArray a = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("gender").getAsInt() != gender) {
                continue;
            }
            List<Integer> ids = new ArrayList<>();
            for (int id : allBookIds()) {
                if (bookSeed(id).get("category").getAsInt() == c.get("id").getAsInt()) {
                    ids.add(id);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("type_id", String.valueOf(c.get("id").getAsInt()));
            o.addProperty("type_name", c.get("name").getAsString());
            o.addProperty("statistics_id", "cate" + c.get("id").getAsInt());
            o.add("book_list", books(ids, req));
            a.add(o);
        }
        return a;
    }

    /** A chapter: its audio address when free, bought or free for VIP, else its price to pay. */
    private Object content(Req req) {
        JsonObject s = bookSeed(req.i("book_id", 0));
        int chapter = req.i("chapter_id", 0);
        if (s == null || chapter < 1 || chapter > chapterCount()) {
            return fail("章节不存在");
        }
        if (req.badToken) {
            return answer(TOKEN_FAILED, "登录已失效，请重新登录", null);
        }
        boolean paid = chapter > s.get("free").getAsInt() && s.get("price").getAsInt() > 0;
        boolean open = !paid
                || (req.user != null && req.user.bought.getOrDefault(s.get("id").getAsInt(), Collections.emptySet()).contains(chapter))
                || (isVip(req.user) && s.get("pay_type").getAsInt() == 1);
        JsonObject c = new JsonObject();
        c.addProperty("id", chapter);
        c.addProperty("name", seed.getAsJsonArray("chapters").get(chapter - 1).getAsString());
        c.addProperty("next_id", chapter + 1);
        c.addProperty("pre_id", chapter - 1);
        c.addProperty("price", paid ? chapterPrice(s, isVip(req.user)) : 0);
        c.addProperty("orig_price", s.get("price").getAsInt());
        c.addProperty("pay_type", payType(s));
        c.addProperty("pay_status", open ? 0 : 1);
        if (open) {
            // Every open chapter points at the same tone: the audio route ignores book, chapter
            // and key and always serves the one WAV made at construction.
            c.addProperty("content", baseUrl() + "files/audio/" + s.get("id").getAsInt() + "/" + chapter + ".wav?key=osskey201908");
        }
        return ok(c);
    }

    private Object collectLog(Req req) {
        Map<String, String> entry = new LinkedHashMap<>(req.params);
        entry.put("path", req.path);
        logs.add(entry);
        return ok(null);
    }

    // ---------------------------------------------------------------- files

    private Handler files(String path) {
        String[] parts = path.substring(1).split("/");
        if (parts.length >= 2 && parts[0].equals("files")) {
            switch (parts[1]) {
                case "catalog":
                    return req -> catalog(Integer.parseInt(parts[2].replace(".json", "")));
                case "cover":
                    // Covers are plain single-colour PNGs coloured from the hash of the file name,
                    // so the same name always gets the same colour.
                    return req -> new FileAnswer(Png.solid(96, 128, colour(parts[2])), "image/png");
                case "audio":
                    return req -> new FileAnswer(audio, "audio/wav");
                case "book":
                    return req -> bookArchive(Integer.parseInt(parts[2].replace(".tar.gz", "")));
                case "fonts":
                    return req -> font();
                case "upload":
                    return req -> uploads.containsKey(parts[2]) ? new FileAnswer(uploads.get(parts[2]), "image/jpeg") : null;
                case "upgrade.apk":
                    return req -> new FileAnswer(upgradeApk(), "application/vnd.android.package-archive");
                default:
                    return null;
            }
        }
        if (parts.length == 2 && parts[0].equals("h5")) {
            return req -> new FileAnswer(Pages.page(parts[1], baseUrl()).getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        }
        return null;
    }

    private Object catalog(int bookId) {
        JsonObject s = bookSeed(bookId);
        if (s == null) {
            return null;
        }
        JsonArray a = new JsonArray();
        for (int c = 1; c <= chapterCount(); c++) {
            JsonObject o = new JsonObject();
            o.addProperty("index", c - 1);
            o.addProperty("bookid", bookId);
            o.addProperty("_id", c);
            o.addProperty("chapter_name", seed.getAsJsonArray("chapters").get(c - 1).getAsString());
            o.addProperty("isvip", c > s.get("free").getAsInt() && s.get("price").getAsInt() > 0 ? 1 : 0);
            o.addProperty("word_num", AUDIO_SECONDS);
            a.add(o);
        }
        return new FileAnswer(gson.toJson(a).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    /** The bytes of the multipart part named "file", or null. */
    private static byte[] filePart(Req req) {
        int b = req.contentType.indexOf("boundary=");
        if (!req.contentType.startsWith("multipart/") || b < 0) {
            return null;
        }
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + req.contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd > 0 && part.substring(0, headEnd).contains("name=\"file\"")) {
                String data = part.substring(headEnd + 4);
                return data.substring(0, data.endsWith("\r\n") ? data.length() - 2 : data.length()).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    private String chapterText(JsonObject book, int chapter) {
        return seed.get("chapter_text").getAsString().replace("{book}", book.get("name").getAsString())
                .replace("{chapter}", seed.getAsJsonArray("chapters").get(chapter - 1).getAsString());
    }

    private static int colour(String name) {
        return 0xFF000000 | (name.hashCode() * 0x9E3779B1 & 0x7F7F7F) | 0x404040;
    }

    /** The whole book as tar.gz: one text file per chapter. */
    private Object bookArchive(int bookId) throws IOException {
        JsonObject s = bookSeed(bookId);
        if (s == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (TarArchiveOutputStream tar = new TarArchiveOutputStream(new GZIPOutputStream(bytes))) {
            for (int c = 1; c <= chapterCount(); c++) {
                byte[] text = chapterText(s, c).getBytes(StandardCharsets.UTF_8);
                TarArchiveEntry entry = new TarArchiveEntry(c + ".txt");
                entry.setSize(text.length);
                tar.putArchiveEntry(entry);
                tar.write(text);
                tar.closeArchiveEntry();
            }
        }
        return new FileAnswer(bytes.toByteArray(), "application/gzip");
    }

    /** A reader font: a copy of one this machine has. */
    private Object font() throws IOException {
        for (String dir : new String[]{"/usr/share/fonts", "/System/Library/Fonts"}) {
            if (!new File(dir).isDirectory()) {
                continue;
            }
            try (java.util.stream.Stream<java.nio.file.Path> walk = Files.walk(Paths.get(dir))) {
                java.util.Optional<java.nio.file.Path> ttf = walk.filter(p -> p.toString().endsWith(".ttf")).sorted().findFirst();
                if (ttf.isPresent()) {
                    return new FileAnswer(Files.readAllBytes(ttf.get()), "font/ttf");
                }
            }
        }
        return null;
    }

    /** The upgrade: a package of this server's own making, with a manifest naming the new version. */
    private byte[] upgradeApk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nVersion-Code: " + seed.getAsJsonObject("upgrade").get("version_code").getAsInt() + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
