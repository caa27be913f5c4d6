package analytics;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.lite.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;

import java.util.Locale;

public class AnalyticsTracker {

  /**
   * Starts empty, so a first call with an empty name sends nothing.
   */
  private String lastScreen = "";
  private Tracker tracker;

  public AnalyticsTracker(App app) {
    // init analytics
    GoogleAnalytics analytics = GoogleAnalytics.getInstance(app);
    analytics.getLogger().setLogLevel(2);
    tracker = analytics.newTracker(R.xml.app_tracker);
  }

  /** Tracks an event
   *
   * @param category The event category
   * @param action The event action
   * @param label The event label
   */
  public void sendEvent(String category, String action, String label) {
    HitBuilders.EventBuilder event = new HitBuilders.EventBuilder();
    event.setCategory(category);
    event.setAction(action);
    event.setLabel(label);
    tracker.send(event.build());
  }

  /** Logs an exception so support can investigate the error
   *
   * @param e The error to be logged
   * @param name The screen on which the error occurred
   */
  public void logException(Exception e, String name) {
    logExceptionWithDetails(e, name, null);
  }


  /** Logs an exception so support can investigate the error
   *
   * @param e The error to be logged
   * @param name The screen on which the error occurred
   * @param details Additional details about the error
   */
  public void logExceptionWithDetails(Exception e, String name, String details) {
    // A null message is formatted as the text null.
    logError(e.getLocalizedMessage(), name, details);
  }

  /** Logs an error so support can investigate the error
   *
   * @param error The error to be logged
   * @param name The screen on which the error occurred
   * @param details Additional details about the error
   */
  public void logError(String error, String name, String details) {
    // Example: error Timeout with null details becomes the message Timeout; more="".
    String msg = String.format(Locale.US,
        "%s; more=\"%s\"",
        error,
        (details == null) ? "" : details);
    // The same message is sent twice, as an Error event with the screen name as action and again
    // as the hit built below.
    sendEvent("Error", name, msg);
    HitBuilders.ExceptionBuilder exception = new HitBuilders.ExceptionBuilder();
    exception.setDescription(msg);
    exception.setFatal(false);
    tracker.send(exception.build());
  }

  /**
   * Sets the current screen on the tracker and sends a screen hit.
   * @param name The name of the new screen.
   */
  public void setScreenName(String name){
    // Repeating the current screen sends nothing; a null name always sends, since null never
    // equals the stored value.
    if (lastScreen != null && lastScreen.equals(name)) return;
    lastScreen = name;

    tracker.setScreenName(name);
    tracker.send(new HitBuilders.ScreenViewBuilder().build());
  }

}
