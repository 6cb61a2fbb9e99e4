/*
 * Stand-in for the UP91 web API, which can't be had: a small working HTTP server on localhost for
 * the app and its tests. It serves every path the app calls. Accounts, tokens, third-party
 * bindings, course joins, favourites, read messages and suggestions come from the requests and
 * live in memory; courses, modules, bank types, chapters, questions, papers, messages and the
 * newest version come from the plain data file beside it (data.txt); /recommend and /communicate
 * are plain HTML pages. Run with the JDK alone:
 *   java stubs/server/StubApiServer.java [port] [data file] [token lifetime in seconds]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubApiServer {
    static class User {
        long id;
        String name, password, nickname;
        final Set<Integer> joined = new LinkedHashSet<>(), favors = new LinkedHashSet<>(), readMsgs = new LinkedHashSet<>();
    }

    static class Token {
        User user;
        long expiresAt;
    }

    static class Fail extends RuntimeException {
        final int status;
        final String code;

        Fail(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private static final Pattern COURSE_PATH = Pattern.compile("/course/(\\d+)/(.+)");
    private final List<String[]> data = new ArrayList<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> thirdBindings = new HashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, List<String>> suggestions = new HashMap<>();
    private final AtomicLong nextUserId = new AtomicLong(1000);
    private final long tokenLifetimeMillis;

    StubApiServer(String dataFile, long tokenLifetimeSeconds) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                data.add(line.split("\\|", -1));
            }
        }
        tokenLifetimeMillis = tokenLifetimeSeconds * 1000;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        String dataFile = args.length > 1 ? args[1] : Paths.get("stubs", "server", "data.txt").toString();
        long lifetime = args.length > 2 ? Long.parseLong(args[2]) : 7200;
        StubApiServer api = new StubApiServer(dataFile, lifetime);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", api::handle);
        server.start();
        System.out.println("UP91 web API stand-in on http://127.0.0.1:" + port);
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        String type = "application/json; charset=UTF-8";
        try {
            Map<String, String> p = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (ex.getRequestURI().getRawQuery() != null) {
                p.putAll(parse(ex.getRequestURI().getRawQuery()));
            }
            String path = ex.getRequestURI().getPath();
            String token = ex.getRequestHeaders().getFirst("accessToken");
            synchronized (this) {
                if (path.equals("/recommend") || path.equals("/communicate")) {
                    type = "text/html; charset=UTF-8";
                    body = page(path, p, ex);
                } else {
                    body = json(route(path, p, token));
                }
            }
        } catch (Fail f) {
            status = f.status;
            body = json(obj("Code", f.code, "Message", f.getMessage()));
        } catch (RuntimeException e) {
            status = 400;
            body = json(obj("Code", "bad_request", "Message", String.valueOf(e.getMessage())));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String page(String path, Map<String, String> p, HttpExchange ex) {
        StringBuilder sb = new StringBuilder("<html><body>");
        if (path.equals("/recommend")) {
            sb.append("<h3>课程推荐</h3>");
            for (String[] c : rows("course")) {
                sb.append("<h4>").append(html(c[2])).append("</h4><p>").append(html(c[4])).append(" ￥")
                        .append(html(c[5])).append("</p><p>").append(html(c[7])).append("</p>");
            }
            return sb.append("</body></html>").toString();
        }
        String text = p.getOrDefault("content", "");
        if (ex.getRequestMethod().equals("POST") && !text.isEmpty()) {
            suggestions.computeIfAbsent(p.get("userId"), k -> new ArrayList<>()).add(text);
        }
        sb.append("<h3>建议交流</h3><form method=\"post\" action=\"/communicate?")
                .append(html(ex.getRequestURI().getRawQuery()))
                .append("\"><textarea name=\"content\"></textarea><input type=\"submit\" value=\"发送\"></form>");
        for (String sent : suggestions.getOrDefault(p.get("userId"), List.of())) {
            sb.append("<p>").append(html(sent)).append("</p>");
        }
        return sb.append("</body></html>").toString();
    }

    private Object route(String path, Map<String, String> p, String token) {
        switch (path) {
            case "/oauth2/access_token":
            case "/oauth2/vocedu_accesstoken": {
                User u = users.get(p.get("username"));
                if (u == null || !u.password.equals(p.get("password"))) {
                    throw new Fail(400, "invalid_grant", "用户名或密码错误");
                }
                return grant(u);
            }
            case "/oauth2/third_accesstoken": {
                if (blank(p.get("userKey")) || blank(p.get("accessToken"))) {
                    throw new Fail(400, "INVALID", "第三方授权无效");
                }
                User u = thirdBindings.get(p.get("source") + ":" + p.get("userKey"));
                if (u == null) {
                    throw new Fail(400, "UNBINDED", "该帐号尚未绑定");
                }
                return grant(u);
            }
            case "/oauth2/renewal": {
                Token t = token == null ? null : tokens.get(token);
                if (t != null) {
                    t.expiresAt = System.currentTimeMillis() + tokenLifetimeMillis;
                }
                return obj("Result", t != null);
            }
            case "/user/register": {
                String name = p.get("username");
                if (blank(name) || blank(p.get("password"))) {
                    throw new Fail(400, "bad_request", "帐号和密码不能为空");
                }
                if (users.containsKey(name)) {
                    throw new Fail(400, "user_exists", "该帐号已被注册");
                }
                User u = new User();
                u.id = nextUserId.incrementAndGet();
                u.name = name;
                u.password = p.get("password");
                u.nickname = p.get("nickname");
                users.put(name, u);
                return userJson(u);
            }
            case "/user/bind": {
                User u = users.get(p.get("username"));
                if (u == null || !u.password.equals(p.get("password"))) {
                    throw new Fail(400, "invalid_grant", "用户名或密码错误");
                }
                if (blank(p.get("userKey")) || blank(p.get("accessToken"))) {
                    throw new Fail(400, "INVALID", "第三方授权无效");
                }
                thirdBindings.put(p.get("source") + ":" + p.get("userKey"), u);
                return userJson(u);
            }
            case "/user/info":
                return userJson(user(token));
            case "/user/msgs":
                return msgs(user(token), Integer.parseInt(p.get("pageIndex")), Integer.parseInt(p.get("pageSize")));
            case "/user/msg/read":
                user(token).readMsgs.add(Integer.parseInt(p.get("msgId")));
                return obj("Result", true);
            case "/course/list":
            case "/package/courses": {
                List<Object> list = new ArrayList<>();
                String ids = "," + p.getOrDefault("courseIds", "") + ",";
                for (String[] c : rows("course")) {
                    if (ids.contains("," + c[1] + ",") || c[9].equals(p.get("packageId"))) {
                        list.add(obj("Id", num(c[1]), "Title", c[2], "OrganId", num(c[3]), "OrganTitle", c[4],
                                "Price", Double.parseDouble(c[5]), "NeedAudit", Boolean.parseBoolean(c[6]),
                                "Description", c[7], "Logo", c[8]));
                    }
                }
                return list;
            }
            case "/course/join":
            case "/course/hasjoined": {
                User u = user(token);
                int courseId = Integer.parseInt(p.get("courseIds"));
                String[] c = course(courseId);
                int status;
                if (path.equals("/course/join")) {
                    status = Boolean.parseBoolean(c[6]) ? 2 : 3;
                    if (status == 3) {
                        u.joined.add(courseId);
                    }
                } else {
                    status = u.joined.contains(courseId) ? 3 : 1;
                }
                return List.of(obj("CourseId", courseId, "JoinStatus", status));
            }
            case "/app/version":
                for (String[] v : rows("version")) {
                    if (v[1].equals(p.get("appId"))) {
                        return obj("VersionCode", num(v[2]), "VersionName", v[3], "Url", v[4], "Description", v[5]);
                    }
                }
                return obj("VersionCode", 0);
            default:
                Matcher m = COURSE_PATH.matcher(path);
                if (m.matches()) {
                    course(Integer.parseInt(m.group(1)));
                    return courseRoute(m.group(1), m.group(2), p, token);
                }
                throw new Fail(404, "not_found", "没有这个接口：" + path);
        }
    }

    private Object courseRoute(String courseId, String command, Map<String, String> p, String token) {
        List<Object> list = new ArrayList<>();
        switch (command) {
            case "moduletypes":
                for (String[] r : rows("moduletype")) {
                    if (r[1].equals(courseId)) {
                        list.add(obj("Kind", r[2], "Title", r[3]));
                    }
                }
                return list;
            case "banktypes":
                for (String[] r : rows("banktype")) {
                    if (r[1].equals(courseId)) {
                        list.add(obj("Code", num(r[2]), "Title", r[3]));
                    }
                }
                return list;
            case "catalogs":
                for (String[] r : rows("catalog")) {
                    if (r[1].equals(courseId) && r[4].equals(p.get("catalogId"))
                            && (r[2].equals(p.get("bankType")) || "0".equals(p.get("bankType")))) {
                        list.add(obj("Id", num(r[3]), "Title", r[5], "QuizCount", quizzesUnder(courseId, r[3]).size(),
                                "HasChild", !children(courseId, r[3]).isEmpty()));
                    }
                }
                return list;
            case "papers":
                for (String[] r : rows("paper")) {
                    if (r[1].equals(courseId)) {
                        list.add(obj("Id", num(r[2]), "Title", r[3], "QuizCount", num(r[4])));
                    }
                }
                return list;
            case "quizzes": {
                User u = optionalUser(token);
                for (String id : p.getOrDefault("ids", "").split(",")) {
                    for (String[] q : rows("quiz")) {
                        if (q[1].equals(courseId) && q[3].equals(id)) {
                            list.add(obj("Id", num(q[3]), "Body", q[4], "Options", List.of(q[5].split(";")),
                                    "Answer", q[6], "Favored", u != null && u.favors.contains(num(q[3]))));
                        }
                    }
                }
                return list;
            }
            case "favor": {
                User u = user(token);
                int quizId = Integer.parseInt(p.get("quizId"));
                if (quiz(courseId, quizId) == null) {
                    throw new Fail(400, "not_found", "没有这道题");
                }
                if (Boolean.parseBoolean(p.get("favor"))) {
                    u.favors.add(quizId);
                } else {
                    u.favors.remove(quizId);
                }
                return obj("Result", true);
            }
            case "favors": {
                User u = user(token);
                for (String[] c : rows("catalog")) {
                    int count = 0;
                    for (int quizId : u.favors) {
                        String[] q = quiz(courseId, quizId);
                        count += q != null && q[2].equals(c[3]) ? 1 : 0;
                    }
                    if (c[1].equals(courseId) && count > 0) {
                        list.add(obj("CatalogId", num(c[3]), "Title", c[5], "Count", count));
                    }
                }
                return list;
            }
            case "favor/quizids": {
                User u = user(token);
                for (int quizId : u.favors) {
                    String[] q = quiz(courseId, quizId);
                    if (q != null && q[2].equals(p.get("catalogId"))) {
                        list.add(quizId);
                    }
                }
                return list;
            }
            default:
                throw new Fail(404, "not_found", "没有这个接口：" + command);
        }
    }

    private Map<String, Object> grant(User u) {
        Token t = new Token();
        t.user = u;
        t.expiresAt = System.currentTimeMillis() + tokenLifetimeMillis;
        String token = UUID.randomUUID().toString();
        tokens.put(token, t);
        return obj("access_token", token, "userId", u.id, "expires_in", tokenLifetimeMillis / 1000);
    }

    private User optionalUser(String token) {
        Token t = token == null ? null : tokens.get(token);
        return t == null || t.expiresAt < System.currentTimeMillis() ? null : t.user;
    }

    private User user(String token) {
        Token t = token == null ? null : tokens.get(token);
        if (t == null) {
            throw new Fail(401, "invalid_token", "请先登录");
        }
        if (t.expiresAt < System.currentTimeMillis()) {
            throw new Fail(401, "token_expired", "登录已过期");
        }
        return t.user;
    }

    private Object msgs(User u, int pageIndex, int pageSize) {
        List<Object> all = new ArrayList<>();
        for (String[] r : rows("msg")) {
            String content = String.join("|", Arrays.copyOfRange(r, 3, r.length - 1));
            all.add(obj("Id", num(r[1]), "Title", r[2], "Content", content, "CreateTime", r[r.length - 1],
                    "HasRead", u.readMsgs.contains(num(r[1]))));
        }
        int from = Math.min(pageIndex * pageSize, all.size());
        return obj("TotalCount", all.size(), "Items", all.subList(from, Math.min(from + pageSize, all.size())));
    }

    private String[] course(int courseId) {
        for (String[] c : rows("course")) {
            if (num(c[1]) == courseId) {
                return c;
            }
        }
        throw new Fail(400, "not_found", "课程不存在");
    }

    private String[] quiz(String courseId, int quizId) {
        for (String[] q : rows("quiz")) {
            if (q[1].equals(courseId) && num(q[3]) == quizId) {
                return q;
            }
        }
        return null;
    }

    private List<String> children(String courseId, String catalogId) {
        List<String> ids = new ArrayList<>();
        for (String[] r : rows("catalog")) {
            if (r[1].equals(courseId) && r[4].equals(catalogId)) {
                ids.add(r[3]);
            }
        }
        return ids;
    }

    private List<String[]> quizzesUnder(String courseId, String catalogId) {
        List<String[]> found = new ArrayList<>();
        for (String[] q : rows("quiz")) {
            if (q[1].equals(courseId) && q[2].equals(catalogId)) {
                found.add(q);
            }
        }
        for (String child : children(courseId, catalogId)) {
            found.addAll(quizzesUnder(courseId, child));
        }
        return found;
    }

    private List<String[]> rows(String kind) {
        List<String[]> found = new ArrayList<>();
        for (String[] r : data) {
            if (r[0].equals(kind)) {
                found.add(r);
            }
        }
        return found;
    }

    private static Map<String, Object> userJson(User u) {
        return obj("UserId", u.id, "UserName", u.name, "NickName", u.nickname);
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    private static int num(String s) {
        return Integer.parseInt(s.trim());
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static String json(Object v) {
        if (v == null) {
            return "null";
        } else if (v instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return sb.append('}').toString();
        } else if (v instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object item : (List<?>) v) {
                sb.append(sb.length() > 1 ? "," : "").append(json(item));
            }
            return sb.append(']').toString();
        } else if (v instanceof Number || v instanceof Boolean) {
            return v.toString();
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : v.toString().toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
