/*
 * Gives tagged entities two key-value stores: a data map kept as JSON in the tag string through
 * getTag and setTag, reparsed on every read and rewritten whole on every change, and an extras map
 * held only in memory. The private dirty flag changes only through markDirty and markClean, and
 * validity is left to subclasses.
 */
package com.brivetor.countdownplus.data.db.models;

import android.text.TextUtils;

import app.support.JsonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base for entities that keep extra data as JSON in the tag column,
 * plus in-memory extras and a dirty flag.
 */
public abstract class BaseEntity
        implements Tagged {

    /**
     * Created lazily on the first putExtra; until then getExtra returns null for any key.
     */
    private ConcurrentHashMap<String, Object> extras;
    private boolean dirty = false;


    public void markClean() {
        dirty = false;
    }


    /*
     * Convenience methods for storing data as Json in "tag" String column
     */
    public Map<String, Object> getDataMap() {
        return TextUtils.isEmpty(getTag()) ? new HashMap<>()
                : JsonUtils.parseMap(getTag());
    }


    public Object getDataValue(String key) {
        return getDataMap().get(key);
    }


    public Object getExtra(String key) {
        return extras == null ? null : extras.get(key);
    }


    public boolean isDirty() {
        return dirty;
    }


    public abstract boolean isValid();


    public boolean isInvalid() {
        return !isValid();
    }


    public void markDirty() {
        dirty = true;
    }


    public void removeData(String key) {
        Map<String, Object> data = getDataMap();
        data.remove(key);
        setDataMap(data);
    }


    public void setDataMap(Map<String, Object> data) {
        if (data != null) {
            setTag(JsonUtils.toJson(data));
        }
    }


    /**
     * Read-modify-write: the whole tag is reparsed and rewritten for each key, and none of the
     * data methods touch the dirty flag.
     */
    public void putData(String key, Object value) {
        Map<String, Object> data = getDataMap();
        data.put(key, value);
        setDataMap(data);
    }


    public void putExtra(String key, Object value) {
        if (extras == null) {
            extras = new ConcurrentHashMap<>(8, 0.9f, 1);
        }

        // ConcurrentHashMap rejects null values, so a null value removes the key instead.
        if (value == null) {
            extras.remove(key);
        } else {
            extras.put(key, value);
        }
    }
}
