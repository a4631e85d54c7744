/*
 * Stand-in for the app's backend (the *.example hosts): one small server that answers the
 * endpoints the app calls, computed from each request and from what it keeps in memory while it
 * runs (visitors and users, SMS codes, profiles, orders, uploads, local push messages). Pay answers are always unpaid
 * and member info never shows VIP. Third-party sign-ins (WeChat, Huawei, Honor, Xiaomi, one-tap,
 * Douyin) are not available here, so their requests are refused.
 *
 * It listens on 127.0.0.1 port 80 (HTTP) and 443 (HTTPS). The JVM reaches it through
 * -Djdk.net.hosts.file=stubs/backend/hosts, and trusts its certificate through
 * -Djavax.net.ssl.trustStore=target/backend/trust.jks (password changeit), which
 * "BackendServer keystore" creates.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {

    public static final String PASSWORD = "changeit";
    static final File DIR = new File("target/backend");
    static final File KEYSTORE = new File(DIR, "server.jks");
    static final File TRUSTSTORE = new File(DIR, "trust.jks");
    static final File FILES = new File(DIR, "files");
    /** The app version this backend offers; older versions are told to update. */
    static final String LATEST_VERSION = "9.0.0";

    private static HttpServer http;
    private static HttpsServer https;

    // ------------------------------------------------------------------ state kept while running

    static class User {
        long uid;
        boolean tourist = true;
        String device = "";
        String phone = "";
        String password = "";
        String babyname = "", pinyin = "", namemp3 = "", birthday = "";
        int babygender = -1, colorid = 0;
        // "0" stands for the app's default times; spans are in seconds (30 and 120 minutes).
        String weekup = "0", sleeptime = "0", headimg = "";
        int restspan = 30 * 60, resttime = 0, screentime = 120 * 60;
        long modtime, addtime;
        int coins = 0;
        boolean deleted = false;
        List<String> messages = new ArrayList<>();
    }

    static class Order {
        String bid, kind, bdata, goods;
        long uid;
        boolean paid = false;
    }

    static class SmsCode {
        String code;
        long issued;
        int wrongTries;
    }

    static final Map<Long, User> users = new ConcurrentHashMap<>();
    static final Map<String, Long> tokens = new ConcurrentHashMap<>();
    static final Map<String, SmsCode> smsCodes = new ConcurrentHashMap<>();
    static final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** The spirit beads of a bag, and the cycle each user ("uid type_id") has reached in it. */
    static final int BEADS = 3;
    static final Map<String, Integer> beadCycles = new ConcurrentHashMap<>();
    /** The stat and log requests and WeChat sign-in codes received (path and fields), in order; read under the class lock. */
    public static final List<String> statLog = new ArrayList<>();
    static final AtomicLong nextUid = new AtomicLong(10000001);
    static final AtomicLong nextBid = new AtomicLong(System.currentTimeMillis() / 1000 * 100);
    static final SecureRandom random = new SecureRandom();

    /** The SMS code last sent to the phone (the phone's inbox), or null. */
    public static String smsCode(String phone) {
        SmsCode c = smsCodes.get(phone);
        return c == null ? null : c.code;
    }

    /** The local push messages the operator has set up, latest last (/lpush/getNotifyMsg.php). */
    static final List<Map<String, Object>> notifyMsgs = new ArrayList<>();

    /**
     * Sets up a local push message: the window in which it may pop is in epoch seconds as the
     * device counts them; tagInfo is what the app opens when it is tapped. Returns its msg_id.
     */
    public static int holdNotifyMsg(String title, String content, long startTime, long endTime, String tagInfo) {
        synchronized (notifyMsgs) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("msg_id", notifyMsgs.size() + 1);
            m.put("title", title);
            m.put("content", content);
            m.put("start_time", startTime);
            m.put("end_time", endTime);
            m.put("tag_info", tagInfo);
            notifyMsgs.add(m);
            return notifyMsgs.size();
        }
    }

    /** The user's messages of the parents' centre; each counts as unread (get_unread_msgnum.php). */
    public static void holdMessage(long uid, String text) {
        User u = users.get(uid);
        if (u != null) {
            u.messages.add(text);
        }
    }

    /** The popup strategy the parents' centre shows (get_popupinfo.php, as strategy0). */
    static final Map<String, Object> popupInfo = new ConcurrentHashMap<>();

    /**
     * Sets up the popup: its open type (PopupWinConst.OPENTYPE_*), the page it opens and its
     * picture, which is served under /files/ for the app to fetch.
     */
    public static void holdPopup(int opentype, String addr, byte[] picture) throws IOException {
        FILES.mkdirs();
        String name = "popup_" + System.nanoTime() + ".png";
        Files.write(new File(FILES, name).toPath(), picture);
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("id", popupInfo.size() + 1);
        s.put("opentype", opentype);
        s.put("attime", System.currentTimeMillis() / 1000);
        s.put("picture", "http://upload.vendor.example/files/" + name);
        s.put("addr", addr);
        popupInfo.put("strategy0", s);
    }

    // ------------------------------------------------------------------ start

    public static void main(String[] args) throws Exception {
        if (args.length > 0 && "keystore".equals(args[0])) {
            ensureKeystore();
            return;
        }
        start();
        System.out.println("BackendServer listening on 127.0.0.1:80 and :443");
        Thread.currentThread().join();
    }

    /**
     * Starts both servers once; later calls return at once. Returns when they listen. They are
     * started from a daemon thread, so their threads are daemons too and don't hold the JVM.
     */
    public static synchronized void start() throws Exception {
        if (http != null) {
            return;
        }
        Exception[] failure = new Exception[1];
        Thread starter = new Thread(() -> {
            try {
                listen();
            } catch (Exception e) {
                failure[0] = e;
            }
        }, "backend-start");
        starter.setDaemon(true);
        starter.start();
        starter.join();
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    private static void listen() throws Exception {
        ensureKeystore();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[]{h, s}) {
            server.createContext("/", new Handler());
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        http = h;
        https = s;
    }

    /**
     * Creates the server key (self-signed, SAN = every name of the hosts file) and a truststore
     * holding the JDK's CAs plus that certificate, when they are missing.
     */
    public static void ensureKeystore() throws Exception {
        if (KEYSTORE.exists() && TRUSTSTORE.exists()) {
            return;
        }
        DIR.mkdirs();
        StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
        for (String line : Files.readAllLines(Paths.get(System.getProperty("jdk.net.hosts.file", "stubs/backend/hosts")))) {
            String[] parts = line.replaceAll("#.*", "").trim().split("\\s+");
            for (int i = 1; i < parts.length; i++) {
                san.append(",dns:").append(parts[i]);
            }
        }
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        File cert = new File(DIR, "server.cer");
        KEYSTORE.delete();
        TRUSTSTORE.delete();
        run(keytool, "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=backend.example", "-ext", san.toString(), "-storetype", "JKS",
                "-keystore", KEYSTORE.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD);
        run(keytool, "-exportcert", "-rfc", "-alias", "backend", "-keystore", KEYSTORE.getPath(), "-storepass", PASSWORD,
                "-file", cert.getPath());
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        File cacerts = new File(System.getProperty("java.home"), "lib/security/cacerts");
        try (InputStream in = new FileInputStream(cacerts)) {
            trust.load(in, PASSWORD.toCharArray());
        }
        try (InputStream in = new FileInputStream(cert)) {
            trust.setCertificateEntry("backend",
                    java.security.cert.CertificateFactory.getInstance("X.509").generateCertificate(in));
        }
        File tmp = new File(DIR, "trust.jks.tmp");
        try (OutputStream out = new java.io.FileOutputStream(tmp)) {
            trust.store(out, PASSWORD.toCharArray());
        }
        tmp.renameTo(TRUSTSTORE);
    }

    private static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed: " + out);
        }
    }

    // ------------------------------------------------------------------ requests

    /** One request: its path, its form or query fields, its uploaded files and the user it names. */
    static class Req {
        String path, method, host;
        Map<String, String> p = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        User user;

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v;
        }

        int getInt(String key) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    static class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            byte[] body;
            String type = "application/json; charset=utf-8";
            int status = 200;
            try {
                Req r = read(ex);
                Object answer = route(r);
                if (answer instanceof byte[]) {
                    body = (byte[]) answer;
                    type = "application/octet-stream";
                } else if (answer == null) {
                    status = 404;
                    body = "not found".getBytes(StandardCharsets.UTF_8);
                    type = "text/plain";
                } else if (answer instanceof String) {
                    body = ((String) answer).getBytes(StandardCharsets.UTF_8);
                    type = ((String) answer).startsWith("<") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
                } else {
                    body = json(answer).getBytes(StandardCharsets.UTF_8);
                }
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        r.host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        parseForm(ex.getRequestURI().getRawQuery(), r.p);
        byte[] data = ex.getRequestBody().readAllBytes();
        String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if ("gzip".equals(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            data = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(data)).readAllBytes();
        }
        if (ctype.startsWith("multipart/form-data")) {
            parseMultipart(data, ctype.substring(ctype.indexOf("boundary=") + 9).trim(), r);
        } else if (ctype.startsWith("application/json")) {
            r.p.put("json", new String(data, StandardCharsets.UTF_8));
        } else {
            parseForm(new String(data, StandardCharsets.UTF_8), r.p);
        }
        r.user = identify(r);
        return r;
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    /** Splits a multipart body into fields and files (by the part's filename). */
    static void parseMultipart(byte[] data, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(data, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            int next = indexOf(data, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
                int end = next;
                while (end > headEnd + 4 && (data[end - 1] == '\n' || data[end - 1] == '\r')) {
                    end--;
                }
                byte[] content = java.util.Arrays.copyOfRange(data, headEnd + 4, Math.max(headEnd + 4, end));
                String name = attr(head, "name");
                String filename = attr(head, "filename");
                if (filename != null) {
                    r.files.put(new File(filename).getName(), content);
                } else if (name != null) {
                    r.p.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"?([^\"\\r\\n;]*)").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = from; i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The user a request names: by uid, else by its token, else none. */
    static User identify(Req r) {
        String json = r.p.get("json");
        if (json != null) {
            // The JSON requests carry the fields in their "h" object.
            for (String key : new String[]{"uid", "authToken", "udid", "deviceid"}) {
                String v = jsonField(r, key);
                if (v != null && !r.p.containsKey(key)) {
                    r.p.put(key, v);
                }
            }
        }
        long uid = 0;
        try {
            uid = Long.parseLong(r.get("uid").trim());
        } catch (NumberFormatException ignored) {
        }
        User u = users.get(uid);
        if (u == null && tokens.containsKey(r.get("authToken"))) {
            u = users.get(tokens.get(r.get("authToken")));
        }
        return u == null || u.deleted ? null : u;
    }

    /** A field of the request's JSON body, by name in whichever object it is; null when it has none. */
    static String jsonField(Req r, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + key + "\"\\s*:\\s*\"?([^\",}]*)").matcher(r.get("json"));
        return m.find() ? m.group(1) : null;
    }

    // ------------------------------------------------------------------ answers

    static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("rc", 0);
        m.put("msg", "");
        m.put("svrtime", System.currentTimeMillis() / 1000);
        return m;
    }

    static Map<String, Object> fail(int rc, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("rc", rc);
        m.put("msg", msg);
        m.put("svrtime", System.currentTimeMillis() / 1000);
        return m;
    }

    /** An answer carrying the user's info and a fresh token for it. */
    static Map<String, Object> withUser(User u) {
        Map<String, Object> m = ok();
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(u.uid);
        tokens.put(token, u.uid);
        m.put("authToken", token);
        m.put("uinfo", uinfo(u));
        return m;
    }

    /** The user as UserInfoParser reads it. */
    static Map<String, Object> uinfo(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.uid);
        m.put("modtime", u.modtime);
        m.put("addtime", u.addtime);
        m.put("phone", u.phone);
        m.put("unionid", "");
        m.put("uuid", "");
        m.put("tourist", u.tourist ? 1 : 0);
        m.put("usertype", u.tourist ? 0 : 1);
        m.put("havepwd", u.password.isEmpty() ? 0 : 1);
        m.put("colorid", u.colorid);
        if (!u.headimg.isEmpty()) {
            m.put("headimg", u.headimg);
        }
        m.put("babyname", u.babyname);
        m.put("pinyin", u.pinyin);
        m.put("namemp3", u.namemp3);
        m.put("babygender", u.babygender);
        m.put("birthday", u.birthday);
        m.put("weekup", u.weekup);
        m.put("sleeptime", u.sleeptime);
        m.put("restspan", u.restspan);
        m.put("resttime", u.resttime);
        m.put("screentime", u.screentime);
        m.put("playtime", 0);
        return m;
    }

    static User newUser(boolean tourist, String device) {
        User u = new User();
        u.uid = nextUid.getAndIncrement();
        u.tourist = tourist;
        u.device = device;
        u.addtime = u.modtime = System.currentTimeMillis() / 1000;
        users.put(u.uid, u);
        return u;
    }

    static User userByPhone(String phone) {
        for (User u : users.values()) {
            if (!u.deleted && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    /** Checks the SMS code sent to the phone: null when right, else the refusal. */
    static Map<String, Object> checkCode(String phone, String code) {
        SmsCode c = smsCodes.get(phone);
        if (c == null) {
            return fail(1282, "验证码错误");
        }
        if (c.wrongTries >= 5) {
            return fail(1315, "验证码错误次数过多，请30分钟后再试");
        }
        if (System.currentTimeMillis() - c.issued > 10 * 60 * 1000L) {
            return fail(1283, "验证码过期");
        }
        if (!c.code.equals(code.trim())) {
            c.wrongTries++;
            return fail(1282, "验证码错误");
        }
        smsCodes.remove(phone);
        return null;
    }

    static boolean validPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    static String device(Req r) {
        return r.get("udid") + "|" + r.get("deviceid");
    }

    static String md5(String s) throws Exception {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    static synchronized void log(Req r) {
        statLog.add(r.path + " " + r.p);
    }

    static Object route(Req r) throws Exception {
        String path = r.path;
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/phonexbl/member/") || path.startsWith("/phone/member/")) {
            Object a = member(r, name);
            if (a != null) {
                return a;
            }
        }
        if (path.startsWith("/pay/")) {
            return pay(r, path.substring(5));
        }
        if (path.startsWith("/coins/") && path.endsWith(".app")) {
            return coins(r, name);
        }
        if (path.startsWith("/app/weixin/login/") && name.endsWith(".app")) {
            // WeChat sign-in codes can't be checked here: WeChat is not available. The code is logged.
            log(r);
            return fail(1302, "微信登录暂不可用");
        }
        if (path.startsWith("/phoneapi/")) {
            return phoneapi(r, name);
        }
        if (path.startsWith("/app/agreement/")) {
            return agreement(r, name);
        }
        switch (path) {
            case "/app/clicklog.app":
            case "/app/oncesubscribe/weixin.app":
            case "/lpush/openMsg.php":
            case "/openscreen/updateadpcm":
                log(r);
                return ok();
            case "/lpush/getNotifyMsg.php":
                // The latest message set up; "null" while none is held.
                synchronized (notifyMsgs) {
                    return notifyMsgs.isEmpty() ? "null" : notifyMsgs.get(notifyMsgs.size() - 1);
                }
            case "/phonexbl/getLatestVersion.php":
            case "/phone/getLatestVersion.php":
                return latestVersion(r);
            case "/openscreen/queryadinfo": {
                // The own splash ad: today's next show (the request's count + 1) is its material, a plain
                // image of 3 seconds with no report addresses.
                int material = parseInt(String.valueOf(jsonField(r, "startDaiylyTimes"))) + 1;
                Map<String, Object> m = ok();
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("materialId", material);
                info.put("resourceType", 1);
                info.put("resourceUrl", "http://upload.vendor.example/files/ad_" + material + ".png");
                info.put("showTime", 3);
                info.put("clickUrlArray", new ArrayList<>());
                info.put("endUrlArray", new ArrayList<>());
                info.put("showUrlArray", new ArrayList<>());
                m.put("info", info);
                return m;
            }
            case "/openscreen/queryaddownlist": {
                Map<String, Object> m = ok();
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("downloadList", new ArrayList<>());
                m.put("info", info);
                return m;
            }
            case "/smspay/server_app.php":
            case "/wap_alipay/alipayapi.php":
            case "/alipay/notify_url.php":
            case "/wechat_pay/index.php":
            case "/wechat_pay/":
            case "/plugin_unionpay/examples/purchase.php": {
                Map<String, Object> m = fail(1401, "支付不可用");
                m.put("res", "ERR");
                return m;
            }
            case "/user/uploadfile.json":
            case "/upload_audio_file.php":
            case "/upload_log_file.php":
            case "/upload.php":
                if ("POST".equals(r.method)) {
                    Map<String, Object> m = ok();
                    List<Object> urls = store(r);
                    m.put("files", urls);
                    // The upload callers read the stored file's address as "url".
                    m.put("url", urls.isEmpty() ? "" : urls.get(0));
                    return m;
                }
                break;
            default:
                break;
        }
        if (path.equals("/files/" + apkName())) {
            return apk();
        }
        if (path.matches("/files/(bead|ad)_\\d+\\.png")) {
            return beadPicture(parseInt(name));
        }
        if (path.startsWith("/files/") || path.startsWith("/gsmp3/bnamemp3/")) {
            File f = new File(FILES, name);
            return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
        }
        return page(r);
    }

    /** Stores the uploaded files and gives back their urls. */
    static List<Object> store(Req r) throws IOException {
        FILES.mkdirs();
        List<Object> urls = new ArrayList<>();
        for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
            String stored = (r.user == null ? "0" : String.valueOf(r.user.uid)) + "_" + System.nanoTime() + "_" + f.getKey();
            Files.write(new File(FILES, stored).toPath(), f.getValue());
            urls.add("http://upload.vendor.example/files/" + stored);
        }
        return urls;
    }

    // ------------------------------------------------------------------ account and member

    static Object member(Req r, String name) throws Exception {
        User u = r.user;
        switch (name) {
            case "visit_login.php": {
                String device = device(r);
                for (User v : users.values()) {
                    if (v.tourist && !v.deleted && v.device.equals(device)) {
                        return withUser(v);
                    }
                }
                return withUser(newUser(true, device));
            }
            case "get_logincode.php": {
                String phone = r.get("phone");
                if (!validPhone(phone)) {
                    return fail(1281, "手机号码格式错误");
                }
                if ("delete".equals(r.get("type")) && userByPhone(phone) == null) {
                    return fail(1297, "没有该用户");
                }
                SmsCode c = new SmsCode();
                // The code screen (VerificationInputUI) takes four digits.
                c.code = String.format("%04d", random.nextInt(10000));
                c.issued = System.currentTimeMillis();
                smsCodes.put(phone, c);
                System.out.println("BackendServer SMS to " + phone + ": " + c.code);
                return ok();
            }
            case "code_login.php": {
                String phone = r.get("phone");
                Map<String, Object> refused = checkCode(phone, r.get("code"));
                if (refused != null) {
                    return refused;
                }
                User byPhone = userByPhone(phone);
                if (byPhone == null) {
                    // A visitor keeps its data when it signs in with a new phone.
                    byPhone = u != null && u.tourist ? u : newUser(false, device(r));
                    byPhone.tourist = false;
                    byPhone.phone = phone;
                }
                return withUser(byPhone);
            }
            case "login.php": {
                User byPhone = userByPhone(r.get("phone"));
                if (byPhone == null) {
                    return fail(1297, "没有该用户");
                }
                if (byPhone.password.isEmpty()) {
                    return fail(1287, "当前帐号没有设置过密码");
                }
                if (!byPhone.password.equals(md5(r.get("password")))) {
                    return fail(1288, "密码错误");
                }
                return withUser(byPhone);
            }
            case "setup_pwd.php":
                if (u == null || u.tourist || !u.phone.equals(r.get("phone"))) {
                    return fail(1297, "没有该用户");
                }
                if (r.get("password").length() < 6) {
                    return fail(1290, "密码至少6位");
                }
                u.password = md5(r.get("password"));
                return withUser(u);
            case "verify_code.php": {
                // Only a check: the code stays valid for the step it confirms (account_delete
                // sends it again).
                SmsCode held = smsCodes.get(r.get("phone"));
                Map<String, Object> refused = checkCode(r.get("phone"), r.get("code"));
                if (refused == null) {
                    smsCodes.put(r.get("phone"), held);
                }
                return refused != null ? refused : ok();
            }
            case "active_phone.php":
            case "change_bind_phone.php": {
                if (u == null) {
                    return fail(1297, "没有该用户");
                }
                String phone = r.get("phone");
                Map<String, Object> refused = checkCode(phone, r.get("code"));
                if (refused == null && name.equals("change_bind_phone.php") && !u.phone.isEmpty()) {
                    // A change also takes the code of the old phone (checked before by verify_code).
                    refused = checkCode(u.phone, r.get("oldcode"));
                }
                if (refused != null) {
                    return refused;
                }
                User other = userByPhone(phone);
                if (other != null && other != u) {
                    return fail(1289, "该手机号码已被其他帐号占用");
                }
                u.phone = phone;
                u.tourist = false;
                return withUser(u);
            }
            case "manufacturer_login.php":
            case "bind_uuid.php":
                return fail(1302, "厂商帐号登录暂不可用");
            case "local_direct_login.php":
                return fail(1303, "本机号码认证暂不可用");
            case "logout.php":
                if (u == null) {
                    return fail(1301, "退出登录失败");
                }
                tokens.values().removeIf(id -> id == u.uid);
                return ok();
            case "account_delete.php": {
                if (u == null) {
                    return fail(1297, "没有该用户");
                }
                if ("0".equals(r.get("type"))) {
                    if (!u.phone.equals(r.get("phone"))) {
                        return fail(1297, "手机号码与帐号不符");
                    }
                    Map<String, Object> refused = checkCode(r.get("phone"), r.get("code"));
                    if (refused != null) {
                        return refused;
                    }
                }
                u.deleted = true;
                tokens.values().removeIf(id -> id == u.uid);
                return ok();
            }
            case "cancel_delete.php": {
                User d = null;
                try {
                    d = users.get(Long.parseLong(r.get("userid")));
                } catch (NumberFormatException ignored) {
                }
                if (d == null || !d.deleted) {
                    return fail(1297, "没有待注销的帐号");
                }
                d.deleted = false;
                return ok();
            }
            case "get_logout_reason.php": {
                Map<String, Object> m = ok();
                List<Object> reasons = new ArrayList<>();
                reasons.add("不再使用");
                reasons.add("需要注册新帐号");
                reasons.add("担心隐私安全");
                reasons.add("其他原因");
                m.put("logout_reasons", reasons);
                return m;
            }
            case "get_userinfo.php":
                return u == null ? fail(1297, "没有该用户") : withUser(u);
            case "save_userinfo.php":
                if (u == null) {
                    return fail(1297, "没有该用户");
                }
                if (r.p.containsKey("babyname")) {
                    u.babyname = r.get("babyname");
                    u.pinyin = r.get("pinyin");
                    u.namemp3 = r.get("namemp3");
                    u.babygender = r.getInt("babygender");
                    u.birthday = r.get("birthday");
                }
                if (r.p.containsKey("weekup")) {
                    u.weekup = r.get("weekup");
                    u.sleeptime = r.get("sleeptime");
                    u.restspan = r.getInt("restspan");
                    u.resttime = r.getInt("resttime");
                    u.screentime = r.getInt("screentime");
                }
                long mod = 0;
                try {
                    mod = Long.parseLong(r.get("modtime").trim());
                } catch (NumberFormatException ignored) {
                }
                u.modtime = Math.max(u.modtime + 1, mod);
                return withUser(u);
            case "save_babyhead.php":
                if (u == null) {
                    return fail(1297, "没有该用户");
                }
                u.colorid = r.getInt("colorid");
                return ok();
            case "upload_babyhead.php": {
                if (u == null) {
                    return fail(1297, "没有该用户");
                }
                List<Object> urls = store(r);
                if (urls.isEmpty()) {
                    return fail(1793, "头像上传失败");
                }
                u.headimg = (String) urls.get(0);
                u.colorid = r.getInt("colorid");
                Map<String, Object> m = ok();
                Map<String, Object> list = new LinkedHashMap<>();
                list.put("msg", "SUCCESS");
                list.put("uinfo", uinfo(u));
                m.put("list", list);
                return m;
            }
            case "get_nicknames.php": {
                // The name as given, with the recording held for it, if any.
                Map<String, Object> m = ok();
                List<Object> list = new ArrayList<>();
                Map<String, Object> item = new LinkedHashMap<>();
                String mp3 = md5(r.get("babyname")) + ".mp3";
                item.put("pinyin", r.get("babyname"));
                item.put("namemp3", new File(FILES, mp3).isFile() ? mp3 : "");
                list.add(item);
                m.put("list", list);
                return m;
            }
            case "get_memberinfo.php": {
                // Nobody has bought anything here, so no member entry exists.
                Map<String, Object> m = ok();
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("member_goods", new ArrayList<>());
                info.put("member_info", new ArrayList<>());
                info.put("lvInfo", new ArrayList<>());
                info.put("benefitTags", new ArrayList<>());
                m.put("info", info);
                return m;
            }
            case "deliver_product.php":
                return fail(1601, "无法校验购买凭据");
            case "stat_paylog.php":
                log(r);
                return ok();
            case "vipbuyExt.php": {
                Order o = newOrder(r, "alipay");
                Map<String, Object> m = ok();
                m.put("res", "OK");
                m.put("bid", Long.parseLong(o.bid));
                m.put("buytype", r.getInt("buytype"));
                return m;
            }
            case "pay_alipay.php": {
                Order o = orders.get(r.get("bid"));
                Map<String, Object> m = fail(o == null ? 1404 : 1402, o == null ? "订单不存在" : "订单未支付");
                m.put("res", "ERR");
                return m;
            }
            case "vcodebuy.php": {
                // No codes are held or issued here: every code is a wrong one (GiftCodeVo.NO_CODE).
                Map<String, Object> m = fail(1403, "NO CODE");
                m.put("res", "ERR");
                m.put("uid", u == null ? 0 : u.uid);
                return m;
            }
            default:
                return null;
        }
    }

    static Order newOrder(Req r, String kind) {
        Order o = new Order();
        o.bid = String.valueOf(nextBid.incrementAndGet());
        o.kind = kind;
        o.uid = r.user == null ? 0 : r.user.uid;
        o.bdata = r.get("bdata");
        o.goods = r.p.containsKey("billid") ? r.get("billid") : r.get("goods_setid");
        orders.put(o.bid, o);
        return o;
    }

    /** /pay/{kind}/prepare.app opens an order; /pay/{kind}/status.app tells its state (unpaid). */
    static Object pay(Req r, String rest) throws Exception {
        String kind = rest.substring(0, rest.lastIndexOf('/'));
        String name = rest.substring(rest.lastIndexOf('/') + 1).replaceAll("\\..*", "");
        if (name.equals("status")) {
            Order o = orders.get(r.get("bid"));
            if (o == null) {
                return fail(1404, "订单不存在");
            }
            Map<String, Object> m = ok();
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("bid", o.bid);
            info.put("paid", o.paid ? 1 : 0);
            m.put("info", info);
            return m;
        }
        if (!name.equals("prepare") && !name.equals("qrprepare")) {
            return name.equals("notify") ? fail(1402, "订单未支付") : page(r);
        }
        if (r.user == null) {
            return fail(1297, "请先登录");
        }
        Order o = newOrder(r, kind);
        String nonce = Long.toHexString(random.nextLong());
        String title = "订单" + o.bid;
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("bid", o.bid);
        info.put("requestId", o.bid);
        info.put("trade_no", r.p.containsKey("billid") ? "T" + o.bid : "");
        if (name.equals("qrprepare")) {
            info.put("code_url", "weixin://wxpay/bizpayurl?pr=" + o.bid);
        } else if (kind.endsWith("weixin")) {
            long ts = System.currentTimeMillis() / 1000;
            info.put("partnerid", "backend");
            info.put("prepayid", "wx" + o.bid);
            info.put("noncestr", nonce);
            info.put("timestamp", String.valueOf(ts));
            info.put("package", "Sign=WXPay");
            info.put("sign", md5("partnerid=backend&prepayid=wx" + o.bid + "&noncestr=" + nonce + "&timestamp=" + ts));
        } else if (kind.equals("alipay")) {
            info.put("price", 0);
            info.put("notify", "https://" + r.host + "/pay/alipay/notify.app");
            info.put("order_string", "out_trade_no=" + o.bid + "&subject=" + title + "&nonce=" + nonce);
        } else {
            info.put("merchantId", "backend");
            info.put("amount", kind.equals("huawei") ? "0.00" : 0);
            info.put("productName", title);
            info.put("productDesc", o.bdata.isEmpty() ? o.goods : o.bdata);
            info.put("productCode", o.goods);
            info.put("extReserved", nonce);
        }
        Map<String, Object> m = ok();
        m.put("info", info);
        return m;
    }

    static Object coins(Req r, String name) {
        if (r.user == null) {
            return fail(1297, "请先登录");
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("coins", r.user.coins);
        if (name.equals("school.app")) {
            // Nothing unlocks for free: the bag costs more coins than a user can have here.
            Map<String, Object> m = fail(1501, "龙币余额不足");
            m.put("info", info);
            return m;
        }
        Map<String, Object> m = ok();
        m.put("info", info);
        return m;
    }

    // ------------------------------------------------------------------ content, messages, update

    static Object phoneapi(Req r, String name) throws Exception {
        User u = r.user;
        Map<String, Object> m = ok();
        Map<String, Object> info = new LinkedHashMap<>();
        m.put("info", info);
        switch (name) {
            case "getSyncUserInfo.php": {
                // Takes over the account shown by the other device's code.
                User other = null;
                try {
                    other = users.get(Long.parseLong(r.get("relateuid")));
                } catch (NumberFormatException ignored) {
                }
                if (other == null || other.deleted) {
                    return fail(1297, "没有找到被扫设备的帐号");
                }
                return withUser(other);
            }
            case "get_unread_msgnum.php":
                info.put("msgnum", u == null ? 0 : u.messages.size());
                return m;
            case "get_parentinfo.php":
                info.put("msgnum", u == null ? 0 : u.messages.size());
                info.put("coins", u == null ? 0 : u.coins);
                return m;
            case "get_popupinfo.php":
                info.putAll(popupInfo);
                return m;
            case "get_msginfo.php":
            case "get_startshow.php":
                // Nothing of this is held: no message info or start picture.
                return m;
            case "get_coupon_jumpurl.php": {
                String url = r.get("jumpurl");
                if (url.isEmpty()) {
                    return fail(1297, "没有该优惠券");
                }
                info.put("url", url + (url.contains("?") ? "&" : "?") + "couponid=" + r.get("couponid")
                        + "&uid=" + (u == null ? 0 : u.uid));
                return m;
            }
            case "get_umfloatad.php":
                info.put("alterSpan", 3);
                info.put("dayShowNum", 3);
                info.put("interval", 30);
                info.put("id", 1);
                info.put("bagList", new ArrayList<>());
                return m;
            case "query_bead_cycle.php": {
                // Each ask for a bag gives the bead of its next cycle (1 .. BEADS, then BEADS + 1,
                // which closes the round, then 1 again); from the second on, the bead of the cycle
                // before counts as earned (rewardBeadId).
                String bag = r.getInt("bagType") + "_" + r.get("bagId");
                int cycle = beadCycles.merge((u == null ? 0 : u.uid) + " " + bag, 1, (a, b) -> a % (BEADS + 1) + 1);
                Map<String, Object> bead = new LinkedHashMap<>();
                bead.put("beadId", cycle);
                bead.put("rewardBeadId", cycle - 1);
                bead.put("cycle", cycle);
                bead.put("total", BEADS);
                bead.put("duration", 30);
                bead.put("tm", System.currentTimeMillis());
                bead.put("icon", "http://upload.vendor.example/files/bead_" + cycle + ".png");
                bead.put("bagType", r.getInt("bagType"));
                bead.put("bagId", r.get("bagId"));
                List<Object> list = new ArrayList<>();
                list.add(bead);
                m.put("list", list);
                return m;
            }
            case "get_statistics.php":
            case "get_erji_list.php":
                // The user's bought bags: none, since nothing is ever paid here.
                info.put("baseurl", "http://cdn-data.example/");
                info.put("uclist", new ArrayList<>());
                info.put("ztoper", "");
                info.put("svrtime", System.currentTimeMillis() / 1000);
                info.put("sync_switch", 1);
                return m;
            case "get_douyin_token.php":
                return fail(1302, "抖音授权暂不可用");
            case "stat_startlog.php":
            case "upload_pushlog.php":
            case "upload_soundrecoglog.php":
                log(r);
                return ok();
            case "version.php":
                return updateList(r);
            case "load.php":
                return contentZip(r.getInt("type"), r.get("bagid"));
            default:
                return page(r);
        }
    }

    /**
     * A content bag's zip, built for the request: the bag's folder as the app lays bags out under
     * its data folder (by type: 1 -> 43, 2 -> 45 or 55, 4 -> 56, 5 -> 57, 6 -> theme/list, 9 -> 59,
     * 11 -> toybox, 13 -> xialingying, 17 -> funnyErJi), holding the H5 page of the bag's scene,
     * its data (12 KB drawn from the bag's type and id, which keeps the zip above the 10 KB under
     * which the app calls a download broken) and the pubtime.cfg and checkfile.cfg (file count)
     * that the app checks. Unknown types: none.
     */
    static byte[] contentZip(int type, String bagid) throws IOException {
        int num = bagid.matches("\\d{1,9}") ? Integer.parseInt(bagid) : -1;
        String folder = type == 1 ? "43" : type == 2 ? (num > 100 || num == -1 ? "55" : "45") : type == 4 ? "56"
                : type == 5 ? "57" : type == 6 ? "theme/list" : type == 9 ? "59" : type == 11 ? "toybox"
                : type == 13 ? "xialingying" : type == 17 ? "funnyErJi" : null;
        if (folder == null || !bagid.matches("[\\w-]+")) {
            return null;
        }
        byte[] data = new byte[12 * 1024];
        new java.util.Random((type + "_" + bagid).hashCode()).nextBytes(data);
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("task/scene/scene_cc/index.html", ("<html><body>bag " + type + "_" + bagid + "</body></html>").getBytes(StandardCharsets.UTF_8));
        files.put("task/scene/scene_cc/data.bin", data);
        files.put("pubtime.cfg", ("pubtime:" + System.currentTimeMillis() / 1000).getBytes(StandardCharsets.UTF_8));
        files.put("checkfile.cfg", ("filenum:" + (files.size() + 1)).getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> f : files.entrySet()) {
                zip.putNextEntry(new java.util.zip.ZipEntry(folder + "/" + bagid + "/" + f.getKey()));
                zip.write(f.getValue());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** A bead's icon or an own ad's image: a plain square, its colour from the bead's (material's) number. */
    static byte[] beadPicture(int bead) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, java.awt.Color.HSBtoRGB(bead / 5f, 0.6f, 0.9f));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static String apkName() {
        return "app-" + LATEST_VERSION + ".apk";
    }

    /** The update the version check offers: a small zip naming its version, the same bytes each time (its MD5 is offered). */
    static byte[] apk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry("version.txt");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(LATEST_VERSION.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** -1, 0 or 1 as version a is older, the same or newer than b ("1.2.10" > "1.2.9"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseInt(x[i]) : 0, q = i < y.length ? parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    static int parseInt(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The NetPost version check: haveversion 1 and vinfo when the sent version is older. */
    static Object latestVersion(Req r) {
        Map<String, Object> m = ok();
        boolean older = compareVersions(r.get("version"), LATEST_VERSION) < 0;
        m.put("haveversion", older ? "1" : "0");
        if (older) {
            Map<String, Object> vinfo = new LinkedHashMap<>();
            vinfo.put("version", LATEST_VERSION);
            vinfo.put("flag", "0");
            vinfo.put("link", "http://www.vendor.example/files/" + apkName());
            vinfo.put("desc", "新版本 " + LATEST_VERSION + "（当前 " + r.get("version") + "）");
            m.put("vinfo", vinfo);
        }
        return m;
    }

    /** The update list that UpdateService reads: one entry when the sent version is older. */
    static Object updateList(Req r) throws Exception {
        Map<String, Object> m = ok();
        m.put("tm", System.currentTimeMillis() / 1000);
        List<Object> list = new ArrayList<>();
        if (compareVersions(r.get("version"), LATEST_VERSION) < 0) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", LATEST_VERSION);
            item.put("version", LATEST_VERSION);
            item.put("fromType", r.getInt("fromType"));
            item.put("subgroupId", 0);
            item.put("platform", 1);
            item.put("status", 1);
            item.put("title", "发现新版本 " + LATEST_VERSION);
            item.put("desc", "当前版本 " + r.get("version") + "，可更新到 " + LATEST_VERSION);
            item.put("downloadUrl", "http://www.vendor.example/files/" + apkName());
            item.put("fileMD5", md5(apk()));
            item.put("bgImageUrl", "");
            // The update dialog's one button shows leftTxt and starts the download.
            item.put("leftTxt", "立即更新");
            item.put("rightTxt", "以后再说");
            item.put("redTxt", "");
            list.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("data", list);
        m.put("data", data);
        return m;
    }

    /** The pages the web screens load: the page named by its path, for the user and order it names. */
    static Object page(Req r) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>");
        sb.append(esc(r.host + r.path)).append("</title></head><body><h3>").append(esc(r.host + r.path)).append("</h3>");
        if (r.user != null) {
            sb.append("<p>用户 ").append(r.user.uid).append(r.user.tourist ? "（游客）" : "（" + esc(r.user.phone) + "）")
                    .append("，龙币 ").append(r.user.coins).append("</p>");
        }
        Order o = orders.get(r.get("bid"));
        if (o != null) {
            sb.append("<p>订单 ").append(o.bid).append("：").append(o.paid ? "已支付" : "未支付").append("</p>");
        }
        if (r.path.startsWith("/vip/") || r.path.contains("/school")) {
            // The offer of the page; the app catches these links and asks for an order.
            String bdata = r.path.replaceAll("\\W+", "_");
            sb.append("<p><a href=\"/pay/buy?urltag=vip&xbl_pay_bdata=").append(bdata).append("&title=VIP\">微信支付</a> ")
                    .append("<a href=\"/pay/buy?urltag=vip&xbl_huawei_bdata=").append(bdata).append("&title=VIP\">华为支付</a></p>");
        }
        if (r.path.endsWith("/qrshow.view")) {
            sb.append("<p>请使用微信扫码登录（微信登录暂不可用）</p>");
        }
        for (Map.Entry<String, String> e : r.p.entrySet()) {
            if (!e.getKey().equals("authToken")) {
                sb.append("<div>").append(esc(e.getKey())).append(" = ").append(esc(e.getValue())).append("</div>");
            }
        }
        return sb.append("</body></html>").toString();
    }

    /** The agreement pages (Utils.getPrivacyXieyi and the others): their title and a line of text. */
    static Object agreement(Req r, String name) {
        String title = name.equals("privacy") ? "隐私政策" : name.equals("user") ? "用户协议"
                : name.equals("member") ? "会员服务协议" : name.equals("management") ? "隐私管理" : null;
        if (title == null) {
            return null;
        }
        // The management page is posted the user and device whose data it manages.
        String line = name.equals("management") ? "用户 " + r.get("uid") + "（设备 " + r.get("udid") + "，skid " + r.get("skid")
                + "）的个人信息与授权" : "本" + title + "说明本应用如何提供服务、使用和保护您的信息。";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + esc(line) + "</p></body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ------------------------------------------------------------------ JSON writing

    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    static void write(StringBuilder sb, Object o) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                write(sb, e.getKey());
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof List) {
            sb.append('[');
            for (int i = 0; i < ((List<Object>) o).size(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                write(sb, ((List<Object>) o).get(i));
            }
            sb.append(']');
        } else {
            sb.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
    }
}
