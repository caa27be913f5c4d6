package com.brivetor.countdownplus.api.request;

import android.text.TextUtils;

import com.brivetor.lib.utils.ArrayUtils;
import com.brivetor.lib.utils.CollectionUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.io.File;
import java.lang.reflect.Array;
import java.net.URLConnection;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Abstract class containing helper methods for creating request parameter objects
 */
public abstract class RequestParams {

    /**
     * Never holds a null value: putParam removes the key instead of storing null.
     */
    private final Map<String, Object> params;
    /**
     * Keys that must be present and non-empty before toMap will serialize this request.
     */
    private final String[] requiredKeys;

    /**
     * size is only the initial map capacity; zero or less falls back to the default. keys may be
     * empty, meaning nothing is required.
     */
    RequestParams(int size, String... keys) {
        params = size > 0 ? new HashMap<>(size) : new HashMap<String, Object>();
        requiredKeys = keys;
    }

    /**
     * Builds a multipart file part whose content type is guessed from the file name's extension,
     * and sends the file under its own name.
     */
    public static MultipartBody.Part createFilePart(String paramName, File file) {
        RequestBody requestBody = RequestBody.create(
                MediaType.parse(URLConnection.guessContentTypeFromName(file.getName())),
                file
        );
        return MultipartBody.Part.createFormData(paramName, file.getName(), requestBody);
    }

    /**
     * Converts the given object to a retrofit request body for multipart requests
     *
     * @param object The object
     * @param mapper The objectmapper to convert non String objects with
     * @return The request body, or null if the object could not be converted
     */
    private RequestBody toRequestBody(Object object, ObjectMapper mapper) {
        try {
            String json = object instanceof String
                    ? (String) object
                    : mapper.writeValueAsString(object);

            // Strips one pair of surrounding quotes so a value that serializes to a JSON string is
            // sent as raw text, e.g. "\"abc\"" becomes "abc". A String argument that already
            // starts and ends with a quote loses them too.
            if (json.startsWith("\"") && json.endsWith("\"")) {
                json = json.substring(1, json.length() - 1);
            }
            return RequestBody.create(MultipartBody.FORM, json);
        } catch (Exception e) {
            // Conversion failures are logged and reported as a null body, not rethrown.
            Timber.wtf(e, "Error creating multipart request body");
        }
        return null;

    }

    /**
     * Returns required keys that are absent, or whose value is an empty String, Collection or
     * array. Any other value type, such as a number, boolean or nested request, counts as present.
     */
    private List<String> findEmptyRequiredKeys() {
        if (ArrayUtils.isEmpty(requiredKeys)) {
            return Collections.emptyList();
        }

        List<String> keys = new LinkedList<>();
        for (String requiredKey : requiredKeys) {
            if (params.containsKey(requiredKey)) {
                Object value = params.get(requiredKey);

                if (value instanceof String) {
                    if (TextUtils.isEmpty((String) value)) {
                        keys.add(requiredKey);
                    }
                } else if (value instanceof Collection) {
                    if (CollectionUtils.isEmpty((Collection) value)) {
                        keys.add(requiredKey);
                    }
                } else if (value.getClass().isArray()) {
                    if (Array.getLength(value) == 0) {
                        keys.add(requiredKey);
                    }
                }
            } else {
                keys.add(requiredKey);
            }
        }
        return keys;
    }

    private RequestBody toRequestBodyEntry(ObjectMapper mapper, Map.Entry entry) {
        return toRequestBody(entry.getValue(), mapper);
    }

    /**
     * Only the value is converted; the key is handled by the caller.
     */
    private Object serializeEntry(Map.Entry entry) {
        return serializeValue(entry.getValue());
    }

    /**
     * Recursively converts the elements of the given array into native types
     *
     * @param array The array to process
     * @return The result
     */
    private List<?> serializeArray(Object[] array) {
        return Stream.of(array)
                .map(this::serializeValue)
                .toList();
    }

    private List<?> serializeIterable(Iterable<?> iterable) {
        return Stream.of(iterable)
                .map(this::serializeValue)
                .toList();
    }

    /**
     * Recursively converts the contents of the given map into native types
     *
     * @param map The map to process
     * @return The result
     */
    private Map<String, Object> serializeMap(Map<?, ?> map) {
        return Stream.of(map)
                .collect(Collectors.toMap(
                        entry -> String.valueOf((Object) entry.getKey()),
                        this::serializeEntry
                ));
    }

    /**
     * Converts the given value into its native equivalent
     *
     * @param param The value
     * @return The result
     */
    private Object serializeValue(Object param) {
        // Order matters: a Map is checked before Iterable, and only reference arrays match
        // Object[]. Primitive arrays and other values are returned unchanged.
        if (param instanceof Map) {
            return serializeMap((Map) param);
        } else if (param instanceof Iterable) {
            return serializeIterable((Iterable) param);
        } else if (param instanceof Object[]) {
            return serializeArray((Object[]) param);
        } else if (param instanceof RequestParams) {
            // A nested request goes through its own toMap, so its missing required keys or an
            // empty body throw here as well.
            return serializeMap(((RequestParams) param).toMap());
        }
        return param;
    }

    /**
     * Generates a map of request body objects for each parameter
     *
     * @param mapper The objectmapper to convert non String objects with
     * @return The generated map
     */
    public Map<String, RequestBody> toRequestBodies(ObjectMapper mapper) {
        // Goes through toMap, so the same validation exceptions apply. Values are already
        // serialized before the mapper converts them.
        return Stream.of(toMap())
                .collect(Collectors.toMap(Map.Entry::getKey, entry -> toRequestBodyEntry(mapper, entry)));
    }

    /**
     * Converts the param list into a map that is ready for sending to the API
     *
     * @return A map of request parameters to send
     */
    public Map<String, Object> toMap() {
        // Required keys are checked before serialization, so a missing key fails even when other
        // values are present.
        List<String> keys = findEmptyRequiredKeys();
        if (!CollectionUtils.isEmpty(keys)) {
            throw new IllegalArgumentException("Missing required parameters: " + TextUtils.join(",", keys));
        }

        Map<String, Object> map = serializeMap(params);
        // A request with no parameters at all is rejected, even when it has no required keys.
        if (CollectionUtils.isEmptyMap(map)) {
            throw new IllegalArgumentException("Attempting to dispatch empty request body");
        }
        return map;
    }

    protected Object getParam(String key) {
        return params.get(key);
    }

    /**
     * Applies the given map to this request
     *
     * @param map The map to apply
     */
    protected void putAll(Map<String, Object> map) {
        if (map == null) {
            return;
        }

        for (Map.Entry<String, Object> entry : map.entrySet()) {
            putParam(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Returns true if the parameter set has all required values
     */
    public boolean isValid() {
        return CollectionUtils.isEmpty(findEmptyRequiredKeys());
    }

    /**
     * Passing null clears an earlier value, so a required key set to null makes the request
     * invalid.
     */
    protected void putParam(String key, Object value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }
}
