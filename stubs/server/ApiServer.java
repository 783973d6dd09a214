/*
 * Stand-in for the court's server, which can't be had here. It answers the app's requests under
 * /xsjzgzs/api/Buyao/ with the JDK's own HTTP server, from users, case files and custody records
 * read from seed.txt beside it and kept in memory; each answer is computed from that data.
 *
 * Run from the repository root: java stubs/server/ApiServer.java [port]
 * then point the app at it with the system property zc.url=http://127.0.0.1:<port>/xsjzgzs/
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {

    static final String PATH = "/xsjzgzs/api/Buyao/";
    static final String SEED = "stubs/server/seed.txt";
    static final int PAGE = 10;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String[] USER_KEYS = {"name", "password", "username", "ssfy", "ssts"};
    static final String[] CASE_KEYS = {"ssfy", "BY_EWM_ID", "id", "ah", "ay", "yg", "bg", "cbr", "fgzl", "lasj",
            "ft", "ajcx", "bz", "ktsj", "spt"};
    static final String[] RECORD_KEYS = {"BY_EWM_ID", "use_id", "use_name", "Courtroom", "use_starttime",
            "use_endtime", "use_time", "updatetime"};

    private final List<Map<String, String>> users = new ArrayList<>();
    /** Case files by QR code, in seed order. */
    private final Map<String, Map<String, String>> cases = new LinkedHashMap<>();
    /** Custody records by QR code, oldest first. */
    private final Map<String, List<Map<String, String>>> records = new HashMap<>();

    ApiServer(List<String> seed) {
        for (String line : seed) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\|", -1);
            if (parts[0].equals("user")) {
                users.add(row(USER_KEYS, parts));
            } else if (parts[0].equals("case")) {
                Map<String, String> c = row(CASE_KEYS, parts);
                cases.put(c.get("BY_EWM_ID"), c);
            } else if (parts[0].equals("record")) {
                Map<String, String> r = row(RECORD_KEYS, parts);
                records.computeIfAbsent(r.get("BY_EWM_ID"), k -> new ArrayList<>()).add(r);
            }
        }
    }

    /** Starts a server with fresh seed data on a loopback port (0 for a free one). */
    public static HttpServer start(int port) throws IOException {
        ApiServer api = new ApiServer(Files.readAllLines(Paths.get(SEED), StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, api::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("zc.url=http://127.0.0.1:" + server.getAddress().getPort() + "/xsjzgzs/");
    }

    private static Map<String, String> row(String[] keys, String[] parts) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < keys.length; i++) {
            row.put(keys[i], parts[i + 1]);
        }
        return row;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        // A POST's form body counts as more of its query.
        boolean post = exchange.getRequestMethod().equals("POST");
        String query = exchange.getRequestURI().getRawQuery();
        String form = post ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : "";
        for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String method = exchange.getRequestURI().getPath().substring(PATH.length());
        // Login and password change are answered only to a POST, as their passwords go in its body.
        String body = post || !method.equals("getEWMUserPassword") && !method.equals("UpdatePassword")
                ? answer(method, q) : null;
        byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    String answer(String method, Map<String, String> q) {
        switch (method) {
            case "getEWMUserPassword": {
                Map<String, String> user = user(q.get("name"));
                boolean ok = user != null && user.get("password").equals(q.get("password"));
                return "{\"ssfy\":" + (ok ? quote(user.get("ssfy")) : "null")
                        + ",\"ssts\":" + (ok ? quote(user.get("ssts")) : "null") + "}";
            }
            case "UpdatePassword": {
                Map<String, String> user = user(q.get("user_id"));
                if (user == null || !user.get("password").equals(q.get("old_password"))) {
                    return "false";
                }
                user.put("password", q.get("new_password"));
                return "true";
            }
            case "getAJS":
                return getAJS(q.get("ssfy"), q.getOrDefault("etSearch", ""), Integer.parseInt(q.get("size")));
            case "getEWMs": {
                List<Map<String, String>> joined = new ArrayList<>();
                Map<String, String> c = courtCase(q.get("BY_EWM_ID"), q.get("ssfy"));
                for (Map<String, String> r : c == null ? List.<Map<String, String>>of() : records(c)) {
                    joined.add(join(c, r));
                }
                return array(joined);
            }
            case "SignIn":
                return String.valueOf(signIn(q.get("user_id"), q.get("ssfy"), q.get("by_ewm_id"), q.get("ssts")));
            default:
                return null;
        }
    }

    /** Court ssfy's files, each as its latest record; a non-empty search keeps the files that contain it. */
    private String getAJS(String ssfy, String search, int page) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> c : cases.values()) {
            List<Map<String, String>> held = records(c);
            if (!c.get("ssfy").equals(ssfy) || held.isEmpty()) {
                continue;
            }
            if (search.isEmpty() || c.get("ah").contains(search) || c.get("ay").contains(search)
                    || c.get("yg").contains(search) || c.get("bg").contains(search) || c.get("cbr").contains(search)) {
                found.add(join(c, held.get(held.size() - 1)));
            }
        }
        int from = Math.min((page - 1) * PAGE, found.size());
        return array(found.subList(from, Math.min(from + PAGE, found.size())));
    }

    private boolean signIn(String userId, String ssfy, String code, String ssts) {
        Map<String, String> user = user(userId);
        Map<String, String> c = courtCase(code, ssfy);
        if (user == null || c == null || !user.get("ssfy").equals(ssfy)) {
            return false;
        }
        LocalDateTime now = LocalDateTime.now();
        String time = now.format(TIME);
        List<Map<String, String>> held = records.computeIfAbsent(code, k -> new ArrayList<>());
        for (Map<String, String> r : held) {
            if (r.get("use_endtime").isEmpty()) {
                Duration d = Duration.between(LocalDateTime.parse(r.get("use_starttime"), TIME), now);
                r.put("use_endtime", time);
                r.put("use_time", d.toDays() + "天" + d.toHoursPart() + "小时" + d.toMinutesPart() + "分钟");
                r.put("updatetime", time);
            }
        }
        Map<String, String> r = new LinkedHashMap<>();
        r.put("BY_EWM_ID", code);
        r.put("use_id", userId);
        r.put("use_name", user.get("username"));
        r.put("Courtroom", ssts);
        r.put("use_starttime", time);
        r.put("use_endtime", "");
        r.put("use_time", "");
        r.put("updatetime", time);
        held.add(r);
        return true;
    }

    private Map<String, String> user(String name) {
        for (Map<String, String> user : users) {
            if (user.get("name").equals(name)) {
                return user;
            }
        }
        return null;
    }

    /** The file with that QR code in court ssfy, or null. */
    private Map<String, String> courtCase(String code, String ssfy) {
        Map<String, String> c = cases.get(code);
        return c != null && c.get("ssfy").equals(ssfy) ? c : null;
    }

    private List<Map<String, String>> records(Map<String, String> c) {
        return records.getOrDefault(c.get("BY_EWM_ID"), List.of());
    }

    private static Map<String, String> join(Map<String, String> c, Map<String, String> r) {
        Map<String, String> joined = new LinkedHashMap<>(c);
        joined.putAll(r);
        return joined;
    }

    private static String array(List<Map<String, String>> rows) {
        StringBuilder json = new StringBuilder("[");
        for (Map<String, String> row : rows) {
            json.append(json.length() > 1 ? ",{" : "{");
            String sep = "";
            for (Map.Entry<String, String> e : row.entrySet()) {
                json.append(sep).append(quote(e.getKey())).append(':').append(quote(e.getValue()));
                sep = ",";
            }
            json.append('}');
        }
        return json.append(']').toString();
    }

    private static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                out.append('\\').append(ch);
            } else if (ch < 0x20) {
                out.append(String.format("\\u%04x", (int) ch));
            } else {
                out.append(ch);
            }
        }
        return out.append('"').toString();
    }
}
