/*
 * Loads countdown sections in the background and tracks two device conditions the screen reacts
 * to: denied storage permissions and the Play Services status code. refresh first stores the
 * refresh time, then builds a load on the io scheduler that queries the data store at that instant
 * and publishes the result into the inherited value. The request is attached to the given views'
 * progress and added to the inherited subscriptions. Permissions and Play Services are checked at
 * construction and again each time the presenter becomes active.
 */
package com.brivetor.countdownplus.ui.countdowns.presenter;

import android.Manifest;
import android.view.View;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.ui.countdowns.model.CountdownSections;
import com.brivetor.lib.utils.ArrayUtils;
import com.brivetor.lib.utils.PermissionUtils;
import com.brivetor.lib.utils.Preconditions;

import app.countdown.DataStore;
import ui.base.RequestViewModel;
import lib.rx.StateSubject;
import lib.rx.ProgressObservable;
import lib.optional.PreferenceValue;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import org.joda.time.DateTime;
import org.joda.time.base.AbstractInstant;

public class CountdownsPresenter extends RequestViewModel<CountdownSections> {

    private final App app;
    private final DataStore repository;
  /**
   * Holds the denied permissions, or absent when none are denied.
   */
  private final StateSubject<PreferenceValue<String[]>> storagePermissions;
  /**
   * ofDistinct with isEqual treats two DateTimes at the same millisecond instant as one value,
   * even when their time zones differ.
   */
  private final StateSubject<DateTime> refreshTime;
  /**
   * 0 is ConnectionResult.SUCCESS, meaning Play Services is usable; any other value is an error
   * code from GoogleApiAvailability.
   */
  private final StateSubject<Integer> playServicesCode;
  private final String[] requiredPermissions;

    public CountdownsPresenter(App app, DataStore repository) {
        Preconditions.checkNotNull(app);
        Preconditions.checkNotNull(repository);

        this.app = app;
        this.repository = repository;
    this.storagePermissions = StateSubject.of(PreferenceValue.absent());
    this.refreshTime = StateSubject.ofDistinct(DateTime.now(), AbstractInstant::isEqual);
    this.playServicesCode = StateSubject.of(0);
    this.requiredPermissions = new String[]{
      Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    // Checking here means the getters hold real values even before the first setActive(true).
    checkPermissions();
    }

    private CountdownSections buildCountdowns() throws Exception {
        // All four queries use this one millisecond instant, so every section judges countdowns
        // against the same moment.
        long refreshTimeMillis = refreshTime.get().getMillis();

        return new CountdownSections(
                repository.getCountdownManager().getActiveCountdowns(refreshTimeMillis).list(),
                repository.getCountdownManager().getSortedCountdowns(refreshTimeMillis).list(),
                repository.getCountdownManager().getCompletedCountdowns(refreshTimeMillis).list(),
                repository.getCountdownManager().getInProgressCountdowns(refreshTimeMillis).list()
        );
    }

    private Observable<CountdownSections> createLoadObservable() {
        // fromCallable runs buildCountdowns only on subscription, on the io scheduler set by
        // subscribeOn, and an exception from the queries reaches the subscriber as an error.
        return Observable.fromCallable(this::buildCountdowns)
                .compose(composer())
                .subscribeOn(Schedulers.io());
    }

    private void publishResult(CountdownSections sections) throws Exception {
        value.set(sections);
    }

    public void refresh(DateTime refresh, View... attached) {
        // Save refresh time
        this.refreshTime.set(refresh);

    ProgressObservable<CountdownSections> request = ProgressObservable.wrap(createLoadObservable());
    request.attach(attached);
    add(request.observable()
                .subscribe(this::publishResult,
                        error -> timber.log.Timber.e(error, "Error refreshing countdowns")));
    }

  public void checkPermissions() {
    String[] denied = PermissionUtils.getDeniedPermissions(app, requiredPermissions);
    // An empty result is stored as absent rather than as an empty array.
    storagePermissions.set(PreferenceValue.ofNullable(ArrayUtils.isEmpty(denied) ? null : denied));
    playServicesCode.set(com.google.android.gms.common.GoogleApiAvailability.getInstance()
        .isGooglePlayServicesAvailable(app));
  }

  public boolean isPlayServicesAvailable() {
    int connectionResult = playServicesCode.get();
    // A code of 0 gives false; a non-zero code gives true only when GoogleApiAvailability says the
    // user can resolve it.
    return connectionResult != 0
        && com.google.android.gms.common.GoogleApiAvailability.getInstance()
        .isUserResolvableError(connectionResult);
  }

  public int getPlayServicesCode() {
    return playServicesCode.get();
  }

  /**
   * Forgets the recorded Play Services problem, so its dialog is shown at most once per check.
   */
  public void clearPlayServicesError() {
    playServicesCode.set(0);
  }

  public PreferenceValue<String[]> getStoragePermissions() {
    return storagePermissions.get();
  }

  public String[] getRequiredPermissions() {
    return requiredPermissions;
  }

  @Override public void setActive(boolean active) {
    super.setActive(active);
    // Rechecking on each activation picks up permissions granted, or Play Services fixed, while
    // the screen was away.
    if (active) {
      checkPermissions();
    }
  }
}
