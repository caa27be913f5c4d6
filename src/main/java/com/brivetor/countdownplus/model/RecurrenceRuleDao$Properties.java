package com.brivetor.countdownplus.model;

/**
 * Properties of entity {@link RecurrenceRule}.
 * */
public class RecurrenceRuleDao$Properties {
    /**
     * The leading numbers follow the column order in createTable and the cursor offsets in
     * readEntity. endDate maps a Date property onto an INTEGER millisecond column.
     */
    public final static b.a.a.g id = new b.a.a.g(0, Long.class, "id", true, "_id");
    public final static b.a.a.g endCount = new b.a.a.g(1, Long.class, "endCount", false, "END_COUNT");
    public final static b.a.a.g endDate = new b.a.a.g(2, java.util.Date.class, "endDate", false, "END_DATE");
    public final static b.a.a.g frequency = new b.a.a.g(3, int.class, "frequency", false, "FREQUENCY");
    public final static b.a.a.g interval = new b.a.a.g(4, int.class, "interval", false, "INTERVAL");
    public final static b.a.a.g data = new b.a.a.g(5, String.class, "data", false, "DATA");
    public final static b.a.a.g countdownId = new b.a.a.g(6, long.class, "countdownId", false, "COUNTDOWN_ID");
}
