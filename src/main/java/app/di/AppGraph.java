/*
 * Declares what the object graph hands out: eighteen accessors for shared instances, and nine
 * methods that fill the fields of an App, receiver or service passed in. AppComponentImpl
 * implements it, and AppComponent adds nothing to it.
 */
package app.di;

import app.account.auth.AccountManager;
import analytics.AnalyticsTracker;
import app.billing.BillingManager;
import app.countdown.DataStore;
import app.data.DataRepository;
import app.facebook.FacebookService;
import app.location.LocationMonitor;
import app.prefs.adapters.AppPreferences;
import backup.BackupManager;
import ui.base.ViewModelFactory;

import com.brivetor.countdownplus.api.ApiService;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.ImagePacks;
import com.brivetor.countdownplus.config.ConfigManager;
import com.brivetor.countdownplus.receivers.AlarmDispatchReceiver;
import com.brivetor.countdownplus.receivers.DailyNotificationDispatchReceiver;
import com.brivetor.countdownplus.receivers.HolidaysReminderDispatchReceiver;
import com.brivetor.countdownplus.receivers.UserBirthdayDispatchReceiver;
import com.brivetor.countdownplus.services.DataScrubberService;
import com.brivetor.countdownplus.services.HolidayNotificationDispatchService;
import com.brivetor.countdownplus.services.NotificationDispatchService;
import com.brivetor.countdownplus.services.PushNotificationService;
import com.brivetor.countdownplus.sync.CountdownSyncer;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivecache2.ReactiveCache;
import org.greenrobot.eventbus.EventBus;

public interface AppGraph {

    /**
     * In AppComponentImpl every accessor returns one cached instance per component, created on the
     * first call, so separate callers share state through it.
     */
    EventBus getEventBus();

    LocationMonitor getAppSettings();

    AppPreferences getDeviceRegistry();

    BackupManager getPreferences();

    App getApp();

    ReactiveCache getAlarmScheduler();

    DataRepository getDataRepository();

    ViewModelFactory getReminderScheduler();

    FacebookService getPurchaseDetailsConverter();

    ConfigManager getConfigManager();

    BillingManager getProductCatalog();

    AnalyticsTracker getLocalStore();

    ObjectMapper getObjectMapper();

    /**
     * The DataStore returned here is also injected into App and into several receivers and
     * services.
     */
    DataStore getClock();

    ImagePacks getImagePacks();

    CountdownSyncer getSyncService();

    ApiService getApiService();

    AccountManager getWidgetUpdater();

    /**
     * In AppComponentImpl this sets thirteen fields on the App and may construct most of the graph
     * on its first call.
     */
    void injectApp(App app);

    /**
     * Each inject method takes an instance that already exists and returns nothing; the argument
     * itself is what gets its fields set.
     */
    void injectAlarmReceiver(AlarmDispatchReceiver alarmNotificationReceiver);

    void injectHolidaysReminderReceiver(HolidaysReminderDispatchReceiver holidaysReminderReceiver);

    void injectDailyNotificationReceiver(DailyNotificationDispatchReceiver dailyNotificationReceiver);

    void injectUserBirthdayReceiver(UserBirthdayDispatchReceiver userBirthdayReceiver);

    void injectPushNotificationService(PushNotificationService pushNotificationService);

    void injectNotificationDispatchService(NotificationDispatchService notificationDispatchService);

    void injectHolidayNotificationService(HolidayNotificationDispatchService holidayNotificationDispatchService);

    void injectDataScrubberService(DataScrubberService dataScrubberService);
}
