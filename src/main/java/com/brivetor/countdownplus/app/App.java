/*
 * Bootstraps the application process and reacts to it moving between foreground and background.
 * onCreate runs a fixed order of setup: crash reporting and RxJava hooks, time zone, dependency
 * injection, logging, fonts, activity tracking, date formats, then the injected managers and
 * scheduled jobs. A nested activity counter posts ForegroundEvent and BackgroundEvent on the
 * EventBus, and the subscriber methods here respond by starting or stopping a once-a-minute timer,
 * switching location monitoring modes, refreshing locale data and the advertising ID, and
 * registering a session with the API. Fields such as pushToken, country and the last-refresh
 * timestamps are shared between these handlers and are rate-limited so that repeated foreground
 * entries do not repeat network work.
 */
package com.brivetor.countdownplus.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.location.Address;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDexApplication;

import com.brivetor.countdownplus.api.ApiService;
import com.brivetor.countdownplus.api.request.DeviceAttachRequest;
import com.brivetor.countdownplus.api.request.DeviceInfoRequest;
import com.brivetor.countdownplus.api.request.LocationRequest2;
import com.brivetor.countdownplus.config.ConfigManager;
import com.brivetor.countdownplus.config.RemoteConfigUpdatedEvent;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.log.CrashlyticsTree;
import com.brivetor.countdownplus.log.FileLogTree;
import com.brivetor.countdownplus.services.DataScrubberService;
import com.brivetor.countdownplus.sync.CountrySyncer;
import com.brivetor.countdownplus.timezone.DefaultTimeZone;
import com.brivetor.countdownplus.types.CountdownTypes.Intervals;
import com.brivetor.countdownplus.widgets.CountdownWidgetProvider;
import com.brivetor.countdownplus.widgets.CountdownWidgetProvider2;
import com.brivetor.lib.types.Dimensions;
import com.evernote.android.job.JobManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.fonts.IoniconsModule;
import com.joanzapata.iconify.fonts.MaterialModule;

import app.account.auth.AccountManager;
import app.account.auth.FlagHolder;
import app.account.auth.VisitorTokenEvent;
import analytics.AnalyticsTracker;
import backup.BackupManager;
import backup.NullableLong;
import app.billing.BillingManager;
import app.prefs.adapters.AppPreferences;
import app.countdown.DataStore;
import app.di.AppComponent;
import app.di.AppComponentImpl;
import app.api.di.AppModule;
import app.jobs.AppJobCreator;
import app.jobs.BirthdayRemindersJob;
import app.jobs.CountdownAlarmsJob;
import app.jobs.DailyNotificationJob;
import app.jobs.HolidayRemindersJob;
import app.jobs.WidgetUpdateJob;
import app.location.AddressEvent;
import app.location.LocationMonitor;
import app.purchase.PurchaseConfig;
import app.countdown.util.ConsentUtils;
import app.countdown.util.Notifications.NotificationChannels;
import lib.rx.NoOpConsumer;
import core.ext.android.init.AppInitializer;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import net.danlew.android.joda.JodaTimeAndroid;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit2.adapter.rxjava2.Result;

import rx_activity_result2.RxActivityResult;

import timber.log.Timber;

public class App extends MultiDexApplication {

    /**
     * Tracks started minus stopped activities and posts an event only on the edges. For example, A
     * starts (count 1, ForegroundEvent), B starts (2), A stops (1), B stops (0, BackgroundEvent).
     */
    private static final class ActivityCountTracker implements ForegroundTracker {

        /**
         * Number of activities currently between onStart and onStop; it is clamped back to zero if
         * it ever goes negative.
         */
        private int startedActivityCount;

        private final EventBus eventBus;

        public ActivityCountTracker(EventBus eventBus) {
            this.eventBus = eventBus;
            startedActivityCount = 0;
        }

        @Override
        public boolean isVisible() {
            return startedActivityCount > 0;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activity.getClass().getSimpleName();
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activity.getClass().getSimpleName();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            activity.getClass().getSimpleName();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            activity.getClass().getSimpleName();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            activity.getClass().getSimpleName();
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // The count is raised before the check, so only the move from zero to one posts
            // ForegroundEvent; starting a second activity posts nothing.
            ++startedActivityCount;

            activity.getClass().getSimpleName();

            if (startedActivityCount == 1) {
                eventBus.post(new ForegroundEvent());
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            --startedActivityCount;

            activity.getClass().getSimpleName();

            // Reaching zero posts BackgroundEvent; a negative count is logged and reset so that
            // the next start still counts as the first one.
            if (startedActivityCount <= 0) {
                if (startedActivityCount < 0) {
                    Timber.i("Activity visible count dropped below zero: %d", startedActivityCount);
                    startedActivityCount = 0;
                }
                eventBus.post(new BackgroundEvent());
            }
        }

        @Override
        public boolean isInForeground() {
            return ForegroundTrackers.isInForeground(this);
        }
    }

    /**
     * Created once by registerActivityTracker; isActivityVisible depends on it, so it must not be
     * called before onCreate has run.
     */
    private ForegroundTracker lifecycleTracker;

    private AppComponent appComponent;

    @Inject
    PurchaseConfig urlConfig;
    @Inject
    EventBus eventBus;
    @Inject
    AnalyticsTracker analyticsTracker;
    @Inject
    ConfigManager configManager;
    @Inject
    DataStore sessionManager;
    @Inject
    AppPreferences settingsStore;
    @Inject
    AccountManager dataManager;
    @Inject
    BillingManager billingManager;
    @Inject
    LocationMonitor locationManager;
    @Inject
    BackupManager backupManager;
    @Inject
    CountrySyncer syncScheduler;
    @Inject
    ImagePacks imagePacks;
    @Inject
    ApiService apiService;

    private DateTimeFormatter dateTimeFormatter;
    private DateTimeFormatter dateFormatter;
    private DateTimeFormatter timeFormatter;
    private Dimensions thumbDimensions;

    private String country;
    private String savedLocale;
    private String language;
    private String advertisingId;

    private String pushToken;

    /**
     * Epoch milliseconds of the last session request that was started; 0 means none, which makes
     * the first refreshPushToken pass its interval check.
     */
    private long lastFirebaseRefresh = 0;
    /**
     * Epoch milliseconds of the last refreshGlobalContext run; 0 lets the first call go through.
     */
    private long lastRefresh = 0;

    /**
     * -1 means onboarding has not been completed; any other value makes isOnboardingDone true.
     */
    private int onboardingStep = -1;

    /**
     * Handles for work that is still running. Each one is checked or replaced so that only one
     * request of each kind runs at a time.
     */
    private Disposable visitorSubscription;
    private Disposable sessionSubscription;
    private Disposable minuteTimer;

    private Disposable locationSubscription;
    private Disposable advertisingSubscription;

    @Override
    public void onCreate() {
        // The order below matters. Crash reporting and the RxJava error handler come first so
        // early failures are recorded, and the component must be built before any step that uses
        // an injected field.
        super.onCreate();

        setupCrashReporting();

        // Deliver main thread work asynchronously
        RxAndroidPlugins.setInitMainThreadSchedulerHandler(new Function<Callable<Scheduler>, Scheduler>() {
            @Override
            public Scheduler apply(Callable<Scheduler> schedulerCallable) {
                // Messages are marked asynchronous, so main-thread work from RxJava is not held
                // behind the looper's synchronization barriers. This handler must be installed
                // before anything first asks for the main-thread scheduler.
                return AndroidSchedulers.from(Looper.getMainLooper(), true /*async*/);
            }
        });

        // Joda must be initialized before setupDateFormats and before anything else uses the
        // default zone.
        setupTimeZone();

        // Build the component
        setupComponent();

        // Plant loggers into the forest :)
        plantLoggers();

        // Set up Calligraphy here
        setupFonts();

        // Set up lifecycle listeners
        registerActivityTracker();

        // Prepare date formats for global use
        setupDateFormats();

        // Runs after injection because it reads settingsStore. Since lastRefresh is still 0 here,
        // the refresh always happens at startup.
        refreshGlobalContext();

        // Configure user consent
        ConsentUtils.configureApp(this);

        // Register in the event bus
        eventBus.register(this);

        // Create notification channels
        NotificationChannels.createChannels(this);

        // Initialize remote config
        configManager.initialize();

        // Initialize the data store
        sessionManager.initialize();

        // Start monitoring location updates
        locationManager.startThrottledMonitoring();

        // Observe profile changes
        dataManager.observeProfileChanges();

        // Start the backup manager
        backupManager.start();

        // Initialize the job manager
        setupJobManager();
    }

    /**
     * Safe to call repeatedly. Clearing the field is what allows startMinuteTimer to create a new
     * timer later.
     */
    private void cancelMinuteTimer() {
        if (minuteTimer == null) {
            return;
        }

        minuteTimer.dispose();
        minuteTimer = null;
    }

    @NonNull
    public static App from(@NonNull Context context) {
        // Throws ClassCastException if the application context is not an App instance.
        return (App) context.getApplicationContext();
    }

    /**
     * Besides building the formatters, this also registers RxActivityResult and runs
     * AppInitializer with the application.
     */
    private void setupDateFormats() {
        RxActivityResult.register(this);
        AppInitializer.init(this);

        Locale locale = Locale.getDefault();

        // Style "FS" means a full date with a short time, "F-" a date only and "-S" a time only.
        // If the locale's pattern cannot be built, each formatter falls back to Joda's fixed
        // non-pattern formatter.
        try {
            dateTimeFormatter = DateTimeFormat.forPattern(DateTimeFormat.patternForStyle("FS", locale));
        } catch (Exception e) {
            Timber.w(e, "Defaulted to non-pattern date time format");
            dateTimeFormatter = DateTimeFormat.longDateTime();
        }

        try {
            dateFormatter = DateTimeFormat.forPattern(DateTimeFormat.patternForStyle("F-", locale));
        } catch (Exception e) {
            Timber.w(e, "Defaulted to non-pattern date format");
            dateFormatter = DateTimeFormat.fullDate();
        }

        try {
            timeFormatter = DateTimeFormat.forPattern(DateTimeFormat.patternForStyle("-S", locale));
        } catch (Exception e) {
            Timber.w(e, "Defaulted to non-pattern time format");
            timeFormatter = DateTimeFormat.shortTime();
        }

        Resources resources = getResources();
        // The thumbnail size comes from dimension resources, so it follows the device density and
        // any resource qualifiers.
        thumbDimensions = new Dimensions(
                resources.getDimensionPixelSize(R.dimen.thumb_width),
                resources.getDimensionPixelSize(R.dimen.thumb_height));
    }

    private void registerActivityTracker() {
        // The guard keeps the callbacks from being registered twice, which would count every
        // activity start and stop twice.
        if (lifecycleTracker == null) {
            lifecycleTracker = new ActivityCountTracker(eventBus);
            registerActivityLifecycleCallbacks(lifecycleTracker);
        }
    }

    private void setupComponent() {
        // Injects all @Inject fields of this class. The getters and every later step in onCreate
        // depend on this.
        appComponent = AppComponentImpl.builder().setAppModule(new AppModule(this)).build();
        appComponent.injectApp(this);
    }

    private void setupTimeZone() {
        JodaTimeAndroid.init(this);
        DefaultTimeZone.INSTANCE.setTimeZone(TimeZone.getDefault().getID());
        // The receiver keeps DefaultTimeZone in step with system time zone changes while the
        // process runs; onEnterForeground also re-reads the zone.
        registerReceiver(new DefaultTimeZone.TimeZoneChangeReceiver(), new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED));
    }

    private void setupFonts() {
        ViewPump.Builder builder = ViewPump.builder();

        CalligraphyConfig.Builder fontConfig = new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.default_font))
                .setFontAttrId(R.attr.fontPath);

        builder.addInterceptor(new CalligraphyInterceptor(fontConfig.build()));

        // ViewPump is initialized once for the whole process; activities then apply the default
        // font and the fontPath attribute through the Calligraphy interceptor.
        ViewPump.init(builder.build());

        Iconify.with(new IoniconsModule())
                .with(new FontAwesomeModule())
                .with(new MaterialModule());
    }

    private void startMinuteTimer() {
        // Only one timer runs at a time; a second foreground event while the timer is active does
        // nothing.
        if (minuteTimer != null) {
            return;
        }

        long period = TimeUnit.MINUTES.toMillis(1);

        // Align with the beginning of the next minute
        long currentTimeMillis = System.currentTimeMillis();
        // Rounds up to the next whole minute. At 125,300 ms: (185,300 / 60,000) × 60,000 =
        // 180,000, so the delay is 54,700 ms. Exactly on a boundary such as 120,000 it gives a
        // full 60,000 ms, never zero.
        long delay = ((currentTimeMillis + period) / period) * period - currentTimeMillis;

        // Ticks run on the computation scheduler. retry() resubscribes after an error, which
        // restarts with the same initial delay.
        minuteTimer = Observable.interval(delay, period, TimeUnit.MILLISECONDS, Schedulers.computation())
                .retry()
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        runDataScrubber(aLong);
                    }
                });
    }

    private void runDataScrubber(Long interval) throws Exception {
        // Each tick starts the scrubber service; the tick count is not used.
        DataScrubberService.start(this);
    }

    public boolean isActivityVisible() {
        // Uses isInForeground, not the raw count behind isVisible.
        return lifecycleTracker.isInForeground();
    }

    public boolean isOnboardingDone() {
        // True once onOnboardingCompleted has run, or once refreshGlobalContext has read back a
        // stored value other than -1.
        return onboardingStep != -1;
    }

    public void openAppSettings(Activity sender) {
        final Intent applicationSettingsIntent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        applicationSettingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // Builds a package: URI from the caller's package name so the system opens this app's
        // details screen.
        applicationSettingsIntent.setData(Uri.parse("package:" + sender.getPackageName()));

        // NEW_TASK with NO_HISTORY and EXCLUDE_FROM_RECENTS opens the settings screen in its own
        // task, which is not kept in history or in the recents list.
        applicationSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        applicationSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        applicationSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        sender.startActivity(applicationSettingsIntent);
    }

    public void openUrl(Activity sender) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);

        // The store URL comes from the injected PurchaseConfig.
        intent.setData(Uri.parse(urlConfig.getStoreUrl()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        sender.startActivity(intent);
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    public LocationMonitor getLocationManager() {
        return locationManager;
    }

    public AnalyticsTracker getAnalyticsTracker() {
        return analyticsTracker;
    }

    private void plantLoggers() {
        // Every Timber log call goes to both the file tree and the Crashlytics tree.
        Timber.plant(new FileLogTree(this));
        Timber.plant(new CrashlyticsTree());
    }

    public BillingManager getBillingManager() {
        return billingManager;
    }

    public void playShutterSound() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        if (audioManager == null) {
            Timber.e("Couldn't access system audio manager");
            return;
        }

        final int notificationVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

        // A notification volume of zero (silent or vibrate) skips the sound entirely.
        if (notificationVolume == 0) {
            return;
        }

        // MediaPlayer.create returns null if the resource cannot be prepared; in that case no
        // sound plays and nothing is logged.
        final MediaPlayer mp = MediaPlayer.create(this, R.raw.camera_shutter_click);

        if (mp != null) {
            // Must release back to Media Server
            mp.setOnCompletionListener(
                    new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    }
            );
            mp.start();
        }
    }

    public AppPreferences getSettingsStore() {
        return settingsStore;
    }

    public DataStore getSessionManager() {
        return sessionManager;
    }

    public AccountManager getDataManager() {
        return dataManager;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public PurchaseConfig getUrlConfig() {
        return urlConfig;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Returns false when there is no active network. A network that is still connecting counts
        // as available.
        NetworkInfo nw = cm.getActiveNetworkInfo();
        if (nw == null) return false;

        return nw.isConnectedOrConnecting();
    }

    public String getAdvertisingId() {
        // Stays null until fetchAdvertisingId succeeds with ad tracking not limited.
        return advertisingId;
    }

    public Dimensions getThumbDimensions() {
        return thumbDimensions;
    }

    public String getCountry() {
        // The default locale's country in lower case, set by refreshGlobalContext. It is also used
        // to build the push topic name.
        return country;
    }

    public String getSavedLocale() {
        return savedLocale;
    }

    public String getLanguage() {
        return language;
    }

    public String getPushToken() {
        return pushToken;
    }

    public DateTimeFormatter getDateFormatter() {
        return dateFormatter;
    }

    public DateTimeFormatter getDateTimeFormatter() {
        return dateTimeFormatter;
    }

    public DateTimeFormatter getTimeFormatter() {
        return timeFormatter;
    }

    public ImagePacks getImagePacks() {
        return imagePacks;
    }

    @Nullable
    public Uri getDefaultRingtone(int ringtoneType) {
        try {
            return RingtoneManager.getActualDefaultRingtoneUri(this, ringtoneType);
        } catch (Exception e) {
            Timber.e(e, "Error getting default ringtone from ringtone manager type: %d", ringtoneType);
            return null;
        }
    }

    /**
     * Lifecycle callbacks that can also report whether the app is visible or in the foreground.
     */
    interface ForegroundTracker extends Application.ActivityLifecycleCallbacks {
        /**
         *
         * @return True if at least one activity is currently visible
         *
         * This state may be out of date as there is no way to guarantee that this method
         * is queried at the exact moment when activity onStop callback is invoked
         */
        boolean isVisible();

        boolean isInForeground();

    }

    /**
     * Runs when the Firebase instance ID lookup completes. A session is requested whether or not
     * the lookup succeeded, using the last known pushToken if it failed.
     */
    private void onInstanceIdResult(final long timestamp, Task<InstanceIdResult> task) {
        if (task.isSuccessful()) {
            pushToken = task.getResult().getToken();

            // Subscribe to the country topic
            FirebaseMessaging fcm = FirebaseMessaging.getInstance();
            // The topic name joins "country_" with the country from refreshGlobalContext, so
            // subscriptions follow the device locale.
            fcm.subscribeToTopic("country_" + country);

            // Stay off the debug topic
            fcm.unsubscribeFromTopic("debug");
        } else {
            Timber.w(task.getException(), "Firebase getInstanceId failed");
        }

        requestSession(timestamp);
    }

    /**
     * Throttled by the remote-config session interval. lastFirebaseRefresh is only updated once
     * requestSession actually starts, so a lookup that has not reached it yet does not count.
     */
    private void refreshPushToken() {
        final long now = System.currentTimeMillis();

        long interval = configManager.getAppSessionIntervalMillis();
        // If interval is 60,000 and the last request was 45,000 ms ago, no lookup happens; at
        // 61,000 ms one does.
        boolean isReportNeeded = (now - lastFirebaseRefresh > interval);

        if (!isReportNeeded) {
            return;
        }

        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener((Task<InstanceIdResult> task) -> {
            onInstanceIdResult(now, task);
        });
    }

    /**
     * Builds the session request off the main thread and sends it only when the user is logged in.
     */
    private void requestSession(long timestamp) {
        // Skip if a session request is already running
        boolean isSubscriptionAlive = sessionSubscription != null && !sessionSubscription.isDisposed();

        if (isSubscriptionAlive) {
            return;
        }

        // Recording the time here, not when the request finishes, stops refreshPushToken from
        // asking again within the interval even while this request is still running.
        lastFirebaseRefresh = timestamp;
        // A logged-out user gets an empty stream, which completes without calling
        // onSessionRegistered. The completed subscription then reports itself disposed, so the
        // next request is not blocked.
        sessionSubscription = Observable.fromCallable(this::buildSessionRequest)
                .subscribeOn(Schedulers.computation())
                .flatMap(this::registerSession)
                .subscribe(this::onSessionRegistered, this::onSessionError);
    }


    /**
     * Re-reads locale values, onboarding state and the advertising ID at most once per
     * POLL_INTERVAL_MILLIS.
     */
    private void refreshGlobalContext() {
        if (System.currentTimeMillis() < lastRefresh + Intervals.POLL_INTERVAL_MILLIS) {
            Timber.d("Global context is still fresh. Ignore refresh");
            return;
        }

        lastRefresh = System.currentTimeMillis();

        // Refresh locale values
        Locale locale = Locale.getDefault();
        savedLocale = settingsStore.getDeviceId().get();

        country = locale.getCountry().toLowerCase(Locale.US);
        language = locale.getLanguage();

        onboardingStep = settingsStore.getOnboardingVersion().get();

        // Starts a new advertising ID lookup only if no earlier one is still running.
        boolean isSubscriptionAlive = advertisingSubscription != null && !advertisingSubscription.isDisposed();

        if (!isSubscriptionAlive) {
            // Fetch ad ID on non-UI thread
            Observable<Boolean> observable = Observable.fromCallable(this::fetchAdvertisingId);

            advertisingSubscription = observable
                    .subscribeOn(Schedulers.io())
                    .subscribe(NoOpConsumer.successConsumer(), NoOpConsumer.errorConsumer());
        }
    }

    private Boolean fetchAdvertisingId() throws Exception {
        // This call blocks, which is why it runs on the io scheduler.
        AdvertisingIdClient.Info id = AdvertisingIdClient.getAdvertisingIdInfo(this);

        if (id != null && !id.isLimitAdTrackingEnabled()) {
            advertisingId = id.getId();
        }

        // Returns a constant because fromCallable may not produce null; the result itself is
        // ignored.
        return true;
    }

    private ObservableSource<? extends Result<?>> registerSession(DeviceAttachRequest request) throws Exception {
        if (dataManager.isLoggedIn()) {
            return apiService.registerSession(request.toMap());
        } else {
            return Observable.empty();
        }
    }

    private void onSessionRegistered(Result result) throws Exception {
        sessionSubscription = null;
    }

    private void onSessionError(Throwable e) throws Exception {
        // Resetting the timestamp to 0 means the next foreground entry passes the interval check
        // and tries again straight away.
        lastFirebaseRefresh = 0;
        sessionSubscription = null;
        NoOpConsumer.errorConsumer().accept(e);
    }

    private DeviceAttachRequest buildSessionRequest() throws Exception {
        // Records a launch in settings every time a session request is built, including when the
        // request later goes nowhere because the user is logged out.
        settingsStore.recordLaunch();

        LocationRequest2 locationRequest = null;
        // A geocoded address is preferred. Raw coordinates are used only when there is no address
        // or it yields no request, and the location is left out when neither exists.
        Address lastAddress = locationManager.getLastAddress();

        if (lastAddress != null) {
            locationRequest = LocationRequest2.fromAddress(lastAddress);
        }

        if (locationRequest == null) {
            final Location lastLocation = locationManager.getLastLocation();

            if (lastLocation != null) {
                locationRequest = new LocationRequest2();
                locationRequest.setCoordinates(lastLocation.getLatitude(), lastLocation.getLongitude());
            }
        }

        final DeviceInfoRequest deviceRequest = new DeviceInfoRequest(this);

        if (locationRequest != null) {
            deviceRequest.setLocation(locationRequest);
        }

        final DeviceAttachRequest request = new DeviceAttachRequest();
        request.setDevice(deviceRequest);

        return request;
    }

    private void restartJobs() {
        // Runs on every foreground entry, while setupJobManager only schedules one-off runs at
        // startup.
        CountdownAlarmsJob.schedulePeriodic();
        DailyNotificationJob.schedulePeriodic();

        HolidayRemindersJob.schedulePeriodic();
        BirthdayRemindersJob.schedulePeriodic();

        WidgetUpdateJob.schedulePeriodic();
    }

    private void setupCrashReporting() {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

        // Collection is turned on at every start, whatever was set before.
        crashlytics.setCrashlyticsCollectionEnabled(true);

        // RxJava errors that cannot be delivered are logged to Crashlytics instead of being passed
        // to the thread's uncaught-exception handler, so they no longer crash the process.
        RxJavaPlugins.setErrorHandler(error -> {
            FirebaseCrashlytics.getInstance().log("RxJava uncaught");
            FirebaseCrashlytics.getInstance().recordException(error);
        });
    }

    private void setupJobManager() {
        // The job creator must be registered before any job below is scheduled, so the job manager
        // can build them when they run.
        JobManager.create(this).addJobCreator(new AppJobCreator(this, dataManager, sessionManager, settingsStore));

        CountdownAlarmsJob.scheduleOnce();
        DailyNotificationJob.scheduleOnce();

        HolidayRemindersJob.scheduleOnce();
        BirthdayRemindersJob.scheduleOnce();

        WidgetUpdateJob.scheduleOnce();
    }

    /**
     * Event Bus Subscribers
     */

    @Subscribe (threadMode = ThreadMode.MAIN_ORDERED)
    public void onConfigRefreshed(RemoteConfigUpdatedEvent event) {
        // No-op
    }

    @Subscribe (threadMode = ThreadMode.MAIN_ORDERED)
    public void onEnterBackground(BackgroundEvent event) {
        // Stops the minute timer in the background and moves location tracking to throttled mode.
        cancelMinuteTimer();
        locationManager.startThrottledMonitoring();
    }

    @Subscribe (threadMode = ThreadMode.MAIN_ORDERED)
    public void onEnterForeground(ForegroundEvent event) {
        // Re-reads the system time zone in case it changed while the app was hidden.
        DefaultTimeZone.INSTANCE.setTimeZone(TimeZone.getDefault().getID());

        startMinuteTimer();
        locationManager.startActiveMonitoring();

        // These three steps each check their own rate limit or schedule state, so entering the
        // foreground often is cheap.
        refreshGlobalContext();
        refreshPushToken();
        restartJobs();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAddressUpdated(AddressEvent event) {
        // Remote config decides whether address changes are reported at all.
        if (!configManager.isLocationReportedOnUpdate()) {
            return;
        }

        // Any report still in flight is cancelled so that only the newest address is sent.
        if (locationSubscription != null) {
            locationSubscription.dispose();
        }

        Map<String, Object> map = LocationRequest2.fromAddress(event.address).toMap();

        // POSTING mode runs this on the thread that posted the event; the report is subscribed to
        // with no scheduler set here.
        locationSubscription = apiService.reportMyLocation(map)
                .subscribe(NoOpConsumer.successConsumer(), NoOpConsumer.errorConsumer());
    }

    @Subscribe (threadMode = ThreadMode.POSTING)
    public void onOnboardingCompleted(OnboardingCompletedEvent event) {
        // Any value other than -1 marks onboarding as done. Storing it lets refreshGlobalContext
        // restore the state after a restart.
        onboardingStep = 0x11FA;
        settingsStore.getOnboardingVersion().set(onboardingStep);
    }

    @Subscribe (threadMode = ThreadMode.POSTING)
    public void onPushNotificationTokenUpdated(StringValue event) {
        pushToken = event.value;
        // A new token skips the interval check in refreshPushToken and requests a session at once,
        // unless one is already running.
        requestSession(System.currentTimeMillis());
    }

    @Subscribe (threadMode = ThreadMode.POSTING)
    public void onVisitorTokenAcquired(VisitorTokenEvent event) {
        // Download countries if the database holds fewer than expected
        if (sessionManager.getApiCacheManager().count() >= 67) {
            return;
        }

        if (visitorSubscription != null) {
            visitorSubscription.isDisposed();
        }

        visitorSubscription = syncScheduler.fetchCountries()
                .subscribe(NoOpConsumer.successConsumer(), NoOpConsumer.errorConsumer());
    }

    @Subscribe (threadMode = ThreadMode.POSTING)
    public void onAuthChangeEvent(FlagHolder event) {
        // Only events with enabled set schedule a birthday reminder run; all other events are
        // ignored.
        if (!event.enabled) {
            return;
        }

        BirthdayRemindersJob.scheduleOnce();
    }

    @Subscribe (threadMode = ThreadMode.MAIN_ORDERED)
    public void onBackupCompleted(NullableLong event) {
        // Update widgets
        CountdownWidgetProvider.updateCollectionWidgets(this);

        // Collection widgets are always refreshed; a single record's widget is refreshed only when
        // the event carries a record ID.
        if (event.value != null) {
            CountdownWidgetProvider2.updateWidgetForRecord(this, event.value);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        eventBus.unregister(this);
        locationManager.stop();
    }

}
