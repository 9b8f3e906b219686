/*
 * Runs a local HTTP server on the loopback interface that answers the app's API calls, its
 * data-file downloads and photo-listing requests from data kept in memory. Each request's query
 * string and body (multipart, JSON or form) are merged into one field map, and the request is then
 * routed by path prefix: API calls go to api() while holding the server's lock, data files go to
 * file(), and photo requests go to unsplash(). The user maps by email and by id hold the same
 * objects, and coin purchases and reward collection change a user's balance and add a record to
 * the front of one shared transaction list. Reward limits and "already bought" checks are worked
 * out from that list. The packs, templates and rewards are built once in the constructor, while
 * images, zips and the font bytes are produced fresh on each request. A caller starts the server
 * first and then points the app at root().
 */
package com.ixvavan.instazz.stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's server (http://203.0.113.10/picfy/api/ and its files under /picfy/public/data/v1/)
 * and for the photo API (https://api.unsplash.com/), which can't be reached here. A small HTTP server on
 * loopback that answers every call of com.ixvavan.instazz.retrofit.ApiServices from its own data, kept in
 * memory: accounts with photos and passwords, a coin balance per user with its transactions, the store
 * catalogue and its packs (zips of generated solid-colour PNGs; a font is DejaVuSans), templates with their
 * files, rewards, and a photo list with search whose image URLs point back here.
 * The app finds it through the system property "instazz.server" (see WebConstant), which {@link #start()}
 * does not set: callers set it to {@link #root()}.
 * Start alone: java -cp <test classpath> com.ixvavan.instazz.stubserver.StubServer [port]
 */
public class StubServer {
    static final String[] KINDS = {"", "sticker", "filter", "background", "font", "overlay"};
    static final String[] TOPICS = {"Birthday", "Travel", "Sale", "Quote", "Wedding"};
    static final String[] SUBJECTS = {"mountain", "sea", "city", "forest", "flower", "desert"};
    static final String FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>(); // by email
    private final Map<String, Map<String, Object>> usersById = new HashMap<>();
    private final Map<String, byte[]> photos = new HashMap<>(); // by file stem, <userID>_<upload number>
    private final List<Map<String, Object>> transactions = new ArrayList<>();
    private final List<Map<String, Object>> packs = new ArrayList<>();
    private final List<Map<String, Object>> templates = new ArrayList<>();
    private final List<Map<String, Object>> rewards = new ArrayList<>();
    private int nextUserId = 1;
    private int nextPhoto = 1;

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        for (int kind = 1; kind <= 5; kind++) {
            for (int n = 1; n <= (kind == 3 ? 6 : 4); n++) { // backgrounds 5 and 6: Advertisement and In-App Purchase
                String value = new String[]{"0", "4", "0", "5", "2", "3"}[n - 1];
                packs.add(map("id", kind * 100 + n, "type", kind, "categoryName", KINDS[kind] + n,
                        "displayName", cap(KINDS[kind]) + " " + n, "count", kind == 4 ? 1 : 6, "value", value,
                        "coinValue", value.equals("4") ? 20 : 0, "isGIF", "0", "isColor", kind == 1 && n == 3 ? 1 : 0,
                        "suburl", KINDS[kind], "date", "2020-01-0" + n, "isLive", 1, "categoryId", kind));
            }
        }
        for (int i = 1; i <= 25; i++) {
            templates.add(template(i));
        }
        String[][] r = {{"1", "Sign up", "50", "1"}, {"4", "Watch a video", "5", "2"}, {"5", "Share the app", "20", "1"},
                {"6", "Rate the app", "20", "1"}};
        for (int i = 0; i < r.length; i++) {
            rewards.add(map("id", i + 1, "type", Integer.parseInt(r[i][0]), "name", r[i][1], "description",
                    r[i][1] + " and earn " + r[i][2] + " coins", "coin_value_android", Integer.parseInt(r[i][2]),
                    "coin_value_ios", Integer.parseInt(r[i][2]), "frequency_type", r[i][3],
                    "frequency_count", r[i][3].equals("2") ? "5" : "1", "isLive", 1));
        }
    }

    /** Starts a server on a free loopback port. */
    public static StubServer start() throws IOException {
        StubServer s = new StubServer(0);
        s.server.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.server.start();
        System.out.println("Stand-in server at " + s.root() + " (run the app with -Dinstazz.server=" + s.root() + ")");
    }

    /** The value for the system property "instazz.server". */
    public String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), q);
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, byte[]> files = new HashMap<>();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), q, files);
            } else if (type.startsWith("application/json")) {
                Map<?, ?> json = gson.fromJson(new String(body, StandardCharsets.UTF_8), Map.class);
                if (json != null) json.forEach((k, v) -> q.put(String.valueOf(k), String.valueOf(v)));
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), q);
            }
            if (path.startsWith("/picfy/api/")) {
                Object answer;
                synchronized (this) {
                    answer = api(path.substring(11), q, files);
                }
                if (answer == null) send(ex, 404, "application/json", "{\"message\":\"Not found\"}".getBytes());
                else send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/picfy/public/data/v1/")) {
                String[] p = path.substring(22).split("/");
                byte[] file = p.length == 2 ? file(p[0], p[1]) : null;
                send(ex, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
            } else if (path.startsWith("/unsplash/")) {
                unsplash(ex, path.substring(10), q);
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes());
        }
    }

    private Object api(String call, Map<String, String> q, Map<String, byte[]> files) {
        switch (call) {
            case "signUp": return signUp(q, files.get("userProfilePhoto"));
            case "signIn": {
                Map<String, Object> u = users.get(q.get("userEmail"));
                if (u == null || !u.get("password").equals(q.get("userPassword"))) {
                    return map("Status", false, "message", "Invalid email or password");
                }
                return register(u, "Signed in successfully");
            }
            case "forgotPassword": {
                boolean known = users.containsKey(q.get("userEmail"));
                return map("status", known, "code", known ? 200 : 404, "message", known
                        ? "A link to reset your password was sent to " + q.get("userEmail") : "This email is not registered");
            }
            case "updateProfile": return updateProfile(q, files.get("userProfilePhoto"));
            case "getStore": return store();
            case "getSticker": case "getFilter": case "getBackground": case "getFont": case "getOverlay": {
                int kind = kindOf(call.substring(3).toLowerCase(Locale.ROOT));
                return map("Status", "true", "Url", data() + KINDS[kind] + "/", "Result", packsOf(kind));
            }
            case "stickerList": return list(1);
            case "filterList": return list(2);
            case "backgroundList": return list(3);
            case "fontList": return list(4);
            case "blandList": return list(5);
            case "spendCoins": return spendCoins(q);
            case "transactionAndroid": return transactionsByDate(q);
            case "transaction": return transactionRows(q);
            case "reward": return rewardList(q.get("userID"));
            case "collectReward": return collect(usersById.get(q.get("userID")), q.get("rewardID"));
            case "trendingTemplateCategory": {
                List<Object> result = new ArrayList<>();
                for (Map<String, Object> t : templates) {
                    if (t.get("sortOrder").equals("1")) { // the first of each topic
                        result.add(map("id", num(t.get("id")), "categoryId", num(t.get("categoryId")), "name", t.get("name"),
                                "categoryName", t.get("categoryName"), "size", t.get("size")));
                    }
                }
                return map("Status", true, "Url", data() + "template/", "FontUrl", data() + "templatefont/", "Result", result);
            }
            case "templateListDynamic": case "searchTemplate": {
                String s = q.getOrDefault("search", "").toLowerCase(Locale.ROOT);
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> t : templates) {
                    if (call.equals("templateListDynamic") || t.get("text").toString().toLowerCase(Locale.ROOT).contains(s)) {
                        found.add(t);
                    }
                }
                return map("Status", true, "url", data() + "template/", "fontUrl", data() + "templatefont/",
                        "total_count", found.size(), "result", page(found, q.get("skip"), q.get("total")));
            }
            case "templateListById": {
                for (Map<String, Object> t : templates) {
                    if (t.get("id").equals(q.get("id"))) return map("status", true, "result", t.get("components"));
                }
                return map("status", false, "result", new ArrayList<>());
            }
            default: return null;
        }
    }

    // ---------------------------------------------------------------- accounts and coins

    private Object signUp(Map<String, String> q, byte[] photo) {
        String email = q.getOrDefault("userEmail", "");
        if (email.isEmpty() || q.getOrDefault("userPassword", "").isEmpty()) {
            return map("Status", false, "message", "Email and password are required");
        }
        if (users.containsKey(email)) return map("Status", false, "message", "This email is already registered");
        String id = String.valueOf(nextUserId++);
        Map<String, Object> u = map("userID", id, "userEmail", email, "password", q.get("userPassword"),
                "userName", q.getOrDefault("userName", ""), "timeZone", q.getOrDefault("timeZone", ""),
                "userType", q.getOrDefault("userType", "1"), "deviceType", q.getOrDefault("deviceType", ""), "coins", 0);
        users.put(email, u);
        usersById.put(id, u);
        if (photo != null) photo(u, photo);
        collect(u, "1"); // the sign-up reward
        return register(u, "Signed up successfully");
    }

    private Object updateProfile(Map<String, String> q, byte[] photo) {
        Map<String, Object> u = usersById.get(q.get("userID"));
        if (u == null) return map("Status", false, "message", "User not found");
        String email = q.getOrDefault("userEmail", "");
        if (!email.isEmpty() && !email.equals(u.get("userEmail"))) {
            if (users.containsKey(email)) return map("Status", false, "message", "This email is already registered");
            users.remove(u.get("userEmail"));
            users.put(email, u);
            u.put("userEmail", email);
        }
        if (!q.getOrDefault("userName", "").isEmpty()) u.put("userName", q.get("userName"));
        if (photo != null) photo(u, photo);
        return register(u, "Profile updated");
    }

    /** Each upload is a file of its own, so a new photo has a new URL. */
    private void photo(Map<String, Object> u, byte[] bytes) {
        String stem = u.get("userID") + "_" + nextPhoto++;
        photos.put(stem, bytes);
        u.put("photo", stem);
    }

    private Map<String, Object> register(Map<String, Object> u, String message) {
        String id = (String) u.get("userID");
        Map<String, Object> r = map("userID", num(id), "userName", u.get("userName"), "userEmail", u.get("userEmail"),
                "userPhone", "", "timeZone", u.get("timeZone"), "userType", num(u.get("userType")), "deviceType",
                u.get("deviceType"), "app_version", "1", "userCode", "U" + id, "userReferral", "", "status", 1,
                "userIsLive", 1, "coinBalance", String.valueOf(u.get("coins")),
                "userProfilePhoto", u.containsKey("photo") ? data() + "profile/" + u.get("photo") + ".jpg" : "");
        return map("Status", true, "message", message, "Result", r);
    }

    private Object spendCoins(Map<String, String> q) {
        Map<String, Object> u = usersById.get(q.get("userID"));
        Map<String, Object> pack = null;
        for (Map<String, Object> p : packs) {
            if (String.valueOf(p.get("id")).equals(q.get("itemID"))
                    && String.valueOf(p.get("type")).equals(q.get("type"))) pack = p;
        }
        if (u == null || pack == null) return map("Status", false, "message", u == null ? "User not found" : "Item not found");
        int price = (Integer) pack.get("coinValue"), coins = (Integer) u.get("coins");
        for (Map<String, Object> t : transactions) {
            if (t.get("user") == u && pack.get("id").equals(t.get("item_id"))) {
                return map("Status", true, "message", "Already bought", "coinSpend", 0, "coinBalance", coins);
            }
        }
        if (coins < price) return map("Status", false, "message", "Not enough coins", "coinSpend", 0, "coinBalance", coins);
        u.put("coins", coins - price);
        // the app shows "Paid for <url> : <categoryName>" and loads the image <url>/<displayName>, the pack's file stem
        transaction(u, -price, "0", String.valueOf(pack.get("type")), pack.get("id"), map("name", pack.get("displayName"),
                "displayName", pack.get("categoryName"), "categoryName", pack.get("displayName"), "url", pack.get("suburl")));
        return map("Status", true, "message", "Bought for " + price + " coins", "coinSpend", price, "coinBalance", coins - price);
    }

    private Map<String, Object> collect(Map<String, Object> u, String rewardId) {
        Map<String, Object> reward = null;
        for (Map<String, Object> r : rewards) if (String.valueOf(r.get("id")).equals(rewardId)) reward = r;
        if (u == null || reward == null) return map("Status", false, "Message", "Reward not found", "version", "1");
        if (!available(u, reward)) {
            return map("Status", false, "Message", "Already collected", "coinBalance", u.get("coins"), "coinEarned", 0, "version", "1");
        }
        int coins = (Integer) reward.get("coin_value_android");
        u.put("coins", (Integer) u.get("coins") + coins);
        transaction(u, coins, String.valueOf(reward.get("type")), "0", "reward" + rewardId,
                map("name", reward.get("name"), "displayName", "", "categoryName", "", "url", ""));
        return map("Status", true, "Message", "You earned " + coins + " coins", "coinBalance", u.get("coins"),
                "coinEarned", coins, "version", "1");
    }

    /** frequency_type "2": frequency_count times a day, else frequency_count times in all. */
    private boolean available(Map<String, Object> u, Map<String, Object> reward) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        int used = 0;
        for (Map<String, Object> t : transactions) {
            if (t.get("user") == u && ("reward" + reward.get("id")).equals(t.get("item_id"))
                    && (!"2".equals(reward.get("frequency_type")) || t.get("created_at").toString().startsWith(today))) used++;
        }
        return used < Integer.parseInt((String) reward.get("frequency_count"));
    }

    private Object rewardList(String userId) {
        Map<String, Object> u = usersById.get(userId);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> r : rewards) {
            Map<String, Object> row = new LinkedHashMap<>(r);
            row.put("isAvailable", u != null && available(u, r));
            list.add(row);
        }
        return map("Status", "true", "Result", list, "coinBalance", u == null ? 0 : u.get("coins"), "total_count", list.size());
    }

    private void transaction(Map<String, Object> u, int value, String earnType, String spendType, Object itemId, Map<String, Object> item) {
        int id = transactions.size() + 1;
        transactions.add(0, map("user", u, "id", id, "transaction_id", "T" + id, "value", String.valueOf(value),
                "earn_type", earnType, "spend_type", spendType, "item_id", itemId, "item", item,
                "description", value < 0 ? "Spent " + -value + " coins" : "Earned " + value + " coins",
                "created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())));
    }

    private List<Map<String, Object>> rowsOf(String userId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> t : transactions) {
            if (t.get("user") == usersById.get(userId)) {
                Map<String, Object> row = new LinkedHashMap<>(t);
                row.remove("user");
                row.put("item_id", String.valueOf(t.get("item_id")));
                rows.add(row);
            }
        }
        return rows;
    }

    /** Transactions grouped by day, newest first; skip and total count days. */
    private Object transactionsByDate(Map<String, String> q) {
        Map<String, List<Object>> days = new TreeMap<>((a, b) -> b.compareTo(a));
        for (Map<String, Object> t : rowsOf(q.get("userID"))) {
            days.computeIfAbsent(t.get("created_at").toString().substring(0, 10), k -> new ArrayList<>())
                    .add(map("createdAt", t.get("created_at"), "value", t.get("value"), "earnType", t.get("earn_type"), "item", t.get("item")));
        }
        List<Map<String, Object>> groups = new ArrayList<>();
        days.forEach((day, rows) -> groups.add(map("text", day, "array", rows)));
        Map<String, Object> u = usersById.get(q.get("userID"));
        return map("Status", true, "url", data(), "coinBalance", u == null ? 0 : u.get("coins"),
                "result", page(groups, q.get("skip"), q.get("total")));
    }

    private Object transactionRows(Map<String, String> q) {
        List<Map<String, Object>> rows = rowsOf(q.get("userID"));
        Map<String, Object> u = usersById.get(q.get("userID"));
        return map("Status", "true", "URL", data(), "coinBalance", u == null ? 0 : u.get("coins"),
                "total_count", rows.size(), "Result", page(rows, q.get("skip"), q.get("total")));
    }

    // ---------------------------------------------------------------- catalogue and templates

    private Object store() {
        List<Object> categories = new ArrayList<>();
        List<Object> banners = new ArrayList<>(), special = new ArrayList<>();
        for (int kind = 1; kind <= 5; kind++) {
            Map<String, Object> p = packsOf(kind).get(0);
            banners.add(map("id", p.get("id"), "categoryImage", p.get("categoryName"), "suburl", KINDS[kind],
                    "displayName", p.get("displayName"), "value", p.get("value"), "count", p.get("count"),
                    "categoryId", p.get("id"), "categoryType", kind, "categoryUrl", "", "type", kind));
            special.add(packsOf(kind).get(1));
            categories.add(map("id", kind + 1, "name", cap(KINDS[kind]) + "s", "moreTitle", "View all", "type", kind,
                    "sortOrder", kind + 1, "items", packsOf(kind)));
        }
        // a collection banner (the app's Constant.BannerTypeCollection) opening the Collection category
        banners.add(map("id", 600, "categoryImage", "collection", "suburl", "banner", "displayName", "Collection",
                "value", "0", "count", 0, "categoryId", 7, "categoryType", 8, "categoryUrl", "", "type", 0));
        categories.add(0, map("id", 1, "name", "Banners", "type", 0, "sortOrder", 0, "items", banners));
        categories.add(map("id", 7, "name", "Collection", "moreTitle", "View all", "type", 101, "sortOrder", 7, "items", special));
        return map("Status", "true", "Url", data(), "Category", categories);
    }

    private List<Map<String, Object>> packsOf(int kind) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : packs) if (p.get("type").equals(kind)) list.add(p);
        return list;
    }

    private Object list(int kind) {
        return map("status", true, "url", data() + KINDS[kind] + "/", "result", packsOf(kind));
    }

    private Map<String, Object> template(int i) {
        String id = String.valueOf(i), topic = TOPICS[(i - 1) / 5];
        int w = 1080, h = i % 2 == 0 ? 1920 : 1080;
        String text = topic + " " + ((i - 1) % 5 + 1);
        List<Object> c = new ArrayList<>();
        c.add(component(id, 1, "2", "{{0,0},{" + w + "," + h + "}}", "-2", "-2", "-2"));
        c.add(component(id, 2, "3", "{{0,0},{" + w + "," + h + "}}", "overlay_" + id + ".png", "-2", "-2"));
        if (i % 2 == 0) c.add(component(id, 3, "4", "{{140,140},{800,800}}", "-2", "mask_" + id + ".png", "-2"));
        c.add(component(id, 4, "1", "{{90," + (h - 320) + "},{900,200}}", "-2", "-2", text));
        return map("id", id, "categoryId", String.valueOf((i - 1) / 5 + 1), "categoryName", topic, "name", "template_" + id,
                "backgroundColor", i % 4 == 2 ? "0.2 0.4 0.8 1" : "-2", "needToDownload", "1", "size", "{" + w + "," + h + "}", "isLive", "1",
                "value", i % 5 == 0 ? "5" : "0", "inAppId", "", "sortOrder", String.valueOf((i - 1) % 5 + 1),
                "text", topic + " " + text, "components", c);
    }

    private Map<String, Object> component(String template, int n, String type, String frame, String overlay, String mask, String text) {
        Map<String, Object> c = new LinkedHashMap<>();
        for (String f : new String[]{"borderColor", "borderWidth", "shadowColor", "shadowSize", "cornerRadius",
                "textNumberOfLines", "textFontName", "textShadowColor", "textShadowSize", "textSpacing", "textLimit",
                "textValidCharacter", "textKeyboardType", "defaultImage", "parentTemplateId"}) c.put(f, "-2");
        c.putAll(map("id", template + "0" + n, "templateId", template, "type", type, "indexOfComponent", String.valueOf(n - 1),
                "frame", frame, "backgroundColor", "-2", "overlayImage", overlay, "maskImage", mask, "userInteraction", "1",
                "textDefault", text, "textFontSize", type.equals("1") ? "64" : "-2", "textColor", "1 1 1 1",
                "textAlignment", "0", "textFontFileName", type.equals("1") ? "DejaVuSans.ttf" : "-2"));
        return c;
    }

    /** A file below /picfy/public/data/v1/: a pack or template zip, a font, a profile photo, else a generated image. */
    private byte[] file(String folder, String name) throws IOException {
        String stem = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        if (folder.equals("profile")) return photos.get(stem);
        if (name.endsWith(".ttf")) return Files.readAllBytes(Paths.get(FONT));
        if (!name.endsWith(".zip")) return png(stem.replace("_Full", ""), 240, 240);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            if (folder.equals("template")) {
                Map<String, Object> t = null;
                for (Map<String, Object> x : templates) if (x.get("name").equals(stem)) t = x;
                if (t == null) return null;
                put(zip, stem + ".json", gson.toJson(t).getBytes(StandardCharsets.UTF_8));
                for (Object o : (List<?>) t.get("components")) {
                    for (String key : new String[]{"overlayImage", "maskImage"}) {
                        String f = (String) ((Map<?, ?>) o).get(key);
                        if (!f.equals("-2")) put(zip, f, key.equals("overlayImage") ? frame(f, 270, 270) : png(f, 270, 270));
                    }
                }
            } else {
                Map<String, Object> p = null;
                for (Map<String, Object> x : packs) if (x.get("categoryName").equals(stem)) p = x;
                if (p == null) return null;
                if (folder.equals("font")) put(zip, stem + "/" + stem + ".ttf", Files.readAllBytes(Paths.get(FONT)));
                else for (int i = 1; i <= (Integer) p.get("count"); i++) put(zip, stem + "/" + i + ".png", png(stem + i, 200, 200));
            }
        }
        return bytes.toByteArray();
    }

    // ---------------------------------------------------------------- photo API

    private void unsplash(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        // Unsplash image URLs serve real photos from its own image hosts; here they lead back to
        // this server as img/<id>-<size>.png, and every size is a solid-colour PNG keyed on the id
        // alone. It is 200 pixels square for "thumb" and 800 for every other size, so
        // "photo1-thumb.png" and "photo1-full.png" share one colour.
        if (path.startsWith("img/")) {
            String[] p = path.substring(4).replace(".png", "").split("-");
            int size = p[1].equals("thumb") ? 200 : 800;
            send(ex, 200, "image/png", png(p[0], size, size));
            return;
        }
        // Unsplash also accepts the access key in an "Authorization: Client-ID" header. This stub
        // reads only the client_id query parameter, takes any non-empty value as valid, and
        // answers 401 only when that parameter is missing or empty.
        if (q.getOrDefault("client_id", "").isEmpty()) {
            send(ex, 401, "application/json", "{\"errors\":[\"OAuth error: The access token is invalid\"]}".getBytes());
            return;
        }
        String query = q.getOrDefault("query", "").toLowerCase(Locale.ROOT);
        List<Map<String, Object>> found = new ArrayList<>();
        // Unsplash draws its list and search results from its whole photo library; here both come
        // from the same 60 generated entries, photo1 to photo60. A search keeps the entries whose
        // lower-case description, such as "sea 1", contains the query, so an empty query matches
        // all 60.
        for (int i = 1; i <= 60; i++) {
            String id = "photo" + i, description = SUBJECTS[i % SUBJECTS.length] + " " + i;
            if (!path.startsWith("search") || description.contains(query)) {
                Map<String, Object> urls = new LinkedHashMap<>();
                for (String s : new String[]{"raw", "full", "regular", "small", "thumb"}) {
                    urls.put(s, root() + "unsplash/img/" + id + "-" + s + ".png");
                }
                // Unsplash photo objects carry many more fields, such as user, links and likes,
                // along with each photo's real dimensions. Each entry here has only the id, a
                // fixed 800 by 800 size, a colour taken from the id's hash, the description and
                // five image URLs.
                found.add(map("id", id, "width", 800, "height", 800, "color", String.format("#%06x", color(id) & 0xffffff),
                        "description", description, "urls", urls));
            }
        }
        // Unsplash caps per_page at 30, but this stub applies no cap, so per_page=60 returns every
        // entry on page 1. The page number becomes a skip count for page(); for example, page 3
        // with per_page 10 skips 30 entries and returns entries 31 to 40.
        int perPage = Integer.parseInt(q.getOrDefault("per_page", "10"));
        String skip = String.valueOf((Integer.parseInt(q.getOrDefault("page", "1")) - 1) * perPage);
        Object answer = path.startsWith("search") ? map("total", found.size(), "total_pages", (found.size() + perPage - 1) / perPage,
                "results", page(found, skip, String.valueOf(perPage))) : page(found, skip, String.valueOf(perPage));
        send(ex, 200, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- helpers

    private String data() {
        return root() + "picfy/public/data/v1/";
    }

    private static int kindOf(String name) {
        for (int i = 1; i < KINDS.length; i++) if (KINDS[i].equals(name)) return i;
        return 0;
    }

    private static <T> List<T> page(List<T> list, String skip, String total) {
        int from = Math.min(list.size(), Math.max(0, parse(skip, 0)));
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + parse(total, list.size()))));
    }

    private static int parse(String s, int def) {
        try {
            return (int) Double.parseDouble(s);
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static Object num(Object s) {
        return Integer.parseInt(String.valueOf(s));
    }

    private static String cap(String s) {
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static int color(String name) {
        return Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.55f, 0.85f);
    }

    /** A solid PNG whose colour comes from the name. */
    static byte[] png(String name, int w, int h) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = color(name);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** An overlay: a solid border an eighth wide round a transparent window. */
    static byte[] frame(String name, int w, int h) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        int argb = 0xFF000000 | color(name);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) {
            if (x < w / 8 || y < h / 8 || x >= w - w / 8 || y >= h - h / 8) image.setRGB(x, y, argb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, byte[] bytes) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(bytes);
        zip.closeEntry();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Text parts go to fields, file parts (with a filename) to files, by part name. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            int at = part.indexOf("name=\"");
            if (split < 0 || at < 0 || at > split) continue;
            String head = part.substring(0, split);
            String name = head.substring(at + 6, head.indexOf('"', at + 6));
            String content = part.substring(split + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
            if (head.contains("filename=")) files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            else fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }
}
