/*
 * Converts Joda DateTime values to and from epoch milliseconds for database columns, passing null
 * through unchanged in both directions.
 */
package app.countdown;

import com.brivetor.countdownplus.timezone.DefaultTimeZone;

import org.joda.time.DateTime;

public class DateTimeConverter {
  public Long toMillis(DateTime value) {
    return value == null ? null : value.getMillis();
  }

  public DateTime fromMillis(Long value) {
    // Values read back are placed in the app's default time zone, not the zone they were saved in,
    // because only the instant is stored.
    return value == null ? null : new DateTime(value.longValue(),
        DefaultTimeZone.INSTANCE.getDateTimeZone());
  }
}
