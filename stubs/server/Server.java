// Stand-in for the app's server (not available): a small HTTP server on the JDK alone, listening on
// 127.0.0.1. The app's side of the protocol is common.trial.HttpClient.
//
// Protocol: every call is a form POST (a GET query works too) with the fields type, scene, action,
// params (itself form-encoded key=value pairs), userid, token (the session), deviceid and version
// (the app's versionCode).
//   POST /trial  scene-coded operations, answered in JSON: {"status":"0",...} on success, else
//                {"status":"<code>","descinfo":"<message>"} (the codes NetworkRequest.checkTrialStatus
//                handles: 100027 upgrade, 100047 sign in again, ...).
//   POST /auth   synthesis authorisation, answered in plain text: a task id or a refusal text.
//   GET  /media/<path>  files under data/media.
//   GET  /export/result  whether a U-storage export is allowed (Billing.mayExportToUStorage).
// A new operation is one handler: Server.op("<scene>", call -> Server.ok(...)) in an install() method
// that main() calls. Catalogue files in data/ are served by Server.catalogue("<scene>", "<file>").
//
// Usage: java -cp <classes> Server [port] [data dir]   (defaults 18080 and stubs/server/data)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

public class Server {
    /** One operation of the /trial address. */
    public interface Handler {
        String handle(Call call) throws Exception;
    }

    /** One request: its fields, its decoded params and the caller's identity. */
    public static class Call {
        public final Map<String, String> fields;
        public final Map<String, String> params;

        Call(Map<String, String> fields) {
            this.fields = fields;
            this.params = decodeForm(field("params"));
        }

        public String field(String name) {
            String v = fields.get(name);
            return v == null ? "" : v;
        }

        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        public int version() {
            try {
                return Integer.parseInt(field("version"));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    static final Map<String, Handler> OPS = new HashMap<>();
    static final Properties SETTINGS = new Properties();
    static File dataDir;

    public static void op(String scene, Handler handler) {
        OPS.put(scene, handler);
    }

    /** Serves a data file as the reply of a scene: a JSON object without "status" gets status "0". */
    public static void catalogue(String scene, String file) {
        op(scene, call -> {
            File f = new File(dataDir, file);
            if (!f.exists()) {
                return fail("1", "暂无数据");
            }
            String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
            if (text.startsWith("{") && !text.contains("\"status\"")) {
                text = "{\"status\":\"0\"," + text.substring(1);
            }
            return text;
        });
    }

    public static int setting(String name, int def) {
        try {
            return Integer.parseInt(SETTINGS.getProperty(name, "" + def).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static boolean versionValid(Call call) {
        return call.version() >= setting("min_version", 1);
    }

    // ---- JSON replies ----

    /** A JSON text that is inserted as it is (arrays, objects). */
    public static final class Raw {
        final String text;

        public Raw(String text) {
            this.text = text;
        }
    }

    /** {"status":"0", k1:v1, ...}; values are strings, numbers or Raw. */
    public static String ok(Object... kv) {
        Object[] all = new Object[kv.length + 2];
        all[0] = "status";
        all[1] = "0";
        System.arraycopy(kv, 0, all, 2, kv.length);
        return obj(all);
    }

    public static String fail(String status, String descinfo) {
        return obj("status", status, "descinfo", descinfo);
    }

    public static String obj(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(quote(String.valueOf(kv[i]))).append(':');
            Object v = kv[i + 1];
            sb.append(v instanceof Raw ? ((Raw) v).text : quote(v == null ? "" : String.valueOf(v)));
        }
        return sb.append('}').toString();
    }

    public static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.append('"').toString();
    }

    // ---- HTTP ----

    static Map<String, String> decodeForm(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    static Call readCall(HttpExchange ex) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        ex.getRequestBody().transferTo(body);
        Map<String, String> fields = decodeForm(ex.getRequestURI().getRawQuery());
        fields.putAll(decodeForm(body.toString(StandardCharsets.UTF_8)));
        return new Call(fields);
    }

    static void reply(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    static void trial(HttpExchange ex) throws IOException {
        Call call = readCall(ex);
        String scene = call.field("scene");
        Handler handler = OPS.get(scene);
        String text;
        try {
            if (handler == null) {
                text = fail("1", "未知请求:" + scene);
            } else if (!"version".equals(scene) && !versionValid(call)) {
                text = fail("100027", "当前版本已停用，请升级版本");
            } else {
                text = handler.handle(call);
            }
        } catch (Exception e) {
            e.printStackTrace();
            text = fail("1", "服务器错误");
        }
        log("trial " + scene + " -> " + text);
        reply(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static void auth(HttpExchange ex) throws IOException {
        Call call = readCall(ex);
        String text = Accounts.authorise(call);
        log("auth " + call.field("scene") + " " + call.field("action") + " -> " + text);
        reply(ex, 200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** GET /export/result?sid=&userid=&itemsid= (export to U-storage), answered {"code":1} or {"code":0}. */
    static void exportResult(HttpExchange ex) throws IOException {
        Call call = readCall(ex);
        call.fields.put("token", call.field("sid"));
        String text = "{\"code\":" + (Billing.mayExportToUStorage(call) ? 1 : 0) + "}";
        log("export/result " + call.field("userid") + " " + call.field("itemsid") + " -> " + text);
        reply(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static void media(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/media/".length());
        File root = new File(dataDir, "media").getCanonicalFile();
        File f = new File(root, path).getCanonicalFile();
        if (!f.getPath().startsWith(root.getPath() + File.separator) || !f.isFile()) {
            reply(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String type = Files.probeContentType(f.toPath());
        reply(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
    }

    static void log(String line) {
        System.out.println(line);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        dataDir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        File settings = new File(dataDir, "server.properties");
        if (settings.exists()) {
            try (InputStream in = new FileInputStream(settings)) {
                SETTINGS.load(in);
            }
        }
        Accounts.install(); Catalogues.install(); Billing.install(); Services.install(); Synth.install();

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/trial", ex -> guard(ex, () -> trial(ex)));
        server.createContext("/auth", ex -> guard(ex, () -> auth(ex)));
        server.createContext("/media/", ex -> guard(ex, () -> media(ex)));
        server.createContext("/export/result", ex -> guard(ex, () -> exportResult(ex)));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        log("stand-in server on http://127.0.0.1:" + port + "/ data " + dataDir.getAbsolutePath());
    }

    interface IoTask {
        void run() throws IOException;
    }

    static void guard(HttpExchange ex, IoTask task) {
        try {
            task.run();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }
}
