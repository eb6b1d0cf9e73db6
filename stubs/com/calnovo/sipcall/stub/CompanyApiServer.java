/*
 * Stand-in for the company HTTP API (the server that commands the phone exchange and hands out
 * app versions). It is a small HTTP server on 127.0.0.1 that serves what RemoteDataModel and
 * FSModel call: sessions, company users, tickets, channels, call transfer, recording, the
 * version list and the update downloads; startUpdates serves the same over TLS as the version
 * service. Every answer is computed from stubs/company-api.json and the request.
 * Start it in-process with CompanyApiServer.start(port), or run its main (see README.md).
 */
package com.calnovo.sipcall.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CompanyApiServer implements HttpHandler {

    static final String DATA_FILE = "stubs/company-api.json";

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final JsonObject data;
    /** token -> the user or admin who opened the session */
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    /** channel uuid -> file being recorded */
    private final Map<String, String> recordings = new ConcurrentHashMap<>();

    private CompanyApiServer(HttpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
        server.createContext("/", this);
        server.setExecutor(executor);
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static CompanyApiServer start(int port) throws IOException {
        return start(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
    }

    /**
     * The version service the app knows as https://updates.example: the same server over TLS with
     * the stand-ins' key (SignallingServer.KEY_STORE) on 127.0.0.1; the app calls port 443. The JVM
     * finds the name through its hosts file (-Djdk.net.hosts.file, see README.md).
     */
    public static CompanyApiServer startUpdates(int port) throws IOException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        try {
            server.setHttpsConfigurator(new HttpsConfigurator(SignallingServer.serverContext()));
        } catch (GeneralSecurityException e) {
            throw new IOException("no TLS key in " + SignallingServer.KEY_STORE, e);
        }
        return start(server);
    }

    private static CompanyApiServer start(HttpServer server) throws IOException {
        JsonObject data;
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        CompanyApiServer api = new CompanyApiServer(server, data);
        server.start();
        return api;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        CompanyApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Company API stand-in on http://127.0.0.1:" + api.getPort());
        if (args.length > 1) {
            CompanyApiServer updates = startUpdates(Integer.parseInt(args[1]));
            System.out.println("Version service stand-in on https://127.0.0.1:" + updates.getPort());
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            if (route.equals("POST /api/sessions")) {
                login(exchange);
                return;
            }
            if (route.startsWith("GET /download/")) {
                download(exchange);
                return;
            }
            String token = exchange.getRequestHeaders().getFirst("X-XTRA-AUTH-ID");
            JsonObject user = token == null ? null : sessions.get(token);
            if (user == null) {
                send(exchange, 401, message(401, "not logged in"));
                return;
            }
            switch (route) {
                case "DELETE /api/sessions":
                    sessions.remove(token);
                    send(exchange, 200, message(200, "logged out"));
                    break;
                case "GET /api/users/app":
                    send(exchange, 200, users());
                    break;
                case "GET /api/tickets":
                    send(exchange, 200, tickets(user));
                    break;
                case "GET /api/channels":
                    send(exchange, 200, channels(user));
                    break;
                case "POST /api/xytsipapp/call_transfer":
                    send(exchange, 200, transfer(user, body(exchange)));
                    break;
                case "POST /api/xytsipapp/record":
                    send(exchange, 200, record(user, body(exchange)));
                    break;
                case "GET /api/xytsipapp/versions":
                    JsonObject versions = new JsonObject();
                    versions.add("data", data.get("versions"));
                    send(exchange, 200, versions);
                    break;
                default:
                    send(exchange, 404, message(404, "no such resource"));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, message(400, "bad request: " + e));
        } finally {
            exchange.close();
        }
    }

    /** POST /api/sessions: a user of the exchange, or an admin of the version service. */
    private void login(HttpExchange exchange) throws IOException {
        JsonObject param = body(exchange);
        String login = string(param, "login");
        String password = string(param, "password");
        JsonObject account = find(data.getAsJsonArray("users"), "login", login);
        if (account == null) {
            account = find(data.getAsJsonArray("admins"), "login", login);
        }
        if (account == null || !string(account, "password").equals(password)) {
            send(exchange, 403, message(403, "wrong login or password"));
            return;
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, account);
        JsonObject session = message(200, "ok");
        session.addProperty("token", token);
        session.addProperty("sip_port", string(data, "sip_port"));
        send(exchange, 200, session);
    }

    /**
     * GET /download/NAME: the package a version's link names, "size" bytes long. It stands in for
     * a build and carries no signature, so the app's install check turns it down.
     */
    private void download(HttpExchange exchange) throws IOException {
        JsonObject version = null;
        for (JsonElement element : data.getAsJsonArray("versions")) {
            if (string(element.getAsJsonObject(), "link").endsWith(exchange.getRequestURI().getPath())) {
                version = element.getAsJsonObject();
            }
        }
        if (version == null) {
            send(exchange, 404, message(404, "no such file"));
            return;
        }
        byte[] line = (string(version, "version_name") + "\n").getBytes(StandardCharsets.UTF_8);
        long size = Long.parseLong(string(version, "size"));
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, size);
        for (long sent = 0; sent < size; sent += line.length) {
            exchange.getResponseBody().write(line, 0, (int) Math.min(line.length, size - sent));
        }
    }

    /** The company's users without their passwords; a field a user lacks is left out. */
    private JsonObject users() {
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            for (String key : new String[]{"id", "name", "extn", "email"}) {
                item.add(key, user.get(key));
            }
            list.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("data", list);
        return result;
    }

    /** The tickets assigned to the logged-in user. */
    private JsonObject tickets(JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("tickets")) {
            if (string(element.getAsJsonObject(), "current_user_id").equals(string(user, "id"))) {
                list.add(element);
            }
        }
        JsonObject result = new JsonObject();
        result.add("data", list);
        return result;
    }

    /**
     * The exchange's legs that concern the user: the user's own outbound leg, and an inbound leg
     * from every other extension to the user. Each uuid is derived from the two ends.
     */
    private JsonArray channels(JsonObject user) {
        JsonArray list = new JsonArray();
        String extn = string(user, "extn");
        if (extn.isEmpty()) {
            return list;
        }
        list.add(channel("outbound", extn, string(user, "name"), ""));
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject other = element.getAsJsonObject();
            String otherExtn = string(other, "extn");
            if (!otherExtn.isEmpty() && !otherExtn.equals(extn)) {
                list.add(channel("inbound", otherExtn, string(other, "name"), extn));
            }
        }
        return list;
    }

    private JsonObject channel(String direction, String cidNum, String cidName, String dest) {
        JsonObject channel = new JsonObject();
        String id = UUID.nameUUIDFromBytes((direction + ":" + cidNum + ">" + dest).getBytes(StandardCharsets.UTF_8)).toString();
        channel.addProperty("uuid", id);
        channel.addProperty("call_uuid", id);
        channel.addProperty("direction", direction);
        channel.addProperty("cid_num", cidNum);
        channel.addProperty("cid_name", cidName);
        channel.addProperty("dest", dest);
        channel.addProperty("state", "CS_EXECUTE");
        channel.addProperty("callstate", "ACTIVE");
        return channel;
    }

    private boolean isUsersChannel(JsonObject user, String uuid) {
        for (JsonElement element : channels(user)) {
            if (string(element.getAsJsonObject(), "uuid").equals(uuid)) {
                return true;
            }
        }
        return false;
    }

    /** POST /api/xytsipapp/call_transfer: moves one of the user's legs to another number. */
    private JsonObject transfer(JsonObject user, JsonObject param) {
        boolean done = isUsersChannel(user, string(param, "uuid")) && !string(param, "transfer_number").isEmpty();
        JsonObject result = new JsonObject();
        result.addProperty("result", done ? "success" : "fail");
        return result;
    }

    /** POST /api/xytsipapp/record: "on" starts recording a leg into the file, "off" stops it. */
    private JsonObject record(JsonObject user, JsonObject param) {
        String uuid = string(param, "uuid");
        String file = null;
        if (isUsersChannel(user, uuid)) {
            if (string(param, "record").equals("on") && !string(param, "filename").isEmpty()) {
                file = "/recordings/" + string(param, "filename");
                recordings.put(uuid, file);
            } else if (string(param, "record").equals("off")) {
                file = recordings.remove(uuid);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("result", file != null ? "success" : "fail");
        if (file != null) {
            result.addProperty("file", file);
        }
        return result;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        if (array != null) {
            for (JsonElement element : array) {
                if (string(element.getAsJsonObject(), key).equals(value)) {
                    return element.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject message(int code, String text) {
        JsonObject message = new JsonObject();
        message.addProperty("code", code);
        message.addProperty("message", text);
        return message;
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
        }
        return new JsonParser().parse(new String(bytes.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void send(HttpExchange exchange, int status, JsonElement answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
