/*
 * Holds shared constants and small stateless helpers: the JPEG format for saved images, fixed time
 * spans converted through TimeUnit, a mapper from recurrence-frequency strings to integer codes,
 * and a decoder for a status-filter bitmask. The helpers keep no state and need no call order.
 * toLabel builds its text from the four single-bit tests beside it.
 */
package com.brivetor.countdownplus.types;

import timber.log.Timber;
import android.graphics.Bitmap;

import java.util.concurrent.TimeUnit;

public interface CountdownTypes {
  Bitmap.CompressFormat IMAGE_FORMAT = Bitmap.CompressFormat.JPEG;

  public final static class Intervals {
    /**
     * This one is in seconds (900), while the other quarter-hour values are in milliseconds
     * (900000).
     */
    public static final long QUARTER_HOUR_SECONDS = TimeUnit.MINUTES.toSeconds(15);
    public static final long QUARTER_HOUR_MILLIS  = TimeUnit.MINUTES.toMillis(15);
    public static final long POLL_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(15);
    public static final long RETRY_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(15);
    public static final long ONE_MINUTE_MILLIS = TimeUnit.MINUTES.toMillis(1);
    public static final long ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1);
    public static final long DAY_REPEAT_MILLIS = TimeUnit.DAYS.toMillis(1);
    public static final long DAY_WINDOW_MILLIS = TimeUnit.DAYS.toMillis(1);
    public static final long FIVE_MINUTES_MILLIS = TimeUnit.MINUTES.toMillis(5);
    public static final long ONE_HOUR_MILLIS = TimeUnit.HOURS.toMillis(1);
    public static final long TEN_SECONDS_MILLIS = TimeUnit.SECONDS.toMillis(10);
    public static final long AUTO_BACKUP_TTL_MILLIS = TimeUnit.DAYS.toMillis(1);
    public static final long BACKUP_FRESH_THRESHOLD_MILLIS = TimeUnit.HOURS.toMillis(1);
  }

  public final static class Durations {
    public static final long PROFILE_REFRESH = TimeUnit.HOURS.toMillis(1);
  }

  public final static class FrequencyParser {
    /**
     * Known strings map to 0 through 3. Both "no_repeat" and any unrecognized string return -1,
     * and only the unrecognized case logs a warning, so callers cannot tell them apart by result.
     * A null argument throws NullPointerException from the string switch.
     */
    public static int parseFrequency(String frequency) {
      switch (frequency) {
        case "daily":
          return 0;
        case "weekly":
          return 1;
        case "monthly":
          return 2;
        case "yearly":
          return 3;
        case "no_repeat":
          return -1;
        default:
          Timber.w("Unrecognized recurrence frequency string: %s", frequency);
          return -1;
      }
    }
  }

  public final static class StatusFilter {
    /**
     * The bits are 1 in progress, 2 upcoming, 4 past and 8 ongoing, and they combine freely.
     */
    public static boolean isInProgress(int filter) {
      return (filter & 1) != 0;
    }

    public static boolean isUpcoming(int filter) {
      return (filter & 2) != 0;
    }

    public static boolean isPast(int filter) {
      return (filter & 4) != 0;
    }

    public static boolean isOngoing(int filter) {
      return (filter & 8) != 0;
    }

    /**
     * Example: 6 (upcoming plus past) gives "Upcoming,Past". Labels follow the order in progress,
     * upcoming, ongoing, past, not bit order. A value such as 31 fails the equality test and gets
     * the full list rather than "all".
     */
    public static String toLabel(int filter) {
      // all four status bits set
      if (filter == 15) {
        return "all";
      }

      StringBuilder labels = new StringBuilder(64);

      if (isInProgress(filter)) {
        labels.append("In Progress,");
      }

      if (isUpcoming(filter)) {
        labels.append("Upcoming,");
      }

      if (isOngoing(filter)) {
        labels.append("Ongoing,");
      }

      if (isPast(filter)) {
        labels.append("Past,");
      }

      // With no bit set the builder is empty, and this guard stops setLength(-1) from throwing, so
      // 0 returns "".
      if (labels.length() > 0) {
        labels.setLength(labels.length() - 1); // trim ending comma
      }

      return labels.toString();
    }
  }
}
