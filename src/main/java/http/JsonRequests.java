/*
 * Opens one HttpURLConnection per call and sends the JSON body with a bearer token. It then reads
 * whichever stream the status selects and wraps the status and any parsed JSON object in a Reply.
 * The connection is always disconnected in the finally block, whatever happens.
 */
package http;

import app.room.Reply;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Blocking JSON requests to the room server. The server's base URL and the session token come
 * from the stored session entry.
 */
public final class JsonRequests {
    /**
     * POSTs body (or an empty object) to {endpoint}/{operation}. A non-2xx status is returned
     * like any other; only an I/O failure throws.
     */
    public static Reply send(JSONObject entry, String operation, JSONObject body) throws Exception {
        // getString throws JSONException before any connection opens if endpoint or token is
        // missing.
        HttpURLConnection connection = (HttpURLConnection) new URL(entry.getString("endpoint") + "/" + operation).openConnection();
        try {
            connection.setRequestMethod("POST");
            // Each limit is 15 s, one for connecting and one for each read wait.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Authorization", "Bearer " + entry.getString("token"));
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write((body != null ? body : new JSONObject()).toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Status 200–299 reads the normal stream and anything else the error stream, which can
            // be null when the server sent no body; the text then stays empty.
            InputStream in = code >= 200 && code < 300 ? connection.getInputStream() : connection.getErrorStream();
            String text = "";
            if (in != null) {
                try (InputStream stream = in) {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    stream.transferTo(buffer);
                    text = buffer.toString(StandardCharsets.UTF_8);
                }
            }
            // Only a body whose trimmed text starts with a brace is parsed; otherwise the Reply
            // gets null. Text that starts with a brace but is not valid JSON makes the constructor
            // throw JSONException.
            return new Reply(code, text.trim().startsWith("{") ? new JSONObject(text) : null);
        } finally {
            connection.disconnect();
        }
    }
}
