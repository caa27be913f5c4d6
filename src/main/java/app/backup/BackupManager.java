package app.backup;

import android.text.TextUtils;

import app.account.auth.AccountManager;
import app.billing.BillingManager;
import app.countdown.CountdownManager;
import app.countdown.DataStore;
import backup.NullableLong;
import backup.Placeholder;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.errors.UiException;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.sync.CountdownSyncer;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import lib.rx.NoOpConsumer;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.base.AbstractInstant;
import timber.log.Timber;

/**
 * Only one backup runs at a time. tryStartBackup claims backupRunning and the finish method run when
 * the claiming subscription ends releases it. A second request while one is running fails with
 * error_backup_not_ready.
 */
public class BackupManager implements BackupService {
    private final App app;
    private final DataStore dataStore;
    private final EventBus eventBus;
    private final AccountManager settings;
    private final CountdownSyncer syncManager;
    private final AtomicBoolean backupRunning;

    public BackupManager(App app, DataStore database, EventBus eventBus, AccountManager settings, BillingManager billing, CountdownSyncer syncManager) {
        this.app = app;
        this.dataStore = database;
        this.eventBus = eventBus;
        this.settings = settings;
        this.syncManager = syncManager;
        backupRunning = new AtomicBoolean(false);
    }

    /**
     * Backup a single countdown
     *
     * @param countdown the countdown to backup
     * @param recursive passed on to the sync call
     * @return an observable progression class that will send integers between 0-100 indicating the progression
     * and completes when finished
     */
    @Override
    public Observable<Progress> backupCountdown(final Countdown countdown, final boolean recursive) {
        // The id is read up front because the finish action needs it after the chain ends.
        final long id = countdown.getId();
        return Observable.defer(() -> {
            final AtomicBoolean started = new AtomicBoolean(false);
            return Observable
                    .fromCallable(() -> tryStartBackup(started)).filter(v -> v)
                    // start local backup
                    .flatMap(v -> startLocalBackup(countdown, recursive, v))
                    // finish the backup regardless of error
                    .doFinally(() -> { if (started.get()) finishBackupWithId(id); });
        });
    }

    private ObservableSource<Progress> startOnlineBackup(Countdown countdown, boolean recursive, Boolean v) throws Exception {
        return backupCountdownOnline(countdown, recursive);
    }

    private void finishOnlineBackup(long id) throws Exception {
        // Only the first finish after a started backup clears the flag and posts the events. Later
        // calls do nothing.
        if(backupRunning.compareAndSet(true, false)) {
            eventBus.removeStickyEvent(Placeholder.class);
            eventBus.post(new NullableLong(id));
        }
    }

    @Override
    public Observable<Progress> backupCountdownRemote(Countdown countdown, boolean recursive) {

        final long id = countdown.getId();
        return Observable.defer(() -> {
            final AtomicBoolean started = new AtomicBoolean(false);
            return Observable
                    .fromCallable(() -> tryStartBackup(started)).filter(v -> v)
                    // start online backup
                    .flatMap(v -> startOnlineBackup(countdown, recursive, v))
                    // finish the backup regardless of error
                    .doFinally(() -> { if (started.get()) finishOnlineBackup(id); });
        });
    }

    private Observable<Progress> backupCountdownLocal(Countdown countdown, boolean recursive) {
        return syncManager.deleteCountdown(countdown, recursive)
                .map(v -> new Progress(100));
    }

    private Observable<Progress> backupCountdownOnline(Countdown countdown, boolean recursive) {
        return syncManager.uploadCountdown(countdown, recursive)
                .map(v -> new Progress(100));
    }

    /**
     * Backup all countdowns
     *
     * @param recursive passed on to the sync calls
     * @return an observable progression class that will send integers between 0-100 indicating the progression
     * and completes when finished
     */
    @Override
    public Observable<Progress> backupAllCountdowns(final boolean recursive) {
        return Observable.defer(() -> {
            final AtomicBoolean started = new AtomicBoolean(false);
            return Observable
                    .fromCallable(() -> tryStartBackup(started)).filter(v -> v)
                    .flatMap(v -> loadCountdownIds(recursive, v))
                    // start the backup progression
                    .flatMap(v -> backupEachCountdown(recursive, v))
                    // finish the backup regardless of the result of the previous observables
                    .doFinally(() -> { if (started.get()) finishBackup(); });
        });
    }

    private ObservableSource<Progress> startLocalBackup(Countdown countdown, boolean recursive, Boolean v) throws Exception {
        return backupCountdownLocal(countdown, recursive);
    }

    /**
     * This throws rather than returning false, so the filter after it never drops a value. A
     * missing login throws after the slot is already claimed and marked in claimed. The caller's
     * finish action then releases the slot.
     */
    private boolean tryStartBackup(AtomicBoolean claimed) {
        if(!backupRunning.compareAndSet(false, true)) {
            Timber.i("Does not meet backup requirements.  There is a backup in progress");
            throw UiException.fromResId(app, R.string.error_backup_not_ready);
        }
        claimed.set(true);
        boolean ready = isReadyForBackup();
        Timber.i("Meets Backup Requirements?\nLogged in = %s\nSync in progress = false", ready);
        if (ready) {
            Timber.i("Meets backup requirements");
            eventBus.postSticky(new Placeholder());
            // ready to start
            return true;
        }
        else {
            Timber.i("Does not meet backup requirements");
            throw UiException.fromResId(app, R.string.error_backup_not_ready);
        }
    }

    /**
     * Fetches the first page of countdowns from the syncer. Its emission starts the per-countdown
     * step.
     */
    private ObservableSource<? extends List<?>> loadCountdownIds(boolean recursive, Boolean v) throws Exception {
        return syncManager.fetchFirstCountdownPage(recursive);
    }

    /**
     * runBackup is subscribed on the scheduler given to subscribeOn, so the database loop does not
     * run on the caller's thread.
     */
    private ObservableSource<Progress> backupEachCountdown(final boolean recursive, List<?> idList) throws Exception {
        return Observable
                .create((ObservableOnSubscribe<Progress>) emitter ->
                        runBackup(recursive, emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Ends a backupAllCountdowns run. Unlike finishBackupWithId, the NullableLong it posts carries
     * no id.
     */
    private void finishBackup() throws Exception {
        if (backupRunning.compareAndSet(true, false)) {
            eventBus.removeStickyEvent(Placeholder.class);
            eventBus.post(new NullableLong());
        }
    }

    private void finishBackupWithId(long id) throws Exception {
        if (backupRunning.compareAndSet(true, false)) {
            eventBus.removeStickyEvent(Placeholder.class);
            eventBus.post(new NullableLong(id));
        }
    }

    /**
     * Perform the backup in the background, emitting progress messages
     *
     * @param recursive passed on to the sync calls
     * @param emitter receives the progress and the completion or error
     */
    private void runBackup(boolean recursive, ObservableEmitter<Progress> emitter) throws Exception {
        try {
            CountdownManager manager = dataStore.getCountdownManager();
            final String uid = settings.getUid();
            final String uid2 = settings.getLegacyUid();
            emitter.onNext(new Progress(50));
            Countdown countdown;
            String userUid;
            for (Countdown x : manager.loadAll()) {
                countdown = x;
                userUid = countdown.getOwnerKey();
                // A countdown is processed when there is no signed-in uid, when it has no owner,
                // or when its owner is the current or the legacy uid. Any other countdown is
                // deleted locally. Example: uid "a", legacy "b", owner "c" deletes it.
                if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(userUid) || userUid.equals(uid) || userUid.equals(uid2)) {
                    DateTime deletedAt = countdown.getStartTime();
                    AbstractInstant updatedAt = countdown.getTime();
                    AbstractInstant syncedAt = countdown.getEndTime();
                    // A soft-deleted countdown synced after its deletion is deleted locally; any
                    // other deletion goes to backupCountdownLocal, which deletes it on the server.
                    if (deletedAt != null) {
                        if (syncedAt != null && syncedAt.isAfter(deletedAt)) {
                            manager.deleteCountdown(countdown);
                        }
                        else {
                            // One failing countdown does not stop the loop, because its error goes
                            // to a no-op consumer.
                            backupCountdownLocal(x, recursive)
                                    .subscribe(NoOpConsumer.onNext(), NoOpConsumer.onError());
                        }
                    }
                    else if (updatedAt != null && (syncedAt == null || updatedAt.isAfter(syncedAt))) {
                        backupCountdownOnline(x, recursive)
                                .subscribe(NoOpConsumer.onNext(), NoOpConsumer.onError());
                    }
                } else {
                    Timber.w("Countdown (%s) belongs to another user (%s), not (%s). Delete from local store",
                            countdown.getUid(), userUid, uid);
                    manager.deleteCountdown(countdown);
                }
            }
            emitter.onNext(new Progress(100));
            emitter.onComplete();
        } catch (Throwable t) {
            // After disposal, RxJava would pass onError to the global error handler, so nothing is
            // emitted once the subscriber is gone.
            if(!emitter.isDisposed()) {
                emitter.onError(UiException.fromResWithCause(app, R.string.error_backup, t));
            }
        }

    }

    /**
     * Check if a backup can be started,
     * simply checks to make sure user is logged in
     *
     * @return true if ready for a backup, false otherwise
     */
    public boolean isReadyForBackup() {
        return settings.isLoggedIn();
    }

}
