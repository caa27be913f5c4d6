/*
 * Describes the seven columns of the RECURRENCE_RULE table as greenDAO Property objects. Each one
 * holds an ordinal, a Java type, a property name, a primary-key flag and an SQL column name. The
 * ordinals 0 to 6 follow the same column order that RecurrenceRuleDao uses to create, bind and
 * read the table.
 */
package com.brivetor.countdownplus.data.db.models;

/**
 * Properties of entity {@link RecurrenceRule}.
 * */
public class RecurrenceRuleDao$Properties {
    /**
     * id is the only property flagged as primary key, and it maps to the _id column.
     */
    public final static org.greenrobot.greendao.Property id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
    public final static org.greenrobot.greendao.Property endCount = new org.greenrobot.greendao.Property(1, Long.class, "endCount", false, "END_COUNT");
    public final static org.greenrobot.greendao.Property endDate = new org.greenrobot.greendao.Property(2, java.util.Date.class, "endDate", false, "END_DATE");
    public final static org.greenrobot.greendao.Property frequency = new org.greenrobot.greendao.Property(3, int.class, "frequency", false, "FREQUENCY");
    public final static org.greenrobot.greendao.Property interval = new org.greenrobot.greendao.Property(4, int.class, "interval", false, "INTERVAL");
    public final static org.greenrobot.greendao.Property data = new org.greenrobot.greendao.Property(5, String.class, "data", false, "DATA");
    public final static org.greenrobot.greendao.Property countdownId = new org.greenrobot.greendao.Property(6, long.class, "countdownId", false, "COUNTDOWN_ID");
}
