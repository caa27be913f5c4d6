/*
 * Lists the four THUMBNAIL columns, ordinals 0 to 3, with only id flagged true. The order matches
 * ThumbnailDao's binding and reading.
 */
package com.brivetor.countdownplus.model;

/**
 * Properties of entity {@link Thumbnail}.
 * */
public class ThumbnailDao$Properties {
    public final static b.a.a.g id = new b.a.a.g(0, Long.class, "id", true, "_id");
    public final static b.a.a.g image = new b.a.a.g(1, byte[].class, "image", false, "IMAGE");
    public final static b.a.a.g data = new b.a.a.g(2, String.class, "data", false, "DATA");
    public final static b.a.a.g countdownId = new b.a.a.g(3, long.class, "countdownId", false, "COUNTDOWN_ID");
}
