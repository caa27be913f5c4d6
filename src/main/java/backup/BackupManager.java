/*
 * Schedules countdown backups on top of an inner backup service, driven by event-bus events and
 * the auto-backup preference. start registers for foreground, purchase and login events.
 * Foreground and purchase events back up only when the auto-backup TTL has passed and the account
 * token is valid. Each full backup is a concatenated pipeline: an optional country sync, a local
 * purge of deleted countdowns, then a remote backup gated by a freshness threshold. A successful
 * remote backup updates the last-backup time.
 */
package backup;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.ForegroundEvent;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.sync.CountdownSyncer;
import com.brivetor.countdownplus.sync.CountrySyncer;
import com.brivetor.countdownplus.sync.PurchaseSync;
import com.brivetor.countdownplus.types.CountdownTypes;

import app.account.auth.AccountManager;
import app.account.auth.FlagHolder;
import app.backup.BackupService;
import app.billing.BillingManager;
import app.billing.PurchaseEvent;
import app.countdown.CountdownManager;
import app.countdown.DataStore;
import app.prefs.adapters.AppPreferences;

import lib.rx.NoOpConsumer;
import com.f2prateek.rx.preferences2.Preference;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.base.AbstractInstant;
import timber.log.Timber;

public class BackupManager {

  private final EventBus eventBus;
  private final AccountManager apiStatus;
  private final CountrySyncer cloudSync;
  private final PurchaseSync syncManager;
  private final DataStore dataProvider;
  /**
   * These preferences hold epoch-millisecond times or the auto-backup switch; a stored time of 0
   * is treated as no previous run.
   */
  private final Preference<Long> lastBackupTime;
  private final Preference<Boolean> autoBackupEnabled;
  private final Preference<Long> lastAutoBackupTime;
  private final BackupService backupTask;
  /**
   * Subscription to pending purchases, kept only until its first emission.
   */
  private Disposable syncSubscription;

  public BackupManager(
          App app, EventBus eventBus, DataStore dataProvider,
          AccountManager apiStatus, AppPreferences appSettings,
          BillingManager billingHandler,
          CountdownSyncer countdownSyncer,
          CountrySyncer cloudSync, PurchaseSync manager
  ) {
    this.eventBus = eventBus;
    this.dataProvider = dataProvider;
    this.apiStatus = apiStatus;
    // Uses the qualified name because the inner service class shares this class's simple name.
    this.backupTask = new app.backup.BackupManager(app, dataProvider,
            eventBus, apiStatus, billingHandler, countdownSyncer);
    this.lastAutoBackupTime = appSettings.getLastAutoBackup();
    this.lastBackupTime = appSettings.getLastBackupCompleted();
    this.autoBackupEnabled = appSettings.getAutoSync();
    this.cloudSync = cloudSync;
    this.syncManager = manager;
  }


  public void autoBackup() {
    // Fire-and-forget on the io scheduler; errors are only logged, and override false keeps the
    // freshness check.
    performBackup(false)
        .subscribeOn(Schedulers.io())
        .subscribe(
            progress -> Timber.i("Auto backup progress: %d percent", progress.progress),
            error -> Timber.w(error, "Error while auto syncing countdowns"));
  }

  private void autoBackupIfDue() {
    // Check to see if TTL has expired since last auto backup
    long lastAutoBackup = lastAutoBackupTime.get();
    long now = System.currentTimeMillis();
    // Proceeds only if no auto backup is recorded (0) or at least AUTO_BACKUP_TTL_MILLIS have
    // passed, and the token is valid; a stored 0 always passes the time test.
    if (!(lastAutoBackup == 0 || now - lastAutoBackup >= CountdownTypes.Intervals.AUTO_BACKUP_TTL_MILLIS)
        || !apiStatus.hasValidToken()) {
      Timber.i("Auto backup within TTL threshold OR Api not ready.  Auto backup request ignored");
      return;
    }

    // Stamped before the backup starts, so even a failed run waits a full TTL before the next
    // automatic try.
    lastAutoBackupTime.set(now);
    autoBackup();
    observeSyncCompletion();
  }

  public void backupCountdown(Countdown countdown) {
    if (countdown == null) {
      return;
    }

    buildBackupRequest(countdown)
        .subscribeOn(Schedulers.io())
        .subscribe(NoOpConsumer.create(),
            error -> Timber.w(error, "Error while updating remote with countdown: %s",
                countdown.getTitle()));
  }

  public Observable<BackupService.Progress> buildBackupRequest(Countdown countdown) {
    // A null or invalid countdown yields an empty observable, which completes without emitting.
    if (countdown == null || !countdown.isValid()) {
      Timber.w("Countdown (%s) has not been cached locally. Ignoring backup request",
          countdown != null ? countdown.getTitle() : null);
      return Observable.empty();
    }

    // Countdowns without an end time go to backupCountdownRemote and the others to
    // backupCountdown, both without override.
    return countdown.getEndTime() == null ?
        backupTask.backupCountdownRemote(countdown, false) :
        backupTask.backupCountdown(countdown, false);
  }

  public void start() {
    // Registration doubles as a started flag, so a second call adds no second preference watch.
    // That watch retries on error, skips the value emitted on subscription and backs up each time
    // the switch turns on.
    if (eventBus.isRegistered(this)) {
      return;
    }

    // listen for changes in user auto backup preference
    autoBackupEnabled.asObservable()
        .doOnError(error -> Timber.wtf(error, "Error observing user auto backup preference"))
        .retry()
        .skip(1)
        .distinctUntilChanged()
        .filter(enabled -> enabled)
        .subscribe(this::runAutoBackup);

    // listen for app events
    eventBus.register(this);
  }

  /**
   * ASYNC delivery runs the check off the posting thread, since it may start a backup.
   */
  @Subscribe(threadMode = ThreadMode.ASYNC)
  public void onAppDidEnterForegroundEvent(ForegroundEvent event) {
    autoBackupIfDue();
  }

  @Subscribe(threadMode = ThreadMode.ASYNC)
  public void onPurchaseCompletedEvent(PurchaseEvent event) {
    autoBackupIfDue();
  }

  @Subscribe(threadMode = ThreadMode.ASYNC)
  public void onUserLoggedIn(FlagHolder isNewUser) {
    // perform an auto backup when the event's flag is set
    if(isNewUser.enabled) {
      // New-user logins back up at once, bypassing the TTL and token checks in autoBackupIfDue.
      autoBackup();
    }
  }

  public Observable<BackupService.Progress> performBackup(
      boolean override) {
    CountdownManager manager = this.dataProvider.getCountdownManager();
    // concat subscribes to each stage only after the previous one completes, so the purge never
    // overlaps the cloud sync and the remote backup starts last; an error in any stage ends the
    // chain.
    return Observable.concat(
        //1) If the cached count is below the threshold, run a cloud sync
        Observable.fromCallable(this::isApiVersionSupported)
            .filter(supported -> !supported)
            .flatMap(this::startCloudSync)
            .map(countries -> new BackupService.Progress(0)),

        //2) CLEAN up deleted countdowns
        Observable.create(emitter -> {
          // Purges each deleted countdown whose time is null or later than its end time.
          for (Countdown countdown : manager.getDeletedCountdowns()
              .list()) {
            final AbstractInstant updatedAt = countdown.getTime();

            if (updatedAt == null || updatedAt
                .isAfter(countdown.getEndTime())) {
              manager.deleteCountdown(countdown);
            }
          }

          // This stage emits nothing and must complete, otherwise concat would never reach the
          // backup stage.
          emitter.onComplete();
        }),

        //3) Make sure enough time has elapsed since the last requested time.
        Observable.fromCallable(() -> shouldRunBackup(override))
            .filter(isOk -> isOk)
            .flatMap(ok -> Observable.wrap(runRemoteBackup(override, ok))

            //4) Update backup timestamp if successful
                .doOnComplete(this::updateBackupTimestamp))
    );
  }

  private ObservableSource runRemoteBackup(boolean override,
      Boolean isOk) throws Exception {
    return backupTask.backupAllCountdowns(override);
  }

  private void updateBackupTimestamp() throws Exception {
    Timber.i("Backup completed successfully. Updating backup timestamp");
    lastBackupTime.set(System.currentTimeMillis());
  }

  private Boolean shouldRunBackup(boolean override) throws Exception {
    // override forces 0, which skips the freshness test; without override, a backup that finished
    // one millisecond less than BACKUP_FRESH_THRESHOLD_MILLIS ago is dropped.
    long lastBackup = override ? 0 : lastBackupTime.get();
    long now = System.currentTimeMillis();
    if (lastBackup != 0 && now - lastBackup < CountdownTypes.Intervals.BACKUP_FRESH_THRESHOLD_MILLIS) {
      Timber.i("Backup last completed within fresh threshold.  Backup request dropped");
      return false;
    }
    return true;
  }

  private Boolean isApiVersionSupported() throws Exception {
    // Fewer than 67 cached entries counts as unsupported, which makes the first stage fetch
    // countries and emit Progress(0) for each result.
    return dataProvider.getApiCacheManager().count() >= 67L;
  }

  private ObservableSource startCloudSync(Boolean needs) throws Exception {
    return cloudSync.fetchCountries();
  }

  private void runAutoBackup(Boolean aBoolean) throws Exception {
    autoBackup();
  }

  private void observeSyncCompletion() {
    if (!apiStatus.isLoggedIn()) {
      return;
    }

    // make sure we are not already observing sync completions
    if(syncSubscription == null || syncSubscription.isDisposed()) {
      // hold this manager weakly while waiting for pending purchases
      WeakReference<BackupManager> ref = new WeakReference<BackupManager>(this);

      // The first pending-purchase emission disposes this subscription and clears the field; the
      // weak reference lets the manager be collected while it waits.
      syncSubscription = syncManager
              // start observing pending purchases ...
              .registerPendingPurchases()
              // and respond to changes...
              .subscribe(purchases -> {
                BackupManager manager = ref.get();
                // no longer observe sync completion
                if(manager != null) {
                  manager.syncSubscription.dispose();
                  manager.syncSubscription = null;
                }
              });
    }
  }
}
