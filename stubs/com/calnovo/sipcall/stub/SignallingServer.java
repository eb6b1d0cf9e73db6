package com.calnovo.sipcall.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.CustomSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.channels.ClosedSelectorException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the Agora signalling server (JSON-RPC over a WebSocket in front of the phone
 * exchange, which can't be had here): a WebSocket server over TLS on 127.0.0.1 at /ws. It checks
 * login against the users of the company API stand-in's data file, takes verto.subscribe for the
 * session's call-state channel and the jsapi "agora" invite, answer, dtmf and bye of the app. It
 * plays the far party: an outgoing invite rings and is answered; farIncomingCall and farHangup
 * send an incoming invite and a far-side bye; farHeardDTMF tells the keys it heard in the call.
 * Its TLS key is the stand-ins' keystore that the build makes with keytool.
 */
public class SignallingServer extends WebSocketServer {
    /** Made by keytool at build time (pom.xml); clients trust it through javax.net.ssl.trustStore. */
    public static final String KEY_STORE = "target/stand-ins.p12";
    public static final String KEY_STORE_PASSWORD = "changeit";
    private static final String DATA_FILE = "stubs/company-api.json";
    private static final String PATH = "/ws";
    private static final long ANSWER_DELAY_MS = 500;

    /** What the server knows of one connection: who logged in, the subscription and the call. */
    private static class Session {
        String login;
        String sessid;
        String eventChannel;
        Map<String, String> call;
        /** The keys the app sent in the current or last call. */
        StringBuilder dtmf = new StringBuilder();
    }

    private final Gson gson = new Gson();
    private final Map<String, String> passwords;
    private final Map<String, WebSocket> connections = new ConcurrentHashMap<>();
    private final AtomicInteger eventId = new AtomicInteger();
    private final CountDownLatch started = new CountDownLatch(1);
    private final ScheduledExecutorService farParty = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "SignallingServer far party");
        thread.setDaemon(true);
        return thread;
    });

    private SignallingServer(int port, Map<String, String> passwords) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.passwords = passwords;
    }

    /** Starts the server on 127.0.0.1 at this port (0 = any free port) and waits until it listens. */
    public static SignallingServer start(int port) throws IOException {
        Map<String, String> passwords = new HashMap<>();
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(DATA_FILE)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement user : data.getAsJsonArray("users")) {
            passwords.put(user.getAsJsonObject().get("login").getAsString(),
                    user.getAsJsonObject().get("password").getAsString());
        }
        SignallingServer server = new SignallingServer(port, passwords);
        try {
            // TLS 1.2 only: under TLS 1.3 the client's first request can come in the same read as
            // its handshake's end, and this library's server channel may then drop it.
            server.setWebSocketFactory(new CustomSSLWebSocketServerFactory(serverContext(), new String[]{"TLSv1.2"}, null));
        } catch (GeneralSecurityException e) {
            throw new IOException("no TLS key in " + KEY_STORE, e);
        }
        server.setReuseAddr(true);
        server.start();
        try {
            server.started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return server;
    }

    /** A server-side TLS context over the stand-ins' keystore. */
    public static SSLContext serverContext() throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            keyStore.load(in, KEY_STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, KEY_STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    @Override
    public void stop() {
        farParty.shutdownNow();
        try {
            super.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ClosedSelectorException e) {
            // the server's own thread closed its selector first: it has stopped
        }
    }

    /** The far party calls this logged-in user; false when the user is not there or is busy. */
    public boolean farIncomingCall(String login, String number, boolean video) {
        WebSocket conn = connections.get(login);
        if (conn == null) {
            return false;
        }
        Session session = conn.getAttachment();
        synchronized (session) {
            if (session.call != null || session.eventChannel == null) {
                return false;
            }
            Map<String, String> call = new HashMap<>();
            call.put("fsChannel", UUID.randomUUID().toString());
            call.put("agoraChannel", UUID.randomUUID().toString());
            call.put("cidName", number);
            call.put("cidNumber", number);
            call.put("destNumber", login);
            call.put("video", String.valueOf(video));
            call.put("sessid", session.sessid);
            session.call = call;
            session.dtmf.setLength(0);
            sendEvent(conn, session, "invite");
        }
        return true;
    }

    /** The far party hangs up this user's call; false when there is none. */
    public boolean farHangup(String login) {
        WebSocket conn = connections.get(login);
        if (conn == null) {
            return false;
        }
        Session session = conn.getAttachment();
        synchronized (session) {
            if (session.call == null) {
                return false;
            }
            sendEvent(conn, session, "bye");
            session.call = null;
        }
        return true;
    }

    /** The keys this user sent in the current or last call, in order; "" when none or not there. */
    public String farHeardDTMF(String login) {
        WebSocket conn = connections.get(login);
        if (conn == null) {
            return "";
        }
        Session session = conn.getAttachment();
        synchronized (session) {
            return session.dtmf.toString();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        if (!PATH.equals(handshake.getResourceDescriptor())) {
            conn.close(CloseFrame.POLICY_VALIDATION, "no service at " + handshake.getResourceDescriptor());
            return;
        }
        conn.setAttachment(new Session());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Session session = conn.getAttachment();
        if (session != null && session.login != null) {
            connections.remove(session.login, conn);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.err.println("[SignallingServer] " + ex);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JsonObject request = new JsonParser().parse(message).getAsJsonObject();
        int id = request.get("id").getAsInt();
        String method = request.get("method").getAsString();
        JsonObject params = request.getAsJsonObject("params");
        Session session = conn.getAttachment();
        synchronized (session) {
            if ("login".equals(method)) {
                String login = params.get("login").getAsString();
                if (!params.get("passwd").getAsString().equals(passwords.get(login))) {
                    reply(conn, id, null, error(-32001, "Authentication Failure"));
                    return;
                }
                session.login = login;
                session.sessid = params.get("sessid").getAsString();
                connections.put(login, conn);
                Map<String, String> result = new HashMap<>();
                result.put("message", "logged in");
                result.put("sessid", session.sessid);
                reply(conn, id, result, null);
            } else if (session.login == null || !params.has("sessid")
                    || !params.get("sessid").getAsString().equals(session.sessid)) {
                reply(conn, id, null, error(-32000, "Authentication Required"));
            } else if ("verto.subscribe".equals(method)) {
                session.eventChannel = params.get("eventChannel").getAsString();
                Map<String, Object> result = new HashMap<>();
                result.put("subscribedChannels", new String[]{session.eventChannel});
                result.put("sessid", session.sessid);
                reply(conn, id, result, null);
            } else if ("jsapi".equals(method) && "agora".equals(params.get("command").getAsString())) {
                Map<String, String> data = gson.fromJson(params.get("data"),
                        new TypeToken<Map<String, String>>() { }.getType());
                call(conn, session, id, data);
            } else {
                reply(conn, id, null, error(-32601, "Method not found"));
            }
        }
    }

    /** The app's jsapi invite, answer, dtmf and bye. */
    private void call(final WebSocket conn, final Session session, int id, Map<String, String> data) {
        String func = data.get("func");
        if ("invite".equals(func)) {
            if (session.call != null) {
                reply(conn, id, null, error(-32002, "Busy"));
                return;
            }
            final Map<String, String> call = data;
            call.put("sessid", session.sessid);
            session.call = call;
            session.dtmf.setLength(0);
            reply(conn, id, result("CALL CREATED"), null);
            sendEvent(conn, session, "ring");
            farParty.schedule(() -> {
                synchronized (session) {
                    if (session.call == call) {
                        sendEvent(conn, session, "answer");
                    }
                }
            }, ANSWER_DELAY_MS, TimeUnit.MILLISECONDS);
        } else if (session.call == null || !session.call.get("fsChannel").equals(data.get("fsChannel"))) {
            reply(conn, id, null, error(-32003, "No such call"));
        } else if ("answer".equals(func)) {
            reply(conn, id, result("CALL ANSWERED"), null);
        } else if ("dtmf".equals(func)) {
            session.dtmf.append(data.get("digit"));
            reply(conn, id, result("DTMF SENT"), null);
        } else if ("bye".equals(func)) {
            reply(conn, id, result("CALL ENDED"), null);
            sendEvent(conn, session, "bye");
            session.call = null;
        } else {
            reply(conn, id, null, error(-32601, "Unknown func " + func));
        }
    }

    private void sendEvent(WebSocket conn, Session session, String func) {
        if (session.eventChannel == null) {
            return;
        }
        Map<String, String> data = new HashMap<>(session.call);
        data.put("func", func);
        Map<String, Object> params = new HashMap<>();
        params.put("eventChannel", session.eventChannel);
        params.put("data", data);
        Map<String, Object> event = new HashMap<>();
        event.put("jsonrpc", "2.0");
        event.put("id", eventId.incrementAndGet());
        event.put("method", "verto.event");
        event.put("params", params);
        conn.send(gson.toJson(event));
    }

    private void reply(WebSocket conn, int id, Object result, Object error) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("jsonrpc", "2.0");
        reply.put("id", id);
        reply.put(error == null ? "result" : "error", error == null ? result : error);
        conn.send(gson.toJson(reply));
    }

    private static Map<String, String> result(String message) {
        Map<String, String> result = new HashMap<>();
        result.put("message", message);
        return result;
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> error = new HashMap<>();
        error.put("code", code);
        error.put("message", message);
        return error;
    }

    /**
     * Runs the server for a person: port as the argument (443, the app's wss default, when none);
     * then lines on standard input: "invite LOGIN NUMBER [video]" or "bye LOGIN".
     */
    public static void main(String[] args) throws IOException {
        SignallingServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 443);
        System.out.println("Signalling stand-in on wss://127.0.0.1:" + server.getPort() + PATH);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            boolean done = false;
            if (words[0].equals("invite") && words.length >= 3) {
                done = server.farIncomingCall(words[1], words[2], words.length > 3 && words[3].equals("video"));
            } else if (words[0].equals("bye") && words.length == 2) {
                done = server.farHangup(words[1]);
            }
            System.out.println(done ? "ok" : "not done");
        }
        server.stop();
    }
}
