// Stand-in for the room server, the app's outside counterpart: an in-process HTTP server on loopback with real session state.
package roomserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public final class RoomServer {
    private static final long VIEWER_WINDOW_MS = 60000L;

    private final HttpServer server;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Set<String> ended = new HashSet<>();
    /** Each request as "operation token", in arrival order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private static final class Session {
        long viewersUntil;
        long viewerRequestedAt;
        JSONObject position;
    }

    private RoomServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on a free loopback port. */
    public static RoomServer start() throws IOException {
        return new RoomServer();
    }

    /** The base URL that the app's config carries as endpoint. */
    public String endpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last position stored for the token, or null. */
    public synchronized JSONObject position(String token) {
        Session session = sessions.get(token);
        return session != null ? session.position : null;
    }

    /** A map viewer opens the room: POST /view {"token": ...}. */
    public JSONObject view(String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(endpoint() + "/view").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new JSONObject().put("token", token).toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String operation = exchange.getRequestURI().getPath().substring(1);
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        int code = 200;
        JSONObject reply = new JSONObject();
        try {
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String token = operation.equals("view") ? body.optString("token")
                    : auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
            requests.add(operation + " " + token);
            long now = System.currentTimeMillis();
            if (token == null) {
                code = 401;
            } else if (ended.contains(token)) {
                code = 410;
            } else {
                Session session = sessions.computeIfAbsent(token, t -> new Session());
                switch (operation) {
                    case "view":
                        session.viewersUntil = now + VIEWER_WINDOW_MS;
                        session.viewerRequestedAt = now;
                        reply.put("position", session.position != null ? session.position : JSONObject.NULL);
                        break;
                    case "position":
                        double latitude = body.getDouble("latitude");
                        double longitude = body.getDouble("longitude");
                        boolean accepted = Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180;
                        if (accepted) {
                            session.position = body;
                        }
                        reply.put("accepted", accepted);
                        // fall through: a position reply carries the status too
                    case "status":
                        reply.put("server_time", Instant.ofEpochMilli(now).toString())
                                .put("has_viewers", session.viewersUntil > now)
                                .put("viewers_until", session.viewersUntil)
                                .put("viewer_requested_at", session.viewerRequestedAt);
                        break;
                    case "stop":
                    case "disconnect":
                        sessions.remove(token);
                        ended.add(token);
                        break;
                    default:
                        code = 404;
                }
            }
        } catch (Exception e) {
            code = 400;
            reply = new JSONObject();
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
