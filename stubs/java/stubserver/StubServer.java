// Stands in for the game's servers (network time, weekly sets, gift codes, download records, bug
// lists, completion stats, privacy and terms pages) on this machine, at the address of R.string.server_base_url.
// Answers are computed from the request and from the data files in stubs/server/.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves HTTP on the loopback address through a cached thread pool, after loading gift codes and
 * their coin counts from gifts.properties; start() without a port reads the port from
 * server_base_url in server.xml. GET serves the time, the two pages and the background pictures.
 * Every other path needs a POST with a JSON object body (otherwise 405 or 400) and is dispatched
 * by path to a handler whose JSON answer goes out with status 200; an unknown path gets a 404.
 * Gifts, used codes and posted records stay in memory only, under synchronized methods or list
 * locks because requests run concurrently, and any exception gives a 500.
 */
public class StubServer {

    /** The app's setting, read from the project root. */
    public static final String SETTING_FILE = "src/main/res/values/server.xml";
    /** Data files (weekly.json, gifts.properties, privacy.html, terms.html), read from the project root by default. */
    public static final String DATA_DIR = "stubs/server";

    private static final int OK = 200;
    private static final int GIFT_OK = 100000;
    private static final int GIFT_UNKNOWN = 100001;
    private static final int GIFT_USED = 100002;
    private static final int GIFT_EXISTS = 100003;

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /** Weekly background pictures, under this path here and in the data folder. */
    private static final String BACKGROUNDS = "/weekly_bg/";
    private final File dataDir;
    private final Gson gson = new Gson();

    // giftId -> coins: the data file's codes plus those added by /addGift; used ones are kept in memory only.
    private final Map<String, Integer> gifts = new HashMap<>();
    private final Map<String, String> usedGifts = new HashMap<>();
    private final List<JsonObject> downloadRecords = new ArrayList<>();
    private final List<JsonObject> bugReports = new ArrayList<>();
    private final List<JsonObject> completions = new ArrayList<>();

    private StubServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        Properties p = new Properties();
        File giftFile = new File(dataDir, "gifts.properties");
        if (giftFile.isFile()) {
            try (InputStream in = new FileInputStream(giftFile)) {
                p.load(in);
            }
        }
        for (String code : p.stringPropertyNames()) {
            gifts.put(code, Integer.parseInt(p.getProperty(code).trim()));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts on the port of the app's setting, with the data files of the project root. */
    public static StubServer start() throws IOException {
        return start(settingPort());
    }

    public static StubServer start(int port) throws IOException {
        return start(port, new File(DATA_DIR));
    }

    public static StubServer start(int port, File dataDir) throws IOException {
        return new StubServer(port, dataDir);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The port of server_base_url in the app's server.xml. */
    public static int settingPort() throws IOException {
        String xml = new String(Files.readAllBytes(new File(SETTING_FILE).toPath()), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("name=\"server_base_url\"[^>]*>([^<]+)<").matcher(xml);
        if (!m.find()) {
            throw new IOException("server_base_url not found in " + SETTING_FILE);
        }
        return URI.create(m.group(1).trim()).getPort();
    }

    /** Usage: StubServer [port [dataDir]]; without a port, the setting's port. Runs until the process is stopped. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : settingPort();
        StubServer s = start(port, new File(args.length > 1 ? args[1] : DATA_DIR));
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("StubServer on http://127.0.0.1:" + s.getPort());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.equals("/time/now") || path.equals("/privacy.html") || path.equals("/terms.html") || path.startsWith(BACKGROUNDS)) {
                if (!method.equals("GET")) {
                    send(ex, 405, "text/plain", "GET only");
                } else if (path.equals("/time/now")) {
                    send(ex, OK, "text/plain; charset=utf-8", gmtNow());
                } else if (path.startsWith(BACKGROUNDS)) {
                    background(ex, path.substring(BACKGROUNDS.length()));
                } else {
                    send(ex, OK, "text/html; charset=utf-8", readData(path.substring(1)));
                }
                return;
            }
            if (!method.equals("POST")) {
                send(ex, 405, "text/plain", "POST only");
                return;
            }
            JsonObject body;
            try (InputStreamReader r = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
                JsonElement e = JsonParser.parseReader(r);
                body = e.isJsonObject() ? e.getAsJsonObject() : null;
            } catch (RuntimeException e) {
                body = null;
            }
            if (body == null) {
                send(ex, 400, "text/plain", "JSON object expected");
                return;
            }
            JsonObject answer;
            switch (path) {
                case "/getWeeklyData":
                    answer = weeklyData(body, "http://" + ex.getRequestHeaders().getFirst("Host"));
                    break;
                case "/getGift":
                    answer = getGift(body);
                    break;
                case "/addGift":
                    answer = addGift(body);
                    break;
                case "/recordDownloadInfo":
                    answer = accept(downloadRecords, body);
                    break;
                case "/getDownloadInfo":
                    answer = list(downloadRecords, body);
                    break;
                case "/reportUpdateBug":
                    answer = accept(bugReports, body);
                    break;
                case "/getUpdateBugList":
                    answer = list(bugReports, body);
                    break;
                case "/addComplete":
                    answer = addComplete(body);
                    break;
                default:
                    send(ex, 404, "text/plain", "no such path: " + path);
                    return;
            }
            send(ex, OK, "application/json; charset=utf-8", gson.toJson(answer));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** The HTTP date the app splits on spaces: "Tue, 17 Dec 2024 14:49:00 GMT". */
    static String gmtNow() {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date());
    }

    /**
     * The weeks released by currentTime (startTime at or before it), newest first; positions
     * startPos..endPos inclusive, so 0..0 is the current week. A background picture given by its
     * path (weekly_bg/ in the data folder) is served from here, at the address the request came to.
     */
    private JsonObject weeklyData(JsonObject req, String base) throws IOException {
        long now = req.has("currentTime") ? req.get("currentTime").getAsLong() : System.currentTimeMillis();
        int start = req.has("startPos") ? req.get("startPos").getAsInt() : 0;
        int end = req.has("endPos") ? req.get("endPos").getAsInt() : start;
        List<JsonObject> released = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(readData("weekly.json")).getAsJsonArray()) {
            JsonObject w = e.getAsJsonObject();
            if (w.has("startTime") && w.get("startTime").getAsLong() <= now) {
                released.add(w);
            }
        }
        released.sort((a, b) -> Long.compare(b.get("startTime").getAsLong(), a.get("startTime").getAsLong()));
        JsonArray page = new JsonArray();
        for (int i = Math.max(start, 0); i <= end && i < released.size(); i++) {
            JsonObject week = released.get(i);
            if (text(week, "bgUrl").startsWith("/")) {
                week.addProperty("bgUrl", base + text(week, "bgUrl"));
            }
            page.add(week);
        }
        JsonObject answer = result(OK);
        answer.add("dataList", page);
        return answer;
    }

    private synchronized JsonObject getGift(JsonObject req) {
        String id = text(req, "giftId");
        Integer coins = gifts.get(id);
        if (coins == null) {
            return gift(GIFT_UNKNOWN, "gift code not found", 0);
        }
        if (usedGifts.containsKey(id)) {
            return gift(GIFT_USED, "gift code already used", 0);
        }
        usedGifts.put(id, text(req, "userId") + " " + text(req, "useTime"));
        return gift(GIFT_OK, "success", coins);
    }

    private synchronized JsonObject addGift(JsonObject req) {
        String id = text(req, "giftId");
        if (id.isEmpty() || !req.has("coinNum")) {
            JsonObject answer = result(400);
            answer.addProperty("messagetext", "giftId and coinNum required");
            return answer;
        }
        if (gifts.containsKey(id)) {
            return gift(GIFT_EXISTS, "gift code already exists", 0);
        }
        int coins = req.get("coinNum").getAsInt();
        gifts.put(id, coins);
        return gift(GIFT_OK, "gift code added", coins);
    }

    private JsonObject addComplete(JsonObject req) {
        if (!req.has("datalist") || !req.get("datalist").isJsonArray()) {
            JsonObject answer = result(400);
            answer.addProperty("result", "datalist required");
            return answer;
        }
        int n = 0;
        synchronized (completions) {
            for (JsonElement e : req.getAsJsonArray("datalist")) {
                completions.add(e.getAsJsonObject());
                n++;
            }
        }
        JsonObject answer = result(OK);
        answer.addProperty("result", n + " accepted");
        return answer;
    }

    private JsonObject accept(List<JsonObject> store, JsonObject req) {
        synchronized (store) {
            store.add(req);
        }
        JsonObject answer = result(OK);
        answer.addProperty("result", "accepted");
        return answer;
    }

    /** The stored records whose appId is the one asked for. */
    private JsonObject list(List<JsonObject> store, JsonObject req) {
        String appId = text(req, "appId");
        JsonArray found = new JsonArray();
        synchronized (store) {
            for (JsonObject o : store) {
                if (appId.equals(text(o, "appId"))) {
                    found.add(o);
                }
            }
        }
        JsonObject answer = result(OK);
        answer.add("dataList", found);
        return answer;
    }

    private static JsonObject gift(int messageId, String text, int coins) {
        JsonObject answer = result(OK);
        answer.addProperty("messageid", messageId);
        answer.addProperty("messagetext", text);
        answer.addProperty("coinNum", coins);
        return answer;
    }

    private static JsonObject result(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        return o;
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private void background(HttpExchange ex, String name) throws IOException {
        File file = new File(dataDir, BACKGROUNDS.substring(1) + name);
        if (name.contains("/") || !file.isFile()) {
            send(ex, 404, "text/plain", "no such picture: " + name);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(OK, file.length());
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    private String readData(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
