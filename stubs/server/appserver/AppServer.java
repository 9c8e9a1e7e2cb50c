// Stand-in for the app's own server and for WeChat's sign-in service, neither of which can be had.
// Accounts are kept in <stateDir>/accounts.json; the ad config, VIP products and policy text come
// from the JSON files in <dataDir>, read on each request.
// Run from the repository root:
//   java -cp <gson jar> stubs/server/appserver/AppServer.java [port] [stateDir] [dataDir]
package appserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class AppServer {
    private static final String FOREVER = "永久";
    /** Months of each VIP type (see VipTypeUtil); type 0 never ends. */
    private static final int[] VIP_MONTHS = {0, 1, 3, 6, 12, 24, 36};

    private final File accountsFile;
    private final File dataDir;
    private final JsonObject accounts;
    private final Map<String, String> wechatTokens = new HashMap<>();

    private AppServer(File stateDir, File dataDir) throws IOException {
        stateDir.mkdirs();
        this.accountsFile = new File(stateDir, "accounts.json");
        this.dataDir = dataDir;
        this.accounts = accountsFile.isFile() ? read(accountsFile) : new JsonObject();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port, new File(args.length > 1 ? args[1] : "stubs/server/state"), new File(args.length > 2 ? args[2] : "stubs/server/data"));
        System.out.println("AppServer listening on http://127.0.0.1:" + port + "/");
    }

    /** Starts a server with the shipped data files (stubs/server/data, from the repository root). */
    public static HttpServer start(int port, File stateDir) throws IOException {
        return start(port, stateDir, new File("stubs/server/data"));
    }

    /** Starts a server on 127.0.0.1 (port 0 picks a free one); stop it with {@code stop(0)}. */
    public static HttpServer start(int port, File stateDir, File dataDir) throws IOException {
        AppServer app = new AppServer(stateDir, dataDir);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", app::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject answer;
        try {
            Map<String, String> p = params(exchange);
            synchronized (this) {
                answer = answer(exchange.getRequestURI().getPath().replaceFirst("^/+", ""), p);
            }
            if (answer == null) {
                status = 404;
                answer = result(404, "No such path");
            }
        } catch (Exception e) {
            status = 500;
            answer = result(500, String.valueOf(e));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(String path, Map<String, String> p) throws IOException {
        switch (path) {
            case "api/queryConfigByKey": {
                JsonElement config = read(new File(dataDir, "config.json")).get(p.getOrDefault("key", ""));
                if (config == null) {
                    return result(0, "没有该应用的配置");
                }
                JsonObject answer = result(200, "成功");
                config.getAsJsonObject().entrySet().forEach(e -> answer.add(e.getKey(), e.getValue()));
                return answer;
            }
            case "api/queryVipPriceByKey": {
                JsonElement goods = read(new File(dataDir, "vip.json")).get(p.getOrDefault("key", ""));
                return goods == null ? result(0, "没有该应用的会员商品") : with(result(200, "成功"), goods);
            }
            case "api/getPolicy": {
                JsonElement text = read(new File(dataDir, "policy.json")).get(p.getOrDefault("umengid", ""));
                if (text == null) {
                    return result(0, "没有该应用的隐私政策");
                }
                JsonObject obj = new JsonObject();
                obj.add("privContent", text);
                return with(result(200, "成功"), obj);
            }
            case "api/doRegister":
                return register(p);
            case "api/dologin": {
                JsonObject user = account(p.get("username"), p.get("pwd"));
                return user == null ? result(0, "账号或密码错误") : with(result(200, "登录成功"), view(user));
            }
            case "api/updatePsw":
                return updatePassword(p);
            case "api/updateVip":
                return updateVip(p);
            case "sns/oauth2/access_token":
                return wechatToken(p);
            case "sns/userinfo":
                return wechatUserInfo(p);
            default:
                return null;
        }
    }

    private JsonObject register(Map<String, String> p) throws IOException {
        String username = p.getOrDefault("username", "");
        String pwd = p.getOrDefault("pwd", "");
        if (username.isEmpty() || pwd.isEmpty()) {
            return result(0, "账号或密码为空");
        }
        if (accounts.has(username)) {
            return result(1, "账号已存在");
        }
        JsonObject user = new JsonObject();
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        user.addProperty("appid", p.get("appid"));
        user.addProperty("username", username);
        user.addProperty("password", pwd);
        user.addProperty("loginType", p.getOrDefault("loginType", "1"));
        user.addProperty("nickName", p.getOrDefault("nickName", username));
        user.addProperty("fromType", p.get("packageName"));
        user.addProperty("createDate", now);
        user.addProperty("updateDate", now);
        user.addProperty("state", "1");
        user.addProperty("isVip", 0);
        accounts.add(username, user);
        save();
        return with(result(200, "注册成功"), view(user));
    }

    private JsonObject updatePassword(Map<String, String> p) throws IOException {
        JsonObject user = account(p.get("username"), p.get("oldPsw"));
        String newPsw = p.getOrDefault("newPsw", "");
        if (user == null) {
            return result(0, "原密码错误");
        }
        if (newPsw.isEmpty()) {
            return result(0, "新密码为空");
        }
        user.addProperty("password", newPsw);
        user.addProperty("updateDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        save();
        return with(result(200, "修改成功"), view(user));
    }

    private JsonObject updateVip(Map<String, String> p) throws IOException {
        JsonObject user = account(p.get("username"), p.get("psw"));
        String type = p.getOrDefault("vipType", "");
        String orderNo = p.getOrDefault("orderNo", "");
        if (user == null) {
            return result(0, "账号或密码错误");
        }
        if (!type.matches("[0-6]") || orderNo.isEmpty()) {
            return result(0, "会员类型或订单号错误");
        }
        // The same order applied again (a retry after a lost answer) changes nothing.
        if (!orderNo.equals(string(user, "orderNo"))) {
            JsonObject current = view(user);
            LocalDate from = current.get("isVip").getAsInt() == 1 && !FOREVER.equals(string(user, "vipDeadline"))
                    ? LocalDate.parse(string(user, "vipDeadline")) : LocalDate.now();
            int months = VIP_MONTHS[Integer.parseInt(type)];
            user.addProperty("isVip", 1);
            user.addProperty("vipType", type);
            user.addProperty("orderNo", orderNo);
            user.addProperty("vipDeadline", months == 0 || FOREVER.equals(string(user, "vipDeadline")) ? FOREVER : from.plusMonths(months).toString());
            save();
        }
        return with(result(200, "开通成功"), view(user));
    }

    /** WeChat's access-token call: the openid is derived from the code, so one code is one user. */
    private JsonObject wechatToken(Map<String, String> p) {
        String code = p.getOrDefault("code", "");
        // WeChat's real call also needs appid and secret, and it rejects a code that is expired or
        // was already used. This stub ignores appid and secret and takes any non-empty code any
        // number of times.
        if (code.isEmpty() || !"authorization_code".equals(p.get("grant_type"))) {
            JsonObject error = new JsonObject();
            error.addProperty("errcode", 40029);
            error.addProperty("errmsg", "invalid code");
            return error;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        String openid = "wx" + md5(code).substring(0, 26);
        // Tokens kept here never expire and are lost when the server stops, though the answer says
        // 7200 seconds. WeChat's tokens stop working after that time.
        wechatTokens.put(token, openid);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token);
        answer.addProperty("expires_in", 7200);
        answer.addProperty("openid", openid);
        // WeChat's answer also carries a refresh_token, which this stub leaves out, and a call to
        // sns/oauth2/refresh_token gets the 404 answer here.
        answer.addProperty("scope", "snsapi_userinfo");
        return answer;
    }

    private JsonObject wechatUserInfo(Map<String, String> p) {
        String openid = p.getOrDefault("openid", "");
        JsonObject answer = new JsonObject();
        if (!openid.equals(wechatTokens.get(p.get("access_token")))) {
            answer.addProperty("errcode", 40001);
            answer.addProperty("errmsg", "invalid credential");
            return answer;
        }
        // WeChat's userinfo also gives the user's own nickname, sex, province, city, country,
        // headimgurl and privilege. This stub answers only the openid and a nickname built from
        // the openid's last four characters.
        answer.addProperty("openid", openid);
        answer.addProperty("nickname", "微信用户" + openid.substring(openid.length() - 4));
        return answer;
    }

    /** The stored account when the password matches as sent (the app sends md5 hex), else null. */
    private JsonObject account(String username, String pwd) {
        JsonElement user = username == null ? null : accounts.get(username);
        return user != null && string(user.getAsJsonObject(), "password").equals(pwd) ? user.getAsJsonObject() : null;
    }

    /** The user as the app's User model reads it: no password, days left worked out, expiry applied. */
    private static JsonObject view(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        String deadline = string(user, "vipDeadline");
        if (user.get("isVip").getAsInt() == 1 && !deadline.isEmpty()) {
            long days = FOREVER.equals(deadline) ? Long.MAX_VALUE : ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(deadline));
            copy.addProperty("vipDay", days == Long.MAX_VALUE ? FOREVER : String.valueOf(Math.max(days, 0)));
            copy.addProperty("isVip", days >= 0 ? 1 : 0);
        }
        return copy;
    }

    private void save() throws IOException {
        File tmp = new File(accountsFile.getPath() + ".tmp");
        Files.write(tmp.toPath(), new Gson().toJson(accounts).getBytes(StandardCharsets.UTF_8));
        Files.move(tmp.toPath(), accountsFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private static JsonObject result(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static JsonObject with(JsonObject answer, JsonElement obj) {
        answer.add("obj", obj);
        return answer;
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject read(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The query's params, and for a POST also its form-encoded body's. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pairs : new String[]{query, "POST".equals(exchange.getRequestMethod()) ? body : null}) {
            if (pairs == null || pairs.isEmpty()) {
                continue;
            }
            for (String pair : pairs.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
