/*
 * Backend stand-in (the real dealer services can't be had here): the in-memory data store.
 * Every table is a list of JSON objects (keys = the app's model field names), loaded from a fresh
 * copy of seed.json when the server starts; the routes read and change them through the helpers below.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Store {

    /** ${today}, ${today-3}, ${today+1} (yyyy-MM-dd) and ${now} (yyyy-MM-dd HH:mm:ss) in seed strings. */
    private static final Pattern DAY = Pattern.compile("\\$\\{(today|now)([+-]\\d+)?}");

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    /** The seed's "settings" object and its other top-level single values. */
    public final JsonObject settings;
    private long nextId = 10001;

    /** Reads the seed file. */
    public static Store load(String path) throws Exception {
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        return new Store(new JsonParser().parse(text).getAsJsonObject());
    }

    /**
     * Takes the seed's top-level arrays as tables. Date placeholders become dates relative to the
     * day the server starts, so date-filtered screens show seed rows.
     */
    public Store(JsonObject seed) {
        settings = seed.has("settings") ? seed.getAsJsonObject("settings").deepCopy() : new JsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    rows.add(resolveDates(row).getAsJsonObject());
                }
                tables.put(e.getKey(), rows);
            } else if (!e.getKey().equals("settings")) {
                settings.add(e.getKey(), e.getValue());
            }
        }
    }

    private static JsonElement resolveDates(JsonElement el) {
        if (el.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> e : el.getAsJsonObject().entrySet()) {
                o.add(e.getKey(), resolveDates(e.getValue()));
            }
            return o;
        }
        if (el.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : el.getAsJsonArray()) {
                a.add(resolveDates(x));
            }
            return a;
        }
        if (el.isJsonPrimitive() && el.getAsJsonPrimitive().isString() && el.getAsString().contains("${")) {
            Matcher m = DAY.matcher(el.getAsString());
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                Calendar c = Calendar.getInstance();
                if (m.group(2) != null) {
                    c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(2).replace("+", "")));
                }
                String f = m.group(1).equals("now") ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
                m.appendReplacement(sb, new SimpleDateFormat(f).format(c.getTime()));
            }
            m.appendTail(sb);
            return new JsonPrimitive(sb.toString());
        }
        return el;
    }

    // ---- tables ----

    /** The live list of a table (created empty when the seed has none). */
    public synchronized List<JsonObject> all(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    /** Same as all(table). */
    public List<JsonObject> table(String name) {
        return all(name);
    }

    public synchronized List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : all(table)) {
            if (test.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    /** First row whose key equals value, or null (also for an empty value). */
    public synchronized JsonObject find(String table, String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JsonObject row : all(table)) {
            if (value.equals(str(row, key))) {
                return row;
            }
        }
        return null;
    }

    public JsonObject byId(String table, String id) {
        return find(table, "id", id);
    }

    /** Adds the row, giving it a fresh "id" when it has none; returns it. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        if (str(row, "id").isEmpty()) {
            row.addProperty("id", newId());
        }
        all(table).add(row);
        return row;
    }

    /** Copies every member of changes onto the row whose key equals value; returns it or null. */
    public synchronized JsonObject update(String table, String key, String value, JsonObject changes) {
        JsonObject row = find(table, key, value);
        if (row != null) {
            for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
                row.add(e.getKey(), e.getValue());
            }
        }
        return row;
    }

    /** Removes the rows whose key equals value; returns how many went. */
    public synchronized int delete(String table, String key, String value) {
        List<JsonObject> rows = all(table);
        int before = rows.size();
        rows.removeIf(r -> value != null && value.equals(str(r, key)));
        return before - rows.size();
    }

    /** A new unique id (numbers above the seed's). */
    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /** A new unique id: the prefix followed by a number. */
    public String newId(String prefix) {
        return prefix + newId();
    }

    // ---- helpers for the routes ----

    /** Rows of one page; page counts from 1, rows <= 0 means everything. */
    public static <T> List<T> page(List<T> list, int page, int rows) {
        if (rows <= 0) {
            return new ArrayList<>(list);
        }
        int from = Math.max(0, (Math.max(page, 1) - 1) * rows);
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + rows)));
    }

    /** The member as a string ("" when absent or null; numbers as written). */
    public static String str(JsonObject o, String key) {
        if (o == null) {
            return "";
        }
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Same as str(o, key). */
    public static String s(JsonObject o, String key) {
        return str(o, key);
    }

    /** The member as a number (0 when absent or not a number). */
    public static BigDecimal num(JsonObject o, String key) {
        return money(str(o, key));
    }

    /** Text as a number (0 when it is none). */
    public static BigDecimal money(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    /** Money as the screens show it: two decimals. */
    public static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A copy holding just the given keys (absent ones as ""), in that order. */
    public static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) {
            JsonElement e = o == null ? null : o.get(k);
            out.add(k, e == null || e.isJsonNull() ? new JsonPrimitive("") : e.deepCopy());
        }
        return out;
    }

    public static List<JsonObject> pickAll(List<JsonObject> rows, String... keys) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) {
            out.add(pick(r, keys));
        }
        return out;
    }

    /** True when the filter is empty or equals the row's value. */
    public static boolean matches(JsonObject row, String key, String filter) {
        return filter == null || filter.isEmpty() || filter.equals(str(row, key));
    }

    /** True when the text is empty or some key's value contains it. */
    public static boolean contains(JsonObject row, String text, String... keys) {
        if (text == null || text.isEmpty()) {
            return true;
        }
        for (String k : keys) {
            if (str(row, k).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** True when the row's list (a JSON array or "a,b,c" text) under key holds the value. */
    public static boolean listHas(JsonObject row, String key, String value) {
        JsonElement e = row == null ? null : row.get(key);
        if (e == null || e.isJsonNull() || value == null) {
            return false;
        }
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (!x.isJsonNull() && value.equals(x.getAsString())) {
                    return true;
                }
            }
            return false;
        }
        return java.util.Arrays.asList(e.getAsString().split(",")).contains(value);
    }

    /** Adds the value to the row's JSON array under key (created when missing). */
    public static void listAdd(JsonObject row, String key, String value) {
        if (!row.has(key) || !row.get(key).isJsonArray()) {
            row.add(key, new JsonArray());
        }
        row.getAsJsonArray(key).add(value);
    }

    /** A JSON object of alternating keys and values. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v == null) {
                o.addProperty((String) kv[i], "");
            } else if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty((String) kv[i], (Boolean) v);
            } else {
                o.addProperty((String) kv[i], v.toString());
            }
        }
        return o;
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) {
            a.add(r);
        }
        return a;
    }

    /** Deep copies of rows, so a reply can be changed without touching the store. */
    public static JsonArray copy(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) {
            a.add(r.deepCopy());
        }
        return a;
    }

    /** Newest first by a date-time text key ("yyyy-MM-dd HH:mm:ss" sorts as text). */
    public static List<JsonObject> newestFirst(List<JsonObject> rows, String key) {
        List<JsonObject> list = new ArrayList<>(rows);
        list.sort(Comparator.comparing((JsonObject r) -> str(r, key)).reversed());
        return list;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
