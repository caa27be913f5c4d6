/*
 * Drives a holiday-browsing screen. It keeps the chosen country and year as observable state and
 * fetches that country's holidays for the year through HolidaySyncer. It then flattens them into
 * an adapter list of per-month holiday rows, empty-month placeholders and footers. selectYear,
 * selectCountry and applyContext each validate their input, store it and call refresh, which loads
 * only when isReady holds. holidayIds is a set of keys for holidays saved as countdowns: it is
 * refilled when the screen becomes visible, changed by saveHoliday and removeHoliday, and read to
 * mark rows as added. Hiding the screen triggers an automatic backup.
 */
package com.brivetor.countdownplus.ui.holidays.viewmodel;

import android.Manifest;
import android.view.View;

import com.brivetor.countdownplus.app.App;
import app.countdown.DataStore;
import app.prefs.adapters.AppPreferences;
import backup.BackupManager;
import com.brivetor.countdownplus.data.db.models.CivilDate;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.data.db.models.Holiday;
import com.brivetor.countdownplus.errors.UiException;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.sync.HolidaySyncer;
import ui.base.RequestViewModel;
import com.brivetor.countdownplus.ui.holidays.model.HeaderDate;
import com.brivetor.countdownplus.ui.holidays.model.HeaderHolder;
import com.brivetor.countdownplus.ui.holidays.model.HolidayDateHolder;
import com.brivetor.countdownplus.ui.holidays.model.HolidayMonthIndex;
import com.brivetor.countdownplus.ui.holidays.model.HolidaySearchParams;
import com.brivetor.countdownplus.ui.holidays.model.NoHolidayItem;
import com.brivetor.countdownplus.ui.holidays.model.SectionFooterItem;
import lib.rx.ProgressObservable;
import lib.rx.StateSubject;
import com.brivetor.lib.utils.ArrayUtils;
import com.brivetor.lib.utils.CollectionUtils;
import com.brivetor.lib.utils.PermissionUtils;

import com.annimon.stream.Optional;
import com.annimon.stream.OptionalInt;
import com.f2prateek.rx.preferences2.Preference;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class HolidaysViewModel extends RequestViewModel<List<AbstractFlexibleItem>>
{
    private final App app;
    private final DataStore database;
    private final HolidaySyncer holidaySync;
    /**
     * Persisted preference for the chosen country. The in-memory country state is seeded from it,
     * and selectCountry and applyContext write both so the choice outlives this view model.
     */
    private final Preference<Optional<String>> countryCode;
    
    private final BackupManager refresher;
    private final DateTimeFormatter yearFormatter;
    private final Set<String> holidayIds;
    
    /**
     * Current year. selectYear and applyContext only set it to values inside minYear..maxYear.
     */
    private final StateSubject<Integer> year;
    private final StateSubject<Integer> minYear;
    private final StateSubject<Integer> maxYear;
    
    private final StateSubject<Optional<String>> country;
    private final StateSubject<String> yearTitle;
    private final StateSubject<Optional<String[]>> grantedPermissions;
    /**
     * Month of the last past holiday month after each load, or empty when there is none. The
     * screen reads it through getSelectedHeader.
     */
    private final StateSubject<OptionalInt> selectedHeader;
    
    // holds a reference to the current populated holiday data
    private HolidayMonthIndex holidayData;
    
    private final String[] requiredPermissions = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION,
    };
    
    
    // region initialization
    
    public HolidaysViewModel(App app,
                             DataStore database,
                             AppPreferences prefs,
                             BackupManager refresher,
                             HolidaySyncer holidaySync)
    {
        this.app = app;
        this.database = database;
        this.refresher = refresher;
        this.holidaySync = holidaySync;
        this.yearFormatter = DateTimeFormat.forPattern("yyyy");
        this.countryCode = prefs.getHolidayCountry();
        
        this.holidayIds = new HashSet<>();
        
        final DateTime now = DateTime.now();
        
        this.yearTitle = StateSubject.of(yearFormatter.print(now));
        this.grantedPermissions = StateSubject.of(Optional.empty());
        this.selectedHeader = StateSubject.of(OptionalInt.empty());
        
        this.country = StateSubject.of(countryCode.get());
        this.year = StateSubject.of(now.getYear());
        // Both bounds are inclusive in isValidYear. From 2035, nextYear asks for 2036, which
        // selectYear rejects with an error.
        this.minYear = StateSubject.of(2015);
        this.maxYear = StateSubject.of(2035);
        
        // Keeps yearTitle in step with every year value set later, for example by nextYear or
        // applyContext.
        track(year.observe()).subscribe(this::updateYearTitle);
    }
    
    // endregion
    
    
    // region requires
    
    private boolean isReady()
    {
        // isLoaded comes from the base class. A valid year and a two-letter country must also be
        // present before refresh will load.
        return isLoaded() && isValidYear(year.get()) && isValidCountry(country.get());
    }
    
    
    /**
     * Matches the combiner signature of combineLatest, which allows a checked Exception.
     */
    private Boolean isYearAndCountryValid(Integer y, Optional<String> c) throws Exception
    {
        return isValidYear(y) && isValidCountry(c);
    }
    
    
    private boolean isValidCountry(Optional<String> c)
    {
        // The code must be exactly two characters long, and c.isPresent() must also hold.
        return c.isPresent() && c.get().length() == 2;
    }
    
    
    private boolean isValidYear(int y)
    {
        // Inclusive range: 2015 and 2035 both pass, while 2014 and 2036 fail.
        return y >= minYear.get() && y <= maxYear.get();
    }
    
    // endregion
    
    
    // region transforms
    
    private List<AbstractFlexibleItem> buildItems(HolidayMonthIndex data)
    {
        holidayData = data;
        
        final List<AbstractFlexibleItem> items;
        
        // A null or empty index yields an empty list with no sections at all, rather than twelve
        // empty months.
        if (data == null || data.isEmpty()) {
            items = Collections.emptyList();
        }
        else {
            // Each month adds either its holidays or one placeholder, plus one footer. So 5
            // holidays in a year give a capacity of 5 + 24 = 29.
            items = new ArrayList<>(data.size + 12 * 2);
            
            // add holidays by month
            
            int itemIndex = 0;
            
            for (int month = 1; month <= 12; ++month) {
                // Midnight on the first of each month of the loaded year, in the default time
                // zone.
                final HeaderDate date = new HeaderDate(new DateTime(data.year, month, 1, 0, 0));
                // The same header is passed to every item of the month, placeholder or holidays
                // plus footer, so the adapter groups them into one section.
                final HeaderHolder header = new HeaderHolder(app, date);
                final List<CivilDate> monthHolidays = data.holidaysByMonth.get(month);
                
                if (CollectionUtils.isEmpty(monthHolidays)) {
                    // An empty month still gets a section, made of a placeholder and a footer.
                    items.add(new NoHolidayItem(month, header));
                }
                else {
                    for (CivilDate d : monthHolidays) {
                        final HolidayDateHolder item = new HolidayDateHolder(
                                app,
                                d,
                                data.now,
                                itemIndex++,
                                holidayIds.contains(d.getCalendar().getUid()),
                                header
                        );
                        
                        items.add(item);
                    }
                }
                
                items.add(new SectionFooterItem(month, header));
            }
        }
        
        return items;
    }
    
    
    private UiException buildLoadError(Throwable e) throws Exception
    {
        // Every load error maps to the same message resource, with the original throwable kept as
        // the cause.
        return UiException.fromResWithCause(app, R.string.error_loading_holidays, e);
    }
    
    
    private void updateYearTitle(Integer year) throws Exception
    {
        // Only the year is printed, so today's date with its year replaced is enough.
        final DateTime date = DateTime.now().withYear(year);
        yearTitle.set(yearFormatter.print(date));
    }
    
    // endregion
    
    
    // region actions
    
    private void onHolidaysLoaded(String country, int year, List<AbstractFlexibleItem> items) throws Exception
    {
        // A lastPastMonth of -1 resets the selection with OptionalInt.empty(); any other value
        // selects that month's header.
        if (holidayData.lastPastMonth == -1) {
            // holidayData is the index that buildItems stored earlier in this same chain, so the
            // selection matches the list just delivered.
            selectedHeader.set(OptionalInt.empty());
        }
        else {
            selectedHeader.set(OptionalInt.of(holidayData.lastPastMonth));
        }
    }
    
    // endregion
    
    
    // region helpers
    
    private void loadHolidayIds()
    {
        // Cleared first so that countdowns deleted elsewhere do not stay marked as added.
        holidayIds.clear();
        
        final List<Countdown> all = database.getCountdownManager()
                                            .getByCountdownableType("holiday")
                                            .list();
        
        if (!CollectionUtils.isEmpty(all)) {
            // Each saved holiday countdown contributes its location-name value as the key that
            // isAdded and buildItems look up.
            com.annimon.stream.Stream.of(all).forEach(c -> holidayIds.add(c.getLocationNameValue()));
        }
    }
    
    
    private void deleteFromDatabase(CivilDate date)
    {
        final Holiday holiday = date.getCalendar();
        
        // A null result means no countdown exists for this holiday's uid, and nothing is deleted.
        final Countdown countdown = database.getCountdownManager()
                                            .getByCountdownableUid("holiday", holiday.getUid())
                                            .unique();
        
        if (countdown != null) {
            database.getCountdownManager().deleteCountdown(countdown);
        }
    }
    
    // endregion
    
    
    // region public API
    
    public int getMinYear()
    {
        return minYear.get();
    }
    
    
    public int getMaxYear()
    {
        return maxYear.get();
    }
    
    
    public Observable<String> observeYearTitle()
    {
        // Delivered on the main thread so subscribers can update views directly.
        return yearTitle.observe()
                        .observeOn(AndroidSchedulers.mainThread());
    }
    
    
    public Observable<Boolean> observeReady()
    {
        final Observable<Integer> yearChanges = year.observe();
        final Observable<Optional<String>> countryChanges = country.observe();
        
        // Emits a new validity flag whenever year or country changes, once both have emitted.
        return track(Observable.combineLatest(yearChanges, countryChanges, this::isYearAndCountryValid)
                               .observeOn(AndroidSchedulers.mainThread()));
    }
    
    
    public String[] getPermissions()
    {
        return requiredPermissions;
    }
    
    
    public OptionalInt getSelectedHeader()
    {
        return selectedHeader.get();
    }
    
    
    public Observable<UiException> observeError2()
    {
        // Every base-class error, including those set by selectCountry, selectYear and
        // applyContext, is wrapped again in the loading-holidays message.
        return observeError().map(this::buildLoadError);
    }
    
    
    public Observable<Integer> observeYear()
    {
        return year.observe()
                   .observeOn(AndroidSchedulers.mainThread());
    }
    
    
    public boolean isAdded(CivilDate d)
    {
        // Answers from the in-memory set only, without querying the database.
        return holidayIds.contains(d.getCalendar().getUid());
    }
    
    // endregion
    
    
    // region actions
    
    // region navigation
    
    public void nextYear(View... interactableViews)
    {
        // No range check here; selectYear reports an error when the next year is past maxYear.
        selectYear(year.get() + 1, interactableViews);
    }
    
    
    public void previousYear(View... interactableViews)
    {
        selectYear(year.get() - 1, interactableViews);
    }
    
    
    public void refresh(View... interactableViews)
    {
        // When not ready the command is only logged, so no error reaches the user.
        if (!isReady()) {
            timber.log.Timber.w("Holidays not ready. Ignoring refresh command");
            return;
        }
        
        // isReady has already confirmed the Optional is present, so get() returns a value.
        final String country = this.country.get().get();
        final int year = this.year.get();
        
        // A one-slot array, because addSubscriptions takes an array of disposables.
        final Disposable[] disposables = new Disposable[1];
        
        // The fetched holidays are grouped by month, turned into adapter items by buildItems, then
        // passed through the base class composer() before the progress wrapper.
        final ProgressObservable<List<AbstractFlexibleItem>> loader = ProgressObservable.wrap(
                holidaySync.fetchCountryHolidays(country, year)
                                  .map(HolidayMonthIndex::fromHolidays)
                                  .map(this::buildItems)
                                  .compose(composer())
        );
        
        loader.attach(interactableViews);
        
        disposables[0] = loader.observable()
                               .subscribe(
                                       items -> onHolidaysLoaded(country, year, items),
                                       throwable -> timber.log.Timber.e(throwable, "Error updating holiday data")
                               );
        
        addSubscriptions(disposables);
    }
    
    // endregion
    
    
    // region sync
    
    public void selectCountry(String countryCode, View... interactableViews)
    {
        // Not being ready is only logged and execution continues; refresh checks again and returns
        // if the state is still not ready.
        if (!isReady()) {
            timber.log.Timber.w("Holidays are not ready. Ignoring refresh command");
        }
        
        // A null code becomes an empty Optional, which fails isValidCountry and sets the error.
        final Optional<String> model = Optional.ofNullable(countryCode);
        
        if (!isValidCountry(model)) {
            timber.log.Timber.w("Invalid country code: %s", countryCode);
            error.set(UiException.fromResId(app, R.string.error_holidays_not_available));
        }
        else {
            // Both the preference and the live state are updated before refresh, because refresh
            // reads country.get().
            this.countryCode.set(model);
            this.country.set(model);
            
            refresh(interactableViews);
        }
    }
    
    
    public void selectYear(int year, View... interactableViews)
    {
        // As in selectCountry, a not-ready state is only logged; refresh decides later whether to
        // load.
        if (!isReady()) {
            timber.log.Timber.w("Holidays are not ready. Ignoring refresh command");
        }
        
        if (!isValidYear(year)) {
            timber.log.Timber.w("Holiday year out of range: %d", year);
            error.set(UiException.fromResId(app, R.string.error_holidays_not_available));
        }
        else {
            // Setting the year also updates yearTitle through the subscription made in the
            // constructor.
            this.year.set(year);
            
            refresh(interactableViews);
        }
    }
    
    // endregion
    
    
    // region state events
    
    public void loadPermissions()
    {
        String[] denied = PermissionUtils.getDeniedPermissions(app, requiredPermissions);
        
        // When nothing is denied, Optional.ofNullable receives null rather than an empty array.
        if (ArrayUtils.isEmpty(denied)) {
            denied = null;
        }
        
        // The stored Optional is empty when every required permission is granted, and otherwise
        // carries the denied ones.
        grantedPermissions.set(Optional.ofNullable(denied));
    }
    
    
    public void removeHoliday(CivilDate date)
    {
        // The countdown row is deleted first, then the calendar uid is dropped so isAdded returns
        // false without a reload.
        deleteFromDatabase(date);
        holidayIds.remove(date.getCalendar().getUid());
    }
    
    
    @Override
    public void onVisibilityChanged(boolean isVisible)
    {
        super.onVisibilityChanged(isVisible);
        
        // Becoming visible refreshes permission state and the saved-holiday keys, but does not
        // reload the holiday list.
        if (isVisible) {
            loadPermissions();
            loadHolidayIds();
        }
        else {
            // back up the changes once the screen is hidden
            refresher.autoBackup();
        }
    }
    
    // endregion
    
    
    // region events
    
    public void saveHoliday(CivilDate date)
    {
        // After the countdown is created, its calendar uid is recorded so that isAdded answers
        // true without a reload.
        database.getCountdownManager().createHolidayCountdown(date);
        holidayIds.add(date.getCalendar().getUid());
    }
    
    
    /**
     * Applies a holiday search params, updating the current
     * state of the view model. If the params are valid,
     * a reload will be triggered.
     */
    public void applyContext(HolidaySearchParams context, View... interactableViews)
    {
        // A null context is only logged; no error is shown to the user.
        if (context == null) {
            timber.log.Timber.wtf("Cannot apply null holiday context");
        }
        else if (!isValidYear(context.getYear()) || !isValidCountry(context.getCountry())) {
            timber.log.Timber.w("Invalid holiday context: %s", context);
            error.set(UiException.fromResId(app, R.string.error_holidays_not_available));
        }
        else {
            // Country and year are both stored before the single refresh call, so one load uses
            // the two new values together.
            countryCode.set(context.getCountry());
            country.set(context.getCountry());
            year.set(context.getYear());
            
            refresh(interactableViews);
        }
    }
    
    
    // endregion
    
    
    // region Observers and properties
    
    public Observable<String> observeCountry()
    {
        // Passes on Optional::get only for values where Optional::isPresent holds, on the main thread.
        return country.observe()
                      .filter(Optional::isPresent)
                      .map(Optional::get)
                      .observeOn(AndroidSchedulers.mainThread());
    }
    
    // endregion
    
    // endregion
}
