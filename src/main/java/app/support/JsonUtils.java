/*
 * Converts between JSON text, org.json trees and plain Java maps and lists. parseMap and toJson
 * share one Jackson mapper that is set up once when the class loads. Both turn any failure into a
 * logged null result. toList and toMap walk org.json structures recursively without the mapper.
 */
package app.support;

import timber.log.Timber;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    private static ObjectMapper mapper = new ObjectMapper();

    static {
        // Dates are written as text rather than numeric timestamps, unknown properties are
        // ignored, and an empty string can be read as a null object.
        mapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
    }

    /**
     * Returns null instead of throwing on any parse failure and logs the input text, so callers
     * must check for null.
     */
    public static Map<String, Object> parseMap(String json) {
        try {
            return mapper.readValue(json, Map.class);
        } catch (Exception ex) {
            Timber.w(ex, "Error deserializing json string: %s", json);
            return null;
        }
    }

    public static List<Object> toList(JSONArray array) throws JSONException {
        int length = array.length();
        // An empty input gives back the shared immutable empty list, so callers must not add to
        // the result.
        if (length == 0) {
            return Collections.emptyList();
        }
        List<Object> result = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            Object e = array.get(i);
            // Nested arrays and objects are converted recursively; every other value,
            // JSONObject.NULL included, is kept exactly as get returned it.
            if (e instanceof JSONArray) {
                e = toList((JSONArray) e);
            } else if (e instanceof JSONObject) {
                e = toMap((JSONObject) e);
            }
            result.add(e);
        }
        return result;
    }

    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        int size = object.length();
        if (size == 0) {
            // Also immutable, like the empty list in toList.
            return Collections.emptyMap();
        }
        Map<String, Object> result = new HashMap<>(size);
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object e = object.get(key);
            if (e instanceof JSONArray) {
                e = toList((JSONArray) e);
            } else if (e instanceof JSONObject) {
                e = toMap((JSONObject) e);
            }
            result.put(key, e);
        }
        return result;
    }

    public static String toJson(Map<String, Object> map) {
        try {
            return mapper.writeValueAsString(map);
        } catch (Exception ex) {
            Timber.wtf(ex, "Serialization error");
            return null;
        }
    }
}
