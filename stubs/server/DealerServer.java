/*
 * Backend stand-in (the real services can't be had here): the four JSON-over-HTTP services the app
 * calls (distributor :8089/web/distributorInterface, platform :8086/web/platformInterface, notice
 * :8058/web/notice, balance :8055/web/balanceCenter) and the order chat WebSocket (:8088/ws), all on
 * the loopback address of dealer.apiHost (127.0.0.1 by default). Answers are computed from a fresh
 * copy of the seed file (system property dealer.seed, default stubs/server/seed.json) and from what
 * the app sent.
 *
 * How to add a route file: write stubs/server/<Area>Routes.java, a public class in package server
 * with a no-argument constructor that implements DealerServer.Routes. In register(s) call
 *     s.on(DealerServer.D, "/area/endpoint", r -> DealerServer.ok(data));    // needs a signed-in token
 *     s.open(DealerServer.P, "/area/public", r -> ...);                        // answers without one
 * A path ending in "/" matches every path below it (Request.tail holds the rest). Handlers read
 * the request with r.str(key) / r.integer(key, d), the signed-in account with r.user / r.me(key),
 * keep data in s.store (tables of JSON objects named after what they hold) and answer with ok(..),
 * reply(code, message, data) or fail(message). Every class in package server whose name ends in
 * "Routes" is found and registered at start: nothing in this file needs to change.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DealerServer {

    /** Service bases: port + path prefix. */
    public static final String D = "8089/web/distributorInterface";
    public static final String P = "8086/web/platformInterface";
    public static final String N = "8058/web/notice";
    public static final String B = "8055/web/balanceCenter";
    static final int CHAT_PORT = 8088;
    /** A customer's phone as the app's forms accept it (StringUtils.isPhoneNumber): a mobile or a landline. */
    static final String CUSTOMER_PHONE = "1\\d{10}|(0\\d{2,3}-?)?\\d{7,8}|[48]00-?\\d{3}-?\\d{4}";
    /** The loopback address the app is pointed at (dealer.apiHost), so parallel runs can use 127.0.0.x each. */
    static final String HOST = System.getProperty("dealer.apiHost", "http://127.0.0.1").replace("http://", "");

    /** A route file: registers its handlers. */
    public interface Routes {
        void register(DealerServer s);
    }

    /** Answers one request: a JSON envelope (ok/reply/fail) or a File reply. */
    public interface Handler {
        Object handle(Request r) throws Exception;
    }

    /** Bytes served as they are (images, voice). */
    public static class FileReply {
        final byte[] bytes;
        final String type;

        public FileReply(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    public final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> openRoutes = new HashSet<>();
    private final Map<String, String> sessions = new HashMap<>();      // token -> account id
    private final Map<String, String> smsCodes = new HashMap<>();      // mobile -> last code sent
    private final Map<String, String> imageCodes = new HashMap<>();    // image key -> code
    private String lastImageCode;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();
    private ExecutorService pool;
    private ChatSocket chat;
    private final boolean log = Boolean.getBoolean("dealer.serverLog");

    private DealerServer(Store store) {
        this.store = store;
    }

    /** Starts all services on HOST with a fresh copy of the seed; returns when they listen. */
    public static DealerServer start() {
        try {
            DealerServer s = new DealerServer(Store.load(System.getProperty("dealer.seed", "stubs/server/seed.json")));
            s.loadSeedFiles();
            s.registerFileRoutes();
            s.registerRouteFiles();
            s.listen();
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in failed to start: " + e, e);
        }
    }

    /** Stops everything at once and frees the ports. */
    public void stop() {
        for (HttpServer h : servers) {
            h.stop(0);
        }
        servers.clear();
        if (pool != null) {
            pool.shutdownNow();
        }
        if (chat != null) {
            chat.close();
            chat = null;
        }
    }

    public static void main(String[] args) throws Exception {
        DealerServer s = start();
        System.out.println("backend stand-in listening on " + HOST + " (8089, 8086, 8058, 8055, chat 8088)");
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    // ---- test hooks ----

    /** A session token for a seed account (by login name or mobile), as a login would give. */
    public synchronized String tokenFor(String loginName) {
        JsonObject a = account(loginName);
        if (a == null) {
            throw new IllegalArgumentException("no account " + loginName);
        }
        String id = Store.s(a, "id");
        for (Map.Entry<String, String> e : sessions.entrySet()) {
            if (e.getValue().equals(id)) {
                return e.getKey();
            }
        }
        return newSession(a);
    }

    /** The account's member JSON exactly as the login reply's data.obj (model.User). */
    public synchronized String memberJson(String loginName) {
        return GSON.toJson(member(account(loginName)));
    }

    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public synchronized String lastImageCode() {
        return lastImageCode;
    }

    // ---- registering routes ----

    public void on(String service, String path, Handler h) {
        routes.put(service + path, h);
    }

    public void open(String service, String path, Handler h) {
        on(service, path, h);
        openRoutes.add(service + path);
    }

    // ---- replies ----

    public static JsonObject reply(String code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("success", "1".equals(code) || "0".equals(code) ? "1" : "0");
        if (data != null) {
            o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        }
        return o;
    }

    /** Success with code "1". */
    public static JsonObject ok(Object data) {
        return reply("1", "success", data);
    }

    /** Success with code "0" (balance service account/accounting/withdrawals endpoints). */
    public static JsonObject ok0(Object data) {
        return reply("0", "success", data);
    }

    /** A refusal the screen shows (code "-1": neither a success code nor the "2" logout code). */
    public static JsonObject fail(String message) {
        return reply("-1", message, null);
    }

    /** {"dataList":[...]} as many list replies wrap their rows. */
    public static JsonObject dataList(Object rows) {
        JsonObject o = new JsonObject();
        o.add("dataList", GSON.toJsonTree(rows));
        return o;
    }

    // ---- accounts, sessions and codes (used by the route files) ----

    /** The account with this login name or mobile, or null. */
    public JsonObject account(String loginOrMobile) {
        if (loginOrMobile == null || loginOrMobile.isEmpty()) {
            return null;
        }
        JsonObject a = store.find("accounts", "loginname", loginOrMobile);
        return a != null ? a : store.find("accounts", "mobile", loginOrMobile);
    }

    /** model.User's fields of an account, in its field order. */
    public JsonObject member(JsonObject account) {
        return Store.pick(account, "accountkind", "channelname", "distributorchannelid", "distributorid",
                "distributorname", "groupid", "groupname", "id", "isordermanager", "mobile", "name",
                "regionStr", "regionid", "roleFlag");
    }

    /** Signs the account in: model.SignIn {token, mobile, obj}. */
    public JsonObject signIn(JsonObject account) {
        JsonObject o = new JsonObject();
        o.addProperty("token", newSession(account));
        o.addProperty("mobile", Store.s(account, "mobile"));
        o.add("obj", member(account));
        return o;
    }

    public void endSession(String token) {
        sessions.remove(token);
    }

    private String newSession(JsonObject account) {
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        sessions.put(token, Store.s(account, "id"));
        return token;
    }

    /** "Sends" a new SMS code to the mobile (kept until used or replaced). */
    public String sendSmsCode(String mobile) {
        String code = digits(6);
        smsCodes.put(mobile, code);
        if (log) {
            System.out.println("server: SMS code " + code + " to " + mobile);
        }
        return code;
    }

    /** True when the code is the last one sent to the mobile; a matching code is used up. */
    public boolean useSmsCode(String mobile, String code) {
        if (code == null || code.isEmpty() || !code.equals(smsCodes.get(mobile))) {
            return false;
        }
        smsCodes.remove(mobile);
        return true;
    }

    /** A new picture code; returns its key. */
    public String newImageCode(String code) {
        String key = store.newId();
        imageCodes.put(key, code);
        lastImageCode = code;
        return key;
    }

    public boolean checkImageCode(String key, String code) {
        String expected = imageCodes.get(key);
        return expected != null && expected.equalsIgnoreCase(code == null ? "" : code.trim());
    }

    public static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    // ---- files (uploads, seed images) ----

    /** Keeps the bytes; returns the new file id (served at /files/download/<id> and /files/voice/<id>). */
    public String saveFile(byte[] bytes, String name) {
        String id = store.newId();
        files.put(id, bytes);
        String n = name == null ? "" : name.toLowerCase();
        fileTypes.put(id, n.endsWith(".png") ? "image/png" : n.endsWith(".amr") ? "audio/amr"
                : n.endsWith(".mp3") ? "audio/mpeg" : n.endsWith(".aac") || n.endsWith(".m4a") ? "audio/mp4"
                : n.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg");
        return id;
    }

    public FileReply file(String id) {
        byte[] b = files.get(id);
        return b == null ? null : new FileReply(b, fileTypes.get(id));
    }

    /** Uploads (multipart part "file") and serving files back by id. */
    private void registerFileRoutes() {
        open(D, "/files/download/", r -> file(r.tail));
        open(D, "/files/voice/", r -> file(r.tail));
        // pictures: the registration form uploads before anyone has signed in
        open(D, "/files/ImgSave", this::savePicture);
        on(D, "/order/workerImgSave", this::savePicture);
        on(D, "/order/addVoice", r -> {
            if (r.file == null || r.file.length == 0) {
                return fail("No recording was received.");
            }
            JsonObject o = new JsonObject();
            o.addProperty("speechremarks", saveFile(r.file, r.fileName));
            return ok(o);
        });
    }

    /** model.ImgResponse {imgId, minImgId}: the picture and its thumbnail (the same bytes here). */
    private Object savePicture(Request r) {
        if (r.file == null || r.file.length == 0) {
            return fail("No picture was received.");
        }
        String id = saveFile(r.file, r.fileName);
        JsonObject o = new JsonObject();
        o.addProperty("imgId", id);
        o.addProperty("minImgId", id);
        return ok(o);
    }

    private void loadSeedFiles() {
        for (JsonObject f : store.table("files")) {
            String id = Store.s(f, "id");
            files.put(id, Base64.getDecoder().decode(Store.s(f, "base64")));
            fileTypes.put(id, Store.s(f, "type"));
        }
    }

    /** The app's own versionName from the manifest (the start and tests run in the project root). */
    public static String appVersion() {
        try {
            String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("versionName=\"([^\"]+)\"").matcher(manifest);
            if (m.find()) {
                return m.group(1);
            }
        } catch (IOException ignored) {
        }
        return "1.0.0";
    }

    // ---- plumbing ----

    private void registerRouteFiles() throws Exception {
        ClassLoader loader = DealerServer.class.getClassLoader();
        URL here = loader.getResource("server/DealerServer.class");
        List<String> names = new ArrayList<>();
        if ("file".equals(here.getProtocol())) {
            String[] list = new File(URLDecoder.decode(here.getPath(), "UTF-8")).getParentFile().list();
            Collections.addAll(names, list == null ? new String[0] : list);
        } else {
            String jar = here.getPath().substring("file:".length(), here.getPath().indexOf("!"));
            try (JarFile jf = new JarFile(URLDecoder.decode(jar, "UTF-8"))) {
                for (Enumeration<JarEntry> en = jf.entries(); en.hasMoreElements(); ) {
                    String n = en.nextElement().getName();
                    if (n.startsWith("server/")) {
                        names.add(n.substring(7));
                    }
                }
            }
        }
        Collections.sort(names);
        for (String n : names) {
            if (n.endsWith("Routes.class") && !n.contains("$")) {
                Class<?> c = Class.forName("server." + n.substring(0, n.length() - 6), true, loader);
                if (Routes.class.isAssignableFrom(c) && !c.isInterface()) {
                    ((Routes) c.getDeclaredConstructor().newInstance()).register(this);
                }
            }
        }
    }

    private void listen() throws Exception {
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "dealer-server");
            t.setDaemon(true);
            return t;
        });
        for (String service : new String[]{D, P, N, B}) {
            int port = Integer.parseInt(service.substring(0, 4));
            HttpServer h = HttpServer.create(new InetSocketAddress(HOST, port), 50);
            h.createContext("/", ex -> exchange(port, ex));
            h.setExecutor(pool);
            h.start();
            servers.add(h);
        }
        chat = new ChatSocket(this, new InetSocketAddress(HOST, CHAT_PORT));
        chat.open();
    }

    private void exchange(int port, HttpExchange ex) throws IOException {
        String key = port + ex.getRequestURI().getPath();
        Handler h = routes.get(key);
        String routeKey = key;
        if (h == null) {
            // a route ending in "/" answers every path below it
            for (String k : routes.keySet()) {
                if (k.endsWith("/") && key.startsWith(k) && (routeKey.equals(key) || k.length() > routeKey.length())) {
                    routeKey = k;
                }
            }
            h = routes.get(routeKey);
        }
        Object result;
        int status = 200;
        try {
            if (h == null) {
                status = 404;
                result = reply("404", "No such endpoint: " + ex.getRequestURI().getPath(), null);
            } else {
                String service = routeKey.substring(0, routeKey.indexOf('/', 5));
                Request r = new Request(ex, key.substring(service.length()));
                if (routeKey.endsWith("/")) {
                    r.tail = key.substring(routeKey.length());
                }
                synchronized (this) {
                    String id = r.token == null ? null : sessions.get(r.token);
                    r.user = id == null ? null : store.find("accounts", "id", id);
                    if (r.user == null && !openRoutes.contains(routeKey)) {
                        result = reply("2", "Your session has expired. Please log in again.", null);
                    } else {
                        result = h.handle(r);
                    }
                }
                if (result == null) {
                    status = 404;
                    result = reply("404", "Not found", null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            result = reply("500", "Server error: " + e, null);
        }
        byte[] bytes;
        String type;
        if (result instanceof FileReply) {
            bytes = ((FileReply) result).bytes;
            type = ((FileReply) result).type;
        } else {
            bytes = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        if (log) {
            System.out.println("server: " + ex.getRequestMethod() + " " + key + " -> " + status + " "
                    + (result instanceof JsonObject ? Store.s((JsonObject) result, "code") : type));
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
