package com.brivetor.lib.utils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Null-safe collection checks and copies.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(@Nullable Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(@Nullable Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static <T> boolean isEmpty(@Nullable T[] array) {
        return array == null || array.length == 0;
    }

    /** Same as {@link #isEmpty(Collection)}. */
    public static boolean isEmptyCollection(@Nullable Collection<?> collection) {
        return isEmpty(collection);
    }

    /** Same as {@link #isEmpty(Collection)}. */
    public static boolean isListEmpty(@Nullable Collection<?> list) {
        return isEmpty(list);
    }

    /** Same as {@link #isEmpty(Map)}. */
    public static boolean isEmptyMap(@Nullable Map<?, ?> map) {
        return isEmpty(map);
    }

    /** The list, or an empty immutable list when it is null. */
    public static <T> List<T> nullToEmpty(@Nullable List<T> list) {
        return list == null ? Collections.<T>emptyList() : list;
    }

    /** Same as {@link #nullToEmpty(List)}. */
    public static <T> List<T> orEmpty(@Nullable List<T> list) {
        return nullToEmpty(list);
    }

    /** Same as {@link #nullToEmpty(List)}. */
    public static <T> List<T> safeList(@Nullable List<T> list) {
        return nullToEmpty(list);
    }

    /** A new modifiable copy of the list; an empty one when it is null. */
    public static <T> List<T> toMutableList(@Nullable Collection<? extends T> list) {
        return list == null ? new ArrayList<T>() : new ArrayList<T>(list);
    }

    /** Same as {@link #toMutableList(Collection)}. */
    public static <T> List<T> mutableCopy(@Nullable Collection<? extends T> list) {
        return toMutableList(list);
    }

    /** Same as {@link #toMutableList(Collection)}. */
    public static <T> List<T> copyList(@Nullable Collection<? extends T> list) {
        return toMutableList(list);
    }

    /** A new modifiable copy of the map; an empty one when it is null. */
    public static <K, V> Map<K, V> toMutableMap(@Nullable Map<? extends K, ? extends V> map) {
        return map == null ? new HashMap<K, V>() : new HashMap<K, V>(map);
    }
}
