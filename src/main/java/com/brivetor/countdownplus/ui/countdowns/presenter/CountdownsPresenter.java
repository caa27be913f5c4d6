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
import core.countdown.lib.rx.StateSubject;
import core.countdown.lib.rx.ViewBoundRequest;
import core.util.optional.PreferenceValue;

import io.reactivex.i0.a;
import io.reactivex.n;

import org.joda.time.DateTime;
import org.joda.time.base.AbstractInstant;

public class CountdownsPresenter extends RequestViewModel<CountdownSections> {

    private final App app;
    private final DataStore repository;
  private final StateSubject<PreferenceValue<String[]>> storagePermissions;
  private final StateSubject<DateTime> refreshTime;
  private final StateSubject<Integer> playServicesCode;
  private final String[] requiredPermissions;

    public CountdownsPresenter(App app, DataStore repository) {
        Preconditions.checkNotNull(app);
        Preconditions.checkNotNull(repository);

        this.app = app;
        this.repository = repository;
    // Storage permissions start absent until checkPermissions runs at the end of the constructor.
    this.storagePermissions = StateSubject.of(PreferenceValue.absent());
    // Times are compared as instants, so a DateTime with the same millis in another zone counts as
    // unchanged.
    this.refreshTime = StateSubject.ofDistinct(DateTime.now(), AbstractInstant::isEqual);
    this.playServicesCode = StateSubject.of(0);
    this.requiredPermissions = new String[]{
      Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    // This must stay last, because it reads app, requiredPermissions and both subjects assigned
    // above.
    checkPermissions();
    }

    private CountdownSections buildCountdowns() throws Exception {
        // The time is read once, so all four queries split on the same boundary.
        long refreshTimeMillis = refreshTime.get().getMillis();

        return new CountdownSections(
                repository.getCountdownManager().pastQuery(refreshTimeMillis).list(),
                repository.getCountdownManager().todayQuery(refreshTimeMillis).list(),
                repository.getCountdownManager().futureQuery(refreshTimeMillis).list(),
                repository.getCountdownManager().archivedQuery(refreshTimeMillis).list()
        );
    }

    private n<CountdownSections> createLoadObservable() {
        // fromCallable defers the queries until subscription, which lets them read the refreshTime
        // stored by refresh().
        return n.fromCallable(this::buildCountdowns)
                .compose(composer())
                .subscribeOn(a.b());
    }

    private void publishResult(CountdownSections sections) throws Exception {
        value.set(sections);
    }

    public void refresh(DateTime refresh, View... attached) {
        // Save refresh time
        this.refreshTime.set(refresh);

    ViewBoundRequest<CountdownSections> request = ViewBoundRequest.from(createLoadObservable());
    request.attach(attached);
    add(request.observable()
                .subscribe(this::publishResult,
                        error -> l.a.a.c(error, "Error refreshing countdowns")));
    }

  public void checkPermissions() {
    String[] denied = PermissionUtils.getDeniedPermissions(app, requiredPermissions);
    // An empty denied list is stored as absent. Otherwise the value holds exactly the denied
    // permissions.
    storagePermissions.set(PreferenceValue.ofNullable(ArrayUtils.isEmpty(denied) ? null : denied));
    playServicesCode.set(com.google.android.gms.common.c_2.r()
        .i(app));
  }

  public boolean isPlayServicesAvailable() {
    int connectionResult = playServicesCode.get();
    return connectionResult != 0
        && com.google.android.gms.common.c_2.r()
        .m(connectionResult);
  }

  public int getPlayServicesCode() {
    return playServicesCode.get();
  }

  public PreferenceValue<String[]> getStoragePermissions() {
    return storagePermissions.get();
  }

  public String[] getRequiredPermissions() {
    return requiredPermissions;
  }

  @Override public void setActive(boolean active) {
    super.setActive(active);
    // Rechecks on every activation, so permissions granted or revoked while inactive are picked
    // up.
    if (active) {
      checkPermissions();
    }
  }
}
