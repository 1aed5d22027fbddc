package backendstub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Stand-in for the app's backend server, which can't be had here; small org.json helpers,
 * so that the checked JSONException of Android's org.json stays out of the rest of the stub.
 */
final class Json {

    private Json() {
    }

    /** An object from key, value pairs: obj("a", 1, "b", "x"). */
    static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            put(o, (String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    static JSONObject put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key + ": " + e.getMessage(), e);
        }
        return o;
    }

    /** The text as an object; empty text gives an empty object, other text that is no object throws. */
    static JSONObject parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a JSON object: " + e.getMessage(), e);
        }
    }

    static JSONObject copy(JSONObject o) {
        return parse(o.toString());
    }

    /** Copies every key of from into to. */
    static JSONObject merge(JSONObject to, JSONObject from) {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            put(to, k, from.opt(k));
        }
        return to;
    }

    /** A string value, "" when absent or null. */
    static String str(JSONObject o, String key) {
        if (o == null || o.isNull(key)) {
            return "";
        }
        return o.optString(key, "");
    }

    static JSONArray array(Iterable<?> items) {
        JSONArray a = new JSONArray();
        for (Object item : items) {
            a.put(item);
        }
        return a;
    }
}
