/*
 * Forwards each call to the matching Timber priority: log goes to info, debug, warn and error to
 * their namesakes, and severe to wtf. With no Timber tree planted, the messages are dropped.
 */
package logging;

import timber.log.Timber;

/**
 * Static logging front end over Timber. Messages take String.format arguments.
 */
public final class Logger {

  /**
   * Private constructor, so callers use the static methods only.
   */
  private Logger() {
  }

  public static void log(String message, Object... args) {
    Timber.i(message, args);
  }

  public static void debug(String message, Object... args) {
    Timber.d(message, args);
  }

  public static void warn(String message, Object... args) {
    Timber.w(message, args);
  }

  public static void warn(Throwable error, String message, Object... args) {
    Timber.w(error, message, args);
  }

  public static void error(String message, Object... args) {
    Timber.e(message, args);
  }

  public static void error(Throwable error, String message, Object... args) {
    Timber.e(error, message, args);
  }

  /** An error that should not happen. */
  public static void severe(Throwable error, String message, Object... args) {
    Timber.wtf(error, message, args);
  }
}
