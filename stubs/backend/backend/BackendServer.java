// Stand-in for the app's backend server (used by tests and the README's start command).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Small in-memory replacement for the app's backend. Binds 127.0.0.1 only; all state is per server
 * instance and guarded by this object's monitor.
 */
public final class BackendServer {
    static {
        System.setProperty("java.awt.headless", "true");
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String JSON = "application/json; charset=utf-8";
    private static final String[] POSITIONS = {"过去", "现在", "未来"};
    private static final Pattern IMAGE_PATH = Pattern.compile("images/card/(\\d{1,9})\\.png");
    private static final Map<Integer, byte[]> IMAGES = new ConcurrentHashMap<Integer, byte[]>();

    // Report price config shown on the pay screen.
    private static final String REPORT_NAME = "塔罗专业解析报告";
    private static final String REPORT_PRICE = "9.9";
    private static final String REPORT_ORIGINAL_PRICE = "19.9";

    private static final class Record {
        final long countId;
        String name = "", theme = "";
        List<Deck.Card> cards;
        boolean analysed;

        Record(long countId) {
            this.countId = countId;
        }
    }

    private static final class User {
        int granted, used;
        final TreeMap<Long, Record> records = new TreeMap<Long, Record>();
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, User> users = new HashMap<String, User>();
    private long nextCountId = 1;

    private BackendServer(int port) throws IOException {
        InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    // ---------------------------------------------------------------- public API

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot start backend stub on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Grants n more analysis uses to the user (in real life a purchase stands behind this). */
    public synchronized void grantUses(String userId, int n) {
        if (userId == null || userId.isEmpty() || n < 0) {
            throw new IllegalArgumentException("userId must be set and n >= 0");
        }
        user(userId).granted += n;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = start(port);
        System.out.println(server.baseUrl());
        try {
            Thread.currentThread().join(); // run until killed
        } catch (InterruptedException e) {
            server.stop();
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Matcher image = IMAGE_PATH.matcher(path);
            if (image.matches()) {
                byte[] png = cardImage(Integer.parseInt(image.group(1)));
                if (png == null) send(ex, 404, JSON, error(404, "图片不存在"));
                else send(ex, 200, "image/png", png);
                return;
            }
            Object body = route(path, params(ex));
            if (body == null) send(ex, 404, JSON, error(404, "not found"));
            else send(ex, 200, JSON, GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, JSON, error(500, String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private static byte[] error(int code, String msg) {
        return GSON.toJson(obj("code", code, "msg", msg)).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Query string and (url-encoded form) body merged; body values win. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.toLowerCase().contains("x-www-form-urlencoded")) {
            parseForm(new String(buf.toByteArray(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    // ---------------------------------------------------------------- endpoints

    /** The JSON body for an API path, or null when the path is unknown. */
    private synchronized Object route(String path, Map<String, String> p) {
        switch (path) {
            case "api/tarotCards/getCardByIds": return randomCard();
            case "api/tarotCards/save/record": return saveRecord(p);
            case "api/tarotCards/getMyCount": return myRecords(p);
            case "api/tarotCards/update/countName": return rename(p);
            case "api/tarotCards/deleteMyCount": return delete(p);
            case "api/tarotCards/getMemberAnalysis": return memberAnalysis(p);
            case "api/tarotCards/getAnalysisByType": return analysis(p);
            case "featureUse/getCountOnUserVipType": return useCounts(p);
            case "api/bsServerConfigApi/getAppServerConfig": return serverConfig(p);
            default: return null;
        }
    }

    private Object randomCard() {
        Deck.Card c = Deck.random();
        return reply(200, "success", obj("id", c.id, "tarotName", c.tarotName, "url", cardUrl(c)));
    }

    private Object saveRecord(Map<String, String> p) {
        String userId = p.get("userId");
        if (blank(userId) || blank(p.get("ids"))) return reply(400, "缺少userId或ids", 0);
        List<Deck.Card> cards = parseIds(p.get("ids"));
        if (cards == null) return reply(400, "参数错误", 0);
        User u = user(userId);
        Record r = u.records.get(toLong(p.get("countId"), 0));
        if (r == null) r = newRecord(u);
        if (p.containsKey("name")) r.name = p.get("name");
        if (p.containsKey("theme")) r.theme = p.get("theme");
        r.cards = cards;
        return reply(200, "保存成功", r.countId);
    }

    private Object myRecords(Map<String, String> p) {
        String userId = p.get("userId");
        List<Object> data = new ArrayList<Object>();
        if (blank(userId)) {
            return obj("code", 400, "msg", "缺少userId", "count", 0, "pageCount", 0, "data", data);
        }
        int page = (int) Math.max(1, toLong(p.get("page"), 1));
        int limit = (int) toLong(p.get("limit"), 10);
        if (limit <= 0) limit = 10;
        User u = users.get(userId);
        List<Record> all = u == null ? Collections.<Record>emptyList()
                : new ArrayList<Record>(u.records.descendingMap().values());
        long from = (long) (page - 1) * limit;
        for (long i = from; i < Math.min(all.size(), from + limit); i++) {
            Record r = all.get((int) i);
            List<Object> cards = new ArrayList<Object>();
            for (Deck.Card c : r.cards) cards.add(obj("id", c.id, "tarotName", c.tarotName, "url", cardUrl(c)));
            data.add(obj("countId", r.countId, "name", r.name, "theme", r.theme, "cardReportList", cards));
        }
        int pageCount = (all.size() + limit - 1) / limit;
        return obj("code", 200, "msg", "success", "count", all.size(), "pageCount", pageCount, "data", data);
    }

    private Object rename(Map<String, String> p) {
        Record r = record(p.get("userId"), p.get("countId"));
        if (r == null) return reply(404, "记录不存在", 0);
        if (p.get("name") == null) return reply(400, "参数错误", 0);
        r.name = p.get("name");
        return reply(200, "修改成功", r.countId);
    }

    private Object delete(Map<String, String> p) {
        Record r = record(p.get("userId"), p.get("countId"));
        if (r == null) return reply(404, "记录不存在", 0);
        users.get(p.get("userId")).records.remove(r.countId);
        return reply(200, "删除成功", r.countId);
    }

    private Object memberAnalysis(Map<String, String> p) {
        String userId = p.get("userId");
        List<Deck.Card> cards = parseIds(p.get("ids"));
        if (blank(userId) || cards == null) return reply(400, "参数错误", null);
        User u = user(userId);
        if (u.granted - u.used <= 0) return reply(403, "剩余次数不足", null);
        u.used++;
        Record r = newRecord(u);
        r.theme = nz(p.get("theme"));
        r.name = r.theme + "解析";
        r.cards = cards;
        r.analysed = true;
        return reply(200, "解析成功", obj("countId", r.countId, "status", 1));
    }

    private Object analysis(Map<String, String> p) {
        List<Deck.Card> cards = parseIds(p.get("ids"));
        if (cards == null) return reply(400, "参数错误", null);
        Record r = record(p.get("userId"), p.get("countId"));
        String theme = nz(p.get("theme"));
        if (theme.isEmpty() && r != null) theme = r.theme;

        List<Object> list = new ArrayList<Object>();
        List<Object> analysisList = new ArrayList<Object>();
        for (int i = 0; i < cards.size(); i++) {
            Deck.Card c = cards.get(i);
            list.add(obj("id", (long) c.id, "position", i, "tarotName", c.tarotName,
                    "basicConcepts", c.basicConcepts, "cardInterpretation", c.cardInterpretation,
                    "upright", c.upright, "reversed", c.reversed, "url", cardUrl(c), "note", c.note));
            if (r != null && r.analysed) {
                analysisList.add(obj("result", cardHtml(c, i, theme), "position", i, "theme", theme, "status", 1));
            }
        }
        Object advanced = r != null && r.analysed
                ? obj("result", advancedHtml(cards, theme), "position", 0, "theme", theme, "status", 1) : null;
        return reply(200, "success",
                obj("theme", theme, "list", list, "analysisList", analysisList, "advancedList", advanced));
    }

    private Object useCounts(Map<String, String> p) {
        String userId = p.get("userId");
        if (blank(userId)) return reply(400, "缺少userId", null);
        User u = users.get(userId);
        int granted = u == null ? 0 : u.granted, used = u == null ? 0 : u.used;
        return reply(200, "success",
                obj("freeCount", 0, "haveNumber", granted, "remainCount", granted - used, "useNumber", used));
    }

    private Object serverConfig(Map<String, String> p) {
        Object data = obj("serverName", REPORT_NAME, "price", REPORT_PRICE, "originalPrice", REPORT_ORIGINAL_PRICE,
                "serverType", (int) toLong(p.get("serverType"), 0));
        return obj("code", 200, "msg", "success", "data", data);
    }

    // ---------------------------------------------------------------- analysis text

    private static String cardHtml(Deck.Card c, int position, String theme) {
        StringBuilder s = new StringBuilder("<html><body>");
        s.append("<h3>").append(positionName(position)).append(" · ").append(c.tarotName).append("</h3>");
        s.append("<p>").append(about(theme)).append("在「").append(positionName(position)).append("」的位置出现了")
                .append(c.tarotName).append("，正位含义是").append(c.upright).append("。").append(c.basicConcepts).append("</p>");
        s.append("<p>").append(c.cardInterpretation).append("</p>");
        s.append("<p>需要留意：").append(c.reversed).append("。</p>");
        if (!c.note.isEmpty()) s.append("<p>建议：").append(c.note).append("</p>");
        return s.append("</body></html>").toString();
    }

    private static String advancedHtml(List<Deck.Card> cards, String theme) {
        StringBuilder flow = new StringBuilder();
        StringBuilder advice = new StringBuilder();
        for (int i = 0; i < cards.size(); i++) {
            Deck.Card c = cards.get(i);
            if (i > 0) flow.append(i == cards.size() - 1 ? "，最终走向" : "，接着是");
            flow.append(positionName(i)).append("的「").append(c.tarotName).append("」（")
                    .append(c.upright.split("、")[0]).append("）");
            if (!c.note.isEmpty()) advice.append(advice.length() > 0 ? "；" : "").append(c.note.replaceFirst("。$", ""));
        }
        Deck.Card now = cards.get(Math.min(1, cards.size() - 1));
        Deck.Card last = cards.get(cards.size() - 1);
        StringBuilder s = new StringBuilder("<html><body><h3>综合解析</h3>");
        s.append("<p>").append(about(theme)).append("牌面从").append(flow).append("。</p>");
        s.append("<p>当下的重点：").append(now.basicConcepts).append("留意不要陷入").append(now.reversed).append("。</p>");
        s.append("<p>发展趋势：").append(last.cardInterpretation).append("</p>");
        if (advice.length() > 0) s.append("<p>建议：").append(advice).append("。</p>");
        return s.append("</body></html>").toString();
    }

    private static String positionName(int position) {
        return position < POSITIONS.length ? POSITIONS[position] : "第" + (position + 1) + "张";
    }

    private static String about(String theme) {
        return theme.isEmpty() ? "关于你的问题：" : "关于「" + escapeHtml(theme) + "」：";
    }

    private static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- card images

    /** A 120x200 solid PNG with a colour derived from the card id, or null for an unknown id. */
    private static byte[] cardImage(int id) {
        if (Deck.get(id) == null) return null;
        byte[] cached = IMAGES.get(id);
        if (cached != null) return cached;
        BufferedImage img = new BufferedImage(120, 200, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((id * 0.13f) % 1f, 0.45f, 0.85f);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        IMAGES.put(id, out.toByteArray());
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- helpers

    private String cardUrl(Deck.Card c) {
        return baseUrl() + "images/card/" + c.id + ".png";
    }

    private User user(String userId) {
        User u = users.get(userId);
        if (u == null) users.put(userId, u = new User());
        return u;
    }

    private Record newRecord(User u) {
        Record r = new Record(nextCountId++);
        u.records.put(r.countId, r);
        return r;
    }

    /** The user's record with that countId, or null. */
    private Record record(String userId, String countId) {
        User u = blank(userId) ? null : users.get(userId);
        return u == null ? null : u.records.get(toLong(countId, 0));
    }

    /** Cards for "3,7,12", or null when empty or any id is not a card of the deck. */
    private static List<Deck.Card> parseIds(String ids) {
        if (blank(ids)) return null;
        List<Deck.Card> cards = new ArrayList<Deck.Card>();
        for (String part : ids.split(",")) {
            if (part.trim().isEmpty()) continue;
            Deck.Card c = Deck.get(toLong(part, -1));
            if (c == null) return null;
            cards.add(c);
        }
        return cards.isEmpty() ? null : cards;
    }

    private static Map<String, Object> reply(int code, String msg, Object object) {
        return obj("code", code, "msg", msg, "object", object);
    }

    /** An ordered JSON object from key/value pairs. */
    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static long toLong(String s, long fallback) {
        try {
            return s == null ? fallback : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
