/*
 * Stand-in for the app's HTTP backend: the light_war server that retrofit/ApiService calls
 * (user/...), and the hosts of the firmware files, banner images and product images. It runs on
 * 127.0.0.1; the app is pointed at it with -Dhdylight.server=http://127.0.0.1:<port>
 * (RetrofitClient.url). Accounts and verification codes live in memory; the product catalogue and
 * the firmware versions come from data.json beside this file; events are recorded; every other
 * path is served from the files/ folder beside it.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class BackendStub {

    /** How long a verification code stays valid, in ms. */
    static final long CODE_LIFETIME = 5 * 60 * 1000;

    /** A code issued by user/code for an account; RetrofitClient sends its id back with it. */
    static class Code {
        final String account;
        final String code;
        final long issued = System.currentTimeMillis();

        Code(String account, String code) {
            this.account = account;
            this.code = code;
        }
    }

    private final Path dir;
    private final JsonObject data;
    private final HttpServer server;
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    private final Map<Integer, Code> codes = new ConcurrentHashMap<>();
    private final Map<String, String> mail = new ConcurrentHashMap<>();
    private final AtomicInteger nextCodeId = new AtomicInteger(1);
    private final Random random = new Random();

    /** Every EventRequest received on user/event, in order. */
    public final List<JsonObject> events = Collections.synchronizedList(new ArrayList<>());

    private BackendStub(int port, Path dir) throws IOException {
        this.dir = dir;
        data = JsonParser.parseString(Files.readString(dir.resolve("data.json"))).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/light_war/user/", this::api);
        server.createContext("/", this::file);
        server.start();
    }

    /** Serves stubs/backend of the project, run from its root or a module, on port (0 picks a free one). */
    public static BackendStub start(int port) throws IOException {
        Path dir = Paths.get("stubs", "backend");
        return start(port, Files.isDirectory(dir) ? dir : Paths.get("..", "stubs", "backend"));
    }

    public static BackendStub start(int port, Path dir) throws IOException {
        return new BackendStub(port, dir);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last code mailed to account by user/code, or null. */
    public String lastCode(String account) {
        return mail.get(account);
    }

    /** Usage: BackendStub [port [dir]]; port 8080 and the project's stubs/backend by default. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendStub stub = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println("BackendStub on http://127.0.0.1:" + stub.port());
    }

    private void api(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/light_war/user/".length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject request = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        JsonObject response;
        switch (name) {
            case "code": response = code(str(request, "userAccount"), request.get("useType").getAsInt()); break;
            case "login": response = login(str(request, "userAccount"), str(request, "password")); break;
            case "loginToCode": response = loginToCode(str(request, "userAccount"), str(request, "code"), request.get("id").getAsInt()); break;
            case "register": response = register(str(request, "userAccount"), str(request, "password"), str(request, "code"), request.get("id").getAsInt()); break;
            case "unRegister": response = unRegister(str(request, "userAccount")); break;
            case "productType": response = ok(data.get("productTypes")); break;
            case "products": response = products(str(request, "productTypeName")); break;
            case "last3Products": response = last3Products(); break;
            case "getFirmwareInfo": response = firmwareInfo(str(request, "name")); break;
            case "event": response = event(request); break;
            default: send(exchange, 404, new byte[0], "text/plain"); return;
        }
        send(exchange, 200, new Gson().toJson(response).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    /** useType 1 asks a code to register a new account, 2 to log in to an existing one. */
    private JsonObject code(String account, int useType) {
        if (useType == 1 && accounts.containsKey(account)) return fail("账户已存在");
        if (useType == 2 && !accounts.containsKey(account)) return fail("账号不存在，请先注册账号");
        int id = nextCodeId.getAndIncrement();
        String code = String.valueOf(1000 + random.nextInt(9000));
        codes.put(id, new Code(account, code));
        mail.put(account, code);
        System.out.println("BackendStub: code " + code + " mailed to " + account);
        JsonObject responseCode = new JsonObject();
        responseCode.addProperty("id", id);
        responseCode.addProperty("userAccount", account);
        return ok(responseCode);
    }

    private JsonObject login(String account, String password) {
        String stored = accounts.get(account);
        if (stored == null) return fail("账号不存在");
        if (!stored.equals(password)) return fail("密码错误");
        return ok(new Gson().toJsonTree(account));
    }

    private JsonObject loginToCode(String account, String code, int id) {
        String missing = checkCode(account, code, id, "验证码不存在");
        if (missing != null) return fail(missing);
        if (!accounts.containsKey(account)) return fail("账号不存在，请先注册账号");
        codes.remove(id);
        return ok(new Gson().toJsonTree(account));
    }

    private JsonObject register(String account, String password, String code, int id) {
        String missing = checkCode(account, code, id, "请先获取验证码");
        if (missing != null) return fail(missing);
        if (accounts.putIfAbsent(account, password) != null) return fail("账户已存在");
        codes.remove(id);
        return ok(new Gson().toJsonTree(account));
    }

    /** The reason a code doesn't admit account, or null when it does. */
    private String checkCode(String account, String code, int id, String noCode) {
        Code issued = codes.get(id);
        if (issued == null) return noCode;
        if (!issued.account.equals(account) || !issued.code.equals(code)) return "验证码不正确";
        if (System.currentTimeMillis() - issued.issued > CODE_LIFETIME) return "验证码已过期";
        return null;
    }

    /** The app sends no password here (UserMangerViewModel passes ""), so none is checked. */
    private JsonObject unRegister(String account) {
        if (accounts.remove(account) == null) return fail("账号不存在");
        return ok(new Gson().toJsonTree("注销成功"));
    }

    private JsonObject products(String type) {
        JsonElement products = data.getAsJsonObject("products").get(type);
        return ok(products == null ? new JsonArray() : products);
    }

    /** The three products added last: the highest ids of the catalogue. */
    private JsonObject last3Products() {
        List<JsonObject> all = new ArrayList<>();
        for (Map.Entry<String, JsonElement> type : data.getAsJsonObject("products").entrySet()) {
            type.getValue().getAsJsonArray().forEach(product -> all.add(product.getAsJsonObject()));
        }
        all.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
        JsonArray last3 = new JsonArray();
        all.stream().limit(3).forEach(last3::add);
        return ok(last3);
    }

    /** The firmware entry for a model, its size read from the file it names. */
    private JsonObject firmwareInfo(String model) throws IOException {
        JsonElement entry = data.getAsJsonObject("firmware").get(model);
        if (entry == null) return fail("固件不存在");
        JsonObject info = entry.getAsJsonObject().deepCopy();
        info.addProperty("size", Files.size(dir.resolve("files/firmware").resolve(info.get("name").getAsString())));
        return ok(info);
    }

    private JsonObject event(JsonObject request) {
        events.add(request);
        System.out.println("BackendStub: event " + request);
        return ok(new Gson().toJsonTree(String.valueOf(events.size())));
    }

    private void file(HttpExchange exchange) throws IOException {
        Path files = dir.resolve("files").toAbsolutePath().normalize();
        Path file = files.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!file.startsWith(files) || !Files.isRegularFile(file)) {
            send(exchange, 404, new byte[0], "text/plain");
            return;
        }
        send(exchange, 200, Files.readAllBytes(file), file.toString().endsWith(".png") ? "image/png" : "application/octet-stream");
    }

    private static String str(JsonObject request, String key) {
        return request.get(key).getAsString();
    }

    private static JsonObject ok(JsonElement data) {
        return reply(200, data, "success", "");
    }

    private static JsonObject fail(String description) {
        return reply(400, JsonNull.INSTANCE, "fail", description);
    }

    /** A BaseResponse: code, data, message, description. */
    private static JsonObject reply(int code, JsonElement data, String message, String description) {
        JsonObject response = new JsonObject();
        response.addProperty("code", code);
        response.add("data", data);
        response.addProperty("message", message);
        response.addProperty("description", description);
        return response;
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
