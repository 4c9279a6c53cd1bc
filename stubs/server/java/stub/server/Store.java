// Stand-in for the agency's API (not served): the in-memory state of the stand-in server.
// Collections of JSON records, loaded from stubs/server/seed.json; every record has an int "id".
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class Store {

    private final Map<String, List<JsonObject>> collections = new LinkedHashMap<>();

    /** Loads {"collection": [ {record}, ... ], ...} from a seed file. */
    public static Store load(Path seed) throws IOException {
        Store store = new Store();
        try (Reader reader = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                if (!e.getValue().isJsonArray()) {
                    continue; // "_comment" and the like
                }
                List<JsonObject> list = store.collection(e.getKey());
                for (JsonElement r : e.getValue().getAsJsonArray()) {
                    list.add(r.getAsJsonObject());
                }
            }
        }
        return store;
    }

    private List<JsonObject> collection(String name) {
        return collections.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** A copy of the list of records (the records themselves are live). */
    public synchronized List<JsonObject> all(String name) {
        return new ArrayList<>(collection(name));
    }

    public synchronized List<JsonObject> where(String name, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : collection(name)) {
            if (test.test(r)) {
                out.add(r);
            }
        }
        return out;
    }

    public synchronized int count(String name, Predicate<JsonObject> test) {
        return where(name, test).size();
    }

    public synchronized JsonObject find(String name, long id) {
        for (JsonObject r : collection(name)) {
            if (r.has("id") && r.get("id").getAsLong() == id) {
                return r;
            }
        }
        return null;
    }

    /** First record whose field, read as a string, equals value. */
    public synchronized JsonObject findBy(String name, String field, String value) {
        for (JsonObject r : collection(name)) {
            if (value != null && value.equals(str(r, field))) {
                return r;
            }
        }
        return null;
    }

    /** Adds a record with the next free id; returns it. */
    public synchronized JsonObject insert(String name, JsonObject record) {
        long max = 0;
        for (JsonObject r : collection(name)) {
            if (r.has("id")) {
                max = Math.max(max, r.get("id").getAsLong());
            }
        }
        record.addProperty("id", max + 1);
        collection(name).add(record);
        return record;
    }

    public synchronized boolean remove(String name, long id) {
        return collection(name).remove(find(name, id));
    }

    public synchronized boolean removeWhere(String name, Predicate<JsonObject> test) {
        return collection(name).removeIf(test);
    }

    /** Copies the members of changes into the record (id excepted). */
    public synchronized JsonObject update(String name, long id, JsonObject changes) {
        JsonObject r = find(name, id);
        if (r != null) {
            for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
                if (!"id".equals(e.getKey())) {
                    r.add(e.getKey(), e.getValue());
                }
            }
        }
        return r;
    }

    // ---- reading fields of records ----

    /** The field as a string (numbers and booleans too), or null when absent or JSON null. */
    public static String str(JsonObject r, String field) {
        if (r == null || !r.has(field) || r.get(field).isJsonNull()) {
            return null;
        }
        JsonElement e = r.get(field);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static long num(JsonObject r, String field) {
        String s = str(r, field);
        try {
            return s == null ? 0 : (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean bool(JsonObject r, String field) {
        String s = str(r, field);
        return "true".equals(s) || "1".equals(s);
    }

    public static JsonObject obj(JsonObject r, String field) {
        if (r == null || !r.has(field) || !r.get(field).isJsonObject()) {
            return new JsonObject();
        }
        return r.getAsJsonObject(field);
    }

    public static JsonArray arr(JsonObject r, String field) {
        if (r == null || !r.has(field) || !r.get(field).isJsonArray()) {
            return new JsonArray();
        }
        return r.getAsJsonArray(field);
    }

    /** Whether the field is an array holding value (compared as strings). */
    public static boolean has(JsonObject r, String field, String value) {
        for (JsonElement e : arr(r, field)) {
            if (e.isJsonPrimitive() && e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }
}
