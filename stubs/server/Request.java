/*
 * Backend stand-in (the real services can't be had here): one request as the route handlers see it.
 * Values come from the JSON body (POST application/json), the raw query string (GET) or the form
 * fields of a multipart upload; an uploaded part named "file" is kept as bytes.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Request {

    public final String method;
    /** The path below the service prefix, e.g. "/zxy/login". */
    public final String path;
    /** For routes registered with a trailing "/": the rest of the path (e.g. a file id). */
    public String tail = "";
    public final Map<String, String> query = new HashMap<>();
    public JsonObject body = new JsonObject();
    public final String token;
    /** The signed-in account of the token header, or null. */
    public JsonObject user;
    public byte[] file;
    public String fileName = "";

    Request(HttpExchange ex, String path) throws IOException {
        this.method = ex.getRequestMethod();
        this.path = path;
        this.token = ex.getRequestHeaders().getFirst("token");
        parseQuery(ex.getRequestURI().getRawQuery());
        byte[] data = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            parseMultipart(data, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (data.length > 0) {
            String text = new String(data, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                body = new JsonParser().parse(text).getAsJsonObject();
            } else {
                parseQuery(text);
            }
        }
    }

    /** The value of a key as text ("" when missing or null). */
    public String str(String key) {
        if (body.has(key)) {
            return Store.s(body, key);
        }
        String v = query.get(key);
        return v == null ? "" : v;
    }

    public int integer(String key, int fallback) {
        try {
            return (int) Double.parseDouble(str(key).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** The raw JSON value of a body key, or null. */
    public JsonElement json(String key) {
        return body.get(key);
    }

    /** The signed-in account's value of a key ("" when nobody is signed in). */
    public String me(String key) {
        return Store.s(user, key);
    }

    private void parseQuery(String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            // The app sends raw values: keep a literal '+' instead of reading it as a space.
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void parseMultipart(byte[] data, String boundary) {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attribute(headers, "name");
            String filename = attribute(headers, "filename");
            if (filename != null) {
                file = content.getBytes(StandardCharsets.ISO_8859_1);
                fileName = filename;
            } else if (name != null && !name.isEmpty()) {
                query.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String attr) {
        Matcher m = Pattern.compile("[; ]" + attr + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
