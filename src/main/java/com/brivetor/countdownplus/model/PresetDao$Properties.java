/*
 * Lists the six columns of the PRESET table, ordinals 0 to 5, with the true flag set only on id.
 * The order matches PresetDao's createTable, bindValues and readEntity.
 */
package com.brivetor.countdownplus.model;

/**
 * Properties of entity {@link Preset}.
 * */
public class PresetDao$Properties {
    public final static b.a.a.g id = new b.a.a.g(0, Long.class, "id", true, "_id");
    public final static b.a.a.g uuid = new b.a.a.g(1, String.class, "uuid", false, "UUID");
    public final static b.a.a.g title = new b.a.a.g(2, String.class, "title", false, "TITLE");
    public final static b.a.a.g message = new b.a.a.g(3, String.class, "message", false, "MESSAGE");
    public final static b.a.a.g time = new b.a.a.g(4, long.class, "time", false, "TIME");
    public final static b.a.a.g data = new b.a.a.g(5, String.class, "data", false, "DATA");
}
