/*
 * Lists the WIDGET columns, ordinals 0 to 3, with only id flagged true. The order matches
 * WidgetDao's binding and reading.
 */
package com.brivetor.countdownplus.model;

/**
 * Properties of entity {@link Widget}.
 * */
public class WidgetDao$Properties {
    public final static b.a.a.g id = new b.a.a.g(0, Long.class, "id", true, "_id");
    public final static b.a.a.g oid = new b.a.a.g(1, long.class, "oid", false, "OID");
    public final static b.a.a.g title = new b.a.a.g(2, String.class, "title", false, "TITLE");
    public final static b.a.a.g data = new b.a.a.g(3, String.class, "data", false, "DATA");
}
