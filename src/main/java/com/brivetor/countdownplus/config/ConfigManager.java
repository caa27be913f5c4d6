/*
 * Wraps Firebase Remote Config behind typed getters, backed by an in-app defaults map. The
 * constructor fills the defaults, and initialize() must run next: it creates the remote config
 * instance, installs the defaults and registers on the EventBus. After that, each ForegroundEvent
 * starts a fetch. A successful fetch activates the new values and posts RemoteConfigUpdatedEvent.
 * Getters go through helpers that catch any exception and fall back; the string helper also
 * replaces empty values, and production API keys fall back to a key from a native library.
 */
package com.brivetor.countdownplus.config;

import android.text.TextUtils;

import com.brivetor.countdownplus.app.ForegroundEvent;
import com.brivetor.countdownplus.types.CountdownTypes;
import com.brivetor.lib.types.Dimensions;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import com.annimon.stream.Optional;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.Seconds;

public class ConfigManager {

    /**
     * Holds the native key once a non-empty value has been read; null or empty means the next call
     * asks the native method again.
     */
    private String cachedApiKey;
    private final EventBus eventBus;
    /**
     * Stays null until initialize(); a getter called earlier hits a NullPointerException inside
     * its helper's try block and returns the fallback instead.
     */
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Serves two roles: it is installed as Firebase's in-app defaults, and getters read it
     * directly for their fallback values.
     */
    private final HashMap<String, Object> defaults;

    // Loads the native library that backs getAppApiKey().
    static {
        try {
            System.loadLibrary("keys");
        } catch (UnsatisfiedLinkError e) {
            // The native key library is not available on this host; getCachedApiKey answers "".
            Timber.w(e, "Native key library not available");
        }
    }

    /**
     * Only stores the bus and fills the defaults; nothing touches Firebase until initialize()
     * runs.
     */
    public ConfigManager(EventBus eventBus) {

        this.eventBus = eventBus;
        this.defaults = new HashMap<>(32);

        // Defaults
        this.defaults.put("ads_local_mediation", true);
        this.defaults.put("ads_local_mediation_mode", "priority");
        this.defaults.put("ads_local_mediation_ordering", "admob,mopub,facebook");
        this.defaults.put("ads_reward_ads_mediation_ordering", "mopub,mopub_interstitial");
        this.defaults.put("image_size_thumb", "160x160");
        this.defaults.put("image_size_medium", "620x620");
        this.defaults.put("image_size_full", "846x846");
        this.defaults.put("app_rater_days_until_prompt", 4);
        this.defaults.put("app_rater_uses_until_prompt", 6);
        this.defaults.put("app_rater_significant_events_until_prompt", 4);
        // Stored in milliseconds (4 days = 345,600,000), while app_session_interval below is in
        // seconds (6 hours = 21,600), so each reader must know its key's unit.
        this.defaults.put("app_rater_time_before_reminding", TimeUnit.DAYS.toMillis(4));
        this.defaults.put("iap_upgrade_to_full_price_cents", 299);
        this.defaults.put("iap_enable_backgrounds_price_cents", 99);
        this.defaults.put("iap_ultimate_bundle_price_cents", 399);
        this.defaults.put("iap_reminder_allow_cancel", true);
        this.defaults.put("share_prefix_event", "e:");
        this.defaults.put("share_prefix_holiday", "h:");
        this.defaults.put("share_prefix_user", "@");
        this.defaults.put("marketing_url", "market://details?id=com.example.app.lite");
        this.defaults.put("markting_website_apps_url", "https://www.app.example/apps");
        this.defaults.put("marketing_url_app_store", "appstore.com/example");
        this.defaults.put("marketing_url_google_play", "goo.gl/example");
        this.defaults.put("videos_link", "https://www.youtube.com/channel/example");
        this.defaults.put("facebook_calendar_tutorial_url", "https://youtu.be/example");
        this.defaults.put("app_session_interval", TimeUnit.HOURS.toSeconds(6));
        this.defaults.put("report_location_on_update", false);
    }

    /**
     * Implemented by the "keys" library loaded in the static block; if loading failed, calling it
     * throws UnsatisfiedLinkError, which getCachedApiKey catches.
     */
    native String getAppApiKey();

    /**
     * Firebase answers with the active remote value or the value installed through setDefaults;
     * the fallback applies only when the call throws, for example before initialize().
     */
    private boolean getBooleanValue(String key, boolean fallback) {

        try {
            return this.remoteConfig.getBoolean(key);
        } catch (Exception ex) {

            Timber.w(ex, "Error getting config manager value for %s, Fallback to default", key);
            return fallback;
        }
    }

    private String getCachedApiKey() {

        // Only a non-empty key is reused, so an empty result from the native call is fetched again
        // next time.
        if (!TextUtils.isEmpty(this.cachedApiKey)) {
            return this.cachedApiKey;
        }

        try {
            this.cachedApiKey = getAppApiKey();
        } catch (UnsatisfiedLinkError e) {
            return "";
        }
        return this.cachedApiKey;
    }

    /**
     * Same pattern as getBooleanValue: the fallback is returned only when reading the remote value
     * throws.
     */
    private long getLongValue(String key, long fallback) {

        try {
            return this.remoteConfig.getLong(key);
        } catch (Exception ex) {

            Timber.w(ex, "Error getting config manager value for %s, Fallback to default", key);
            return fallback;
        }
    }

    private String getStringValue(String key) {

        // Because the fallback is "", a missing or empty value comes back as "" and never as null.
        return getStringValueOrDefault(key, Optional.of(""));
    }

    /**
     * An empty or null remote value is replaced only when fallback.isPresent() is true. Otherwise
     * it is returned unchanged, null included.
     */
    private String getStringValueOrDefault(String key, Optional<String> fallback) {

        try {

            String value = this.remoteConfig.getString(key);
            // For example, with fallback "e:", a remote "" gives "e:" and a remote "x" gives "x".
            return TextUtils.isEmpty(value) && fallback.isPresent() ? fallback.get() : value;

        } catch (Exception ex) {
            Timber.w(ex, "Error getting config manager value for %s, Fallback to default", key);
        }

        // Reached only after an exception, so the fallback, or "" when there is none, replaces the
        // failed read.
        return fallback.isPresent() ? fallback.get() : "";
    }

    private void onRemoteConfigFetched(DateTime startedAt, Task<Void> task) {

        // The duration is used only in the failure log below.
        final Seconds duration = Seconds.secondsBetween(startedAt, DateTime.now());

        if (task.isSuccessful()) {

            // Until activate runs, getters keep returning the previously active values or the
            // defaults; fetched values are not visible to them.
            this.remoteConfig.activate();

            // Posted after activation, so subscribers that re-read config on this event see the
            // new values.
            this.eventBus.post(new RemoteConfigUpdatedEvent());

        } else {

            Timber.w(task.getException(), "Remote config fetch failed after %d seconds", duration.getSeconds());
        }
    }

    private Dimensions getImageDimensions(String key, int defaultWidth, int defaultHeight) {

        // With arguments 160 and 160 this starts as "160x160"; a defaults map entry for the key
        // replaces it, while the int arguments still serve as the result when the value is
        // malformed.
        String fallbackValue = String.valueOf(defaultWidth) + "x" + defaultHeight;
        if (this.defaults.containsKey(key)) {
            fallbackValue = (String)this.defaults.get(key);
        }

        final String value = getStringValueOrDefault(key, Optional.of(fallbackValue));
        // Trace: "620x620" splits into ["620", "620"] and gives Dimensions(620, 620); "620" (one
        // part) or "1x2x3" (three parts) fails the length check below.
        final String[] parts = value.split("x");

        if (parts.length == 2) {

            final int width  = Integer.valueOf(parts[0]);
            final int height = Integer.valueOf(parts[1]);

            return new Dimensions(width, height);

        } else {

            Timber.wtf("Invalid dimen value encountered: %s", value);
            return new Dimensions(defaultWidth, defaultHeight);
        }
    }

    private void fetchRemoteConfig() {

        // Fetched values younger than this many seconds are served from Firebase's cache instead
        // of the network.
        long cacheExpiration = CountdownTypes.Intervals.QUARTER_HOUR_SECONDS;

        // A zero expiration bypasses the cache when the settings flag is set.
        if ((this.remoteConfig.getInfo().getConfigSettings()).isDeveloperModeEnabled()) {

            cacheExpiration = 0;
        }

        // Record the start time to report the fetch duration.
        final DateTime startedAt = DateTime.now();

        // Fetch remote values; the result is handled in onRemoteConfigFetched.
        this.remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(task -> onRemoteConfigFetched(startedAt, task));
    }

    // PUBLIC API --------------------------------------------------------------------------------------

    @SuppressWarnings("WeakerAccess")
    public String getVideosLink() {
        // The constructor always stores videos_link, so Optional.of receives a non-null value.
        return getStringValueOrDefault("videos_link", Optional.of((String)this.defaults.get("videos_link")));
    }

    @SuppressWarnings("WeakerAccess")
    public boolean isLocalMediationEnabled() {
        // The fallback is true when the key is missing from defaults, and otherwise takes the
        // stored default, which is true.
        return getBooleanValue("ads_local_mediation",
            (!this.defaults.containsKey("ads_local_mediation") || (boolean)this.defaults.get("ads_local_mediation")));
    }

    @SuppressWarnings("WeakerAccess")
    public String getLocalMediationMode() {

        String fallback = "priority";
        if (this.defaults.containsKey("ads_local_mediation_mode")) {
            fallback = (String)this.defaults.get("ads_local_mediation_mode");
        }

        // An empty remote value is replaced by the default mode, "priority".
        return getStringValueOrDefault("ads_local_mediation_mode", Optional.of(fallback));
    }

    @SuppressWarnings("WeakerAccess")
    public String[] getLocalMediationOrdering() {

        // The default "admob,mopub,facebook" splits into three entries, in priority order.
        final String value = getStringValueOrDefault("ads_local_mediation_ordering", Optional.of("admob,mopub,facebook"));
        return value.split(",");
    }

    @SuppressWarnings("WeakerAccess")
    public String[] getProdApiKeys() {
        // Tries the remote api_app_prod value first; if it is empty, uses the native key instead.
        // For example, "k1,k2" gives ["k1", "k2"], and if both sources are empty, "".split(",")
        // gives the one-element array [""].
        String value = getStringValue("api_app_prod");
        if (TextUtils.isEmpty(value)) {
            value = getCachedApiKey();
        }
        return value.split(",");
    }

    public String[] getStageApiKeys() {
        // There is no native fallback here; an empty remote value yields [""].
        return getStringValue("api_app_stage").split(",");
    }

    @SuppressWarnings("WeakerAccess")
    public long getAppSessionIntervalMillis() {

        // Worked value: the default of 21,600 seconds becomes 21,600,000 ms after the
        // multiplication below.
        long fallback = TimeUnit.HOURS.toSeconds(6);
        if (this.defaults.containsKey("app_session_interval")) {
            fallback = (long)this.defaults.get("app_session_interval");
        }

        final long valueInSeconds = getLongValue("app_session_interval", fallback);
        return valueInSeconds * 1000;
    }

    public String getFacebookCalendarTutorialUrl() {
        return getStringValueOrDefault("facebook_calendar_tutorial_url", Optional.of((String)this.defaults.get("facebook_calendar_tutorial_url")));
    }

    public Dimensions getFullImageSize() {
        return getImageDimensions("image_size_full", 846, 846);
    }

    public Dimensions getMediumImageSize() {
        return getImageDimensions("image_size_medium", 620, 620);
    }

    /**
     * With ThreadMode.ASYNC, EventBus runs this handler on a background thread, so the poster's
     * thread never starts the fetch itself.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onAppDidEnterForegroundEvent(ForegroundEvent event) {
        // Reached only after initialize() has registered this object, so remoteConfig is already
        // set here.
        fetchRemoteConfig();
    }

    @SuppressWarnings("WeakerAccess")
    public Dimensions getThumbImageSize() {
        return getImageDimensions("image_size_thumb", 160, 160);
    }

    public void initialize() {

        // Must be assigned before register below, so that a foreground event never finds
        // remoteConfig null.
        this.remoteConfig = FirebaseRemoteConfig.getInstance();

        // Build the settings with the flag disabled.
        final FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
        configSettings.setDeveloperModeEnabled(false);

        // With the flag set false here, fetchRemoteConfig keeps the quarter-hour expiration
        // instead of zero.
        this.remoteConfig.setConfigSettings(configSettings.build());

        // Assign the local defaults.
        this.remoteConfig.setDefaults(this.defaults);

        // Start listening to the event bus so we can initiate a fetch when the app becomes foregrounded.
        this.eventBus.register(this);
    }

    public boolean isLocationReportedOnUpdate() {
        // The stored default is false, so location is not reported unless remote config turns it
        // on.
        return getBooleanValue(
            "report_location_on_update",
            (!this.defaults.containsKey("report_location_on_update") || (boolean)this.defaults.get("report_location_on_update")));

    }

    public String[] getRewardMediationOrdering() {

        // An empty remote value falls back to "mopub,mopub_interstitial", which splits into two
        // entries.
        final String value = getStringValueOrDefault("ads_reward_ads_mediation_ordering", Optional.of("mopub,mopub_interstitial"));
        return value.split(",");
    }

    public String getEventSharePrefix() {
        // Each share prefix falls back to its stored default when the remote value is empty; for
        // example, an empty event prefix becomes "e:".
        return getStringValueOrDefault("share_prefix_event", Optional.of((String)this.defaults.get("share_prefix_event")));
    }

    public String getHolidaySharePrefix() {
        return getStringValueOrDefault("share_prefix_holiday", Optional.of((String)this.defaults.get("share_prefix_holiday")));
    }

    public String getUserSharePrefix() { return getStringValueOrDefault("share_prefix_user", Optional.of((String)this.defaults.get("share_prefix_user"))); }

    public String getShortLink() {
        // Returns a fixed value; remote config is never consulted.
        return "https://links.app.example/share";
    }
}
