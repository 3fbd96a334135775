// Stand-in for the app's server, which can't be had: a small HTTP server on loopback keeping its
// state in memory. Every app call is a POST to /ldf/app/service with one form field "data" holding
// JSON whose "source" picks the action (multipart when files come along); a reply is JSON with
// "status" ("100" is success), "message" and "data". Images are read from /ldf/img?imgPath=<path>,
// web pages from /ldf/<page>. What only staff would enter comes from the seed file stubs/seed.json.
// Run alone: java server.AppServer [port] (SMS codes are printed, as the phone network is not rebuilt).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AppServer implements HttpHandler {
    public interface Source {
        JSONObject serve(Call call) throws Exception;
    }

    /** A reply other than success: its status and message go back to the app. */
    public static class Refused extends Exception {
        final String status;

        public Refused(String status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request: its JSON, its session and the files that came with it. */
    public class Call {
        public final JSONObject data;
        public final Map<String, byte[]> files;
        final String session;

        Call(JSONObject data, Map<String, byte[]> files, String session) {
            this.data = data;
            this.files = files;
            this.session = session;
        }

        /** The logged-in user of this call's session. */
        public JSONObject user() throws Refused {
            String id = sessions.get(session);
            if (id == null) {
                throw new Refused("300", "请先登录");
            }
            return users.get(id);
        }
    }

    static final File HOME = new File(System.getProperty("tyfh.stubs", "stubs"));
    final HttpServer http;
    final Map<String, Source> sources = new HashMap<String, Source>();
    public final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
    final Map<String, String> sessions = new HashMap<String, String>();
    final Map<String, String> codes = new HashMap<String, String>();
    public final Map<String, byte[]> images = new HashMap<String, byte[]>();
    public final JSONObject seed;
    final SecureRandom random = new SecureRandom();
    int nextId = 1;

    AppServer(int port) throws Exception {
        File seedFile = new File(HOME, "seed.json");
        seed = new JSONObject(seedFile.isFile() ? new String(Files.readAllBytes(seedFile.toPath()), "UTF-8") : "{}");
        Accounts.register(this);
        Friends.register(this);
        Sport.register(this);
        Settings.register(this);
        Health.register(this);
        Care.register(this);
        Articles.register(this);
        Wallet.register(this);
        Store.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.start();
    }

    public static AppServer start(int port) throws Exception {
        return new AppServer(port);
    }

    public static void main(String[] args) throws Exception {
        AppServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("server stand-in at " + s.base() + " (run the app with -Dtyfh.server=" + s.base() + ")");
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    void on(String source, Source handler) {
        sources.put(source, handler);
    }

    /** The SMS code last "sent" to this phone. */
    public String smsCode(String phone) {
        return codes.get(phone);
    }

    String sendCode(String phone) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return code;
    }

    boolean codeMatches(String phone, String code) {
        return code != null && code.equals(codes.get(phone));
    }

    public JSONObject userByPhone(String phone) {
        for (JSONObject u : users.values()) {
            if (u.optString("cellphone").equals(phone)) {
                return u;
            }
        }
        return null;
    }

    public JSONObject userByCode(String promoCode) {
        for (JSONObject u : users.values()) {
            if (u.optString("promoCode").equals(promoCode)) {
                return u;
            }
        }
        return null;
    }

    String newSession(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.optString("userId"));
        return token;
    }

    /** The list kept under this key on a user (or other object), made empty the first time. */
    static JSONArray list(JSONObject user, String key) throws Exception {
        if (!user.has(key)) {
            user.put(key, new JSONArray());
        }
        return user.getJSONArray(key);
    }

    static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("status", "100").put("message", "成功").put("data", data == null ? "" : data);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/ldf/app/service")) {
                reply(ex, 200, "application/json; charset=UTF-8", service(ex).toString().getBytes("UTF-8"));
            } else if (path.equals("/ldf/img")) {
                String q = ex.getRequestURI().getRawQuery();
                byte[] img = image(URLDecoder.decode(q == null ? "" : q.replaceFirst("^imgPath=", ""), "UTF-8"));
                reply(ex, img == null ? 404 : 200, "image/png", img == null ? new byte[0] : img);
            } else {
                File page = new File(new File(HOME, "web"), path.replaceFirst("^/ldf/", ""));
                boolean found = page.isFile() && !path.contains("..");
                reply(ex, found ? 200 : 404, "text/html; charset=UTF-8", found ? Files.readAllBytes(page.toPath()) : new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    byte[] image(String path) throws IOException {
        if (images.containsKey(path)) {
            return images.get(path);
        }
        File f = new File(new File(HOME, "img"), new File(path).getName());
        return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    JSONObject service(HttpExchange ex) throws Exception {
        Map<String, String> fields = new HashMap<String, String>();
        Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(read(ex.getRequestBody()), "ISO-8859-1");
        if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) {
                    continue;
                }
                String h = part.substring(0, head);
                String name = h.replaceFirst("(?s).*name=\"([^\"]*)\".*", "$1");
                byte[] value = part.substring(head + 4, part.length() - 2).getBytes("ISO-8859-1");
                if (h.contains("filename=")) {
                    files.put(name, value);
                } else {
                    fields.put(name, new String(value, "UTF-8"));
                }
            }
        } else {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        String session = null;
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null && cookie.contains("JSESSIONID=")) {
            session = cookie.replaceFirst(".*JSESSIONID=([^;]*).*", "$1");
        }
        JSONObject data = new JSONObject(fields.containsKey("data") ? fields.get("data") : "{}");
        // An action named in the path (as ConfigHttp.BloodSend's) picks the source instead.
        String action = ex.getRequestURI().getPath().substring("/ldf/app/service".length());
        Source source = sources.get(action.isEmpty() ? data.optString("source") : action);
        try {
            if (source == null) {
                throw new Refused("404", "未知的请求:" + data.optString("source"));
            }
            synchronized (this) {
                return source.serve(new Call(data, files, session));
            }
        } catch (Refused r) {
            return new JSONObject().put("status", r.status).put("message", r.getMessage()).put("data", "");
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
