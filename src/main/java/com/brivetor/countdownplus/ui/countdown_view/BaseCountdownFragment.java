package com.brivetor.countdownplus.ui.countdown_view;

import android.os.Bundle;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.types.CountTimeValue;
import com.brivetor.countdownplus.types.WidgetType;
import com.brivetor.countdownplus.ui.countdown_edit.model.EventTypeModel;

import app.countdown.CountdownManager;
import app.di.AppComponent;
import e.c.a.i.events.draft.EventDraft;
import ui.base.LazyLoadFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.Period;

/**
 * One countdown shown as a widget page: the saved countdown named by the "countdown_id" argument,
 * or the draft being edited (the sticky EventTypeModel). While visible the count is refreshed every
 * second through onTimesChanged. The widget's theme ("name" plus "attributes") lives in the
 * countdown's appearance themes; edits to a draft's theme are written back when the page pauses.
 */
public abstract class BaseCountdownFragment extends LazyLoadFragment {

    private Countdown countdown;
    private Map<String, Object> countdownMap;
    private Disposable ticker;

    @Override
    protected void inject(AppComponent component) {
        injectDependencies(component);
    }

    protected abstract void injectDependencies(AppComponent component);

    @Override
    protected void initSubscriptions(CompositeDisposable disposables) {
        bindEvents(disposables);
    }

    protected abstract void bindEvents(CompositeDisposable disposables);

    /** The theme used when the countdown has none for this widget: "name" and "attributes". */
    protected abstract Map<String, Object> createDefaultConfig();

    /** values.get(i) counts units.get(i); countingUp is true while the target lies ahead. */
    protected abstract void onTimesChanged(List<Integer> values, List<CountTimeValue> units, boolean countingUp);

    /**
     * Resolves the countdown once. Returns false when injection did not run (null bus) or no
     * countdown was found, in which case the page shows its bare layout.
     */
    protected boolean isInjected(EventBus eventBus) {
        if (eventBus == null) {
            return false;
        }
        if (countdown == null) {
            Bundle args = getArguments();
            long countdownId = args == null ? -1L : args.getLong("countdown_id", -1L);
            EventTypeModel model = eventBus.getStickyEvent(EventTypeModel.class);
            EventDraft draft = model == null ? null : model.getItem();
            if (draft != null && (countdownId == -1L || (draft.hasId() && draft.getId() == countdownId))) {
                countdown = draft;
            } else if (countdownId != -1L) {
                countdown = App.from(getActivity()).getSessionManager().getCountdownManager().getById(countdownId);
            }
        }
        return countdown != null;
    }

    protected Countdown getCountdown() {
        return countdown;
    }

    /** Only the draft being edited shows the editing toolbar. */
    protected boolean isEditable() {
        return countdown instanceof EventDraft;
    }

    /** The live theme map of this widget; changes to it are kept for a draft. */
    protected Map<String, Object> getCountdownMap() {
        if (countdownMap == null) {
            Map<String, Object> defaults = createDefaultConfig();
            Map<String, Object> theme = countdown == null ? null
                    : CountdownManager.findThemeForType(countdown, getWidgetType(defaults));
            countdownMap = theme == null ? new HashMap<>(defaults) : theme;
        }
        return countdownMap;
    }

    /** Recomputes the count for timeMillis (negative: now) and hands it to onTimesChanged. */
    protected void loadCountdown(long timeMillis) {
        if (countdown == null) {
            return;
        }
        DateTime target = countdown.getStartDate();
        if (target == null) {
            return;
        }
        DateTime now = timeMillis < 0 ? DateTime.now() : new DateTime(timeMillis);
        Integer mask = countdown.getSortIndex();
        int safeMask = mask == null ? 0 : mask;
        List<CountTimeValue> units = CountTimeValue.getSelectedValues(safeMask);
        boolean countingUp = now.isBefore(target);
        Period period = countingUp
                ? new Period(now, target, CountTimeValue.getPeriodType(safeMask))
                : new Period(target, now, CountTimeValue.getPeriodType(safeMask));
        List<Integer> values = new ArrayList<>(units.size());
        for (CountTimeValue unit : units) {
            values.add(valueOf(period, unit));
        }
        onTimesChanged(values, units, countingUp);
    }

    private static int valueOf(Period period, CountTimeValue unit) {
        switch (unit) {
            case Years: return period.getYears();
            case Months: return period.getMonths();
            case Weeks: return period.getWeeks();
            case Days: return period.getDays();
            case Hours: return period.getHours();
            case Minutes: return period.getMinutes();
            default: return period.getSeconds();
        }
    }

    private static WidgetType getWidgetType(Map<String, Object> config) {
        return WidgetType.fromTag((String) config.get("name"));
    }

    /** The editor shows the page alone, without a pager selecting it. */
    @Override
    protected boolean usesUserVisibleHint() {
        return !isEditable();
    }

    @Override
    protected void onVisible() {
        stopTicking();
        ticker = Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(tick -> loadCountdown(-1L), error -> timber.log.Timber.w(error, "Countdown ticker failed"));
    }

    @Override
    protected void onInvisible() {
        stopTicking();
    }

    private void stopTicking() {
        if (ticker != null) {
            ticker.dispose();
            ticker = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A draft keeps the theme edits; it is saved with the countdown by the editor.
        if (isEditable() && countdownMap != null) {
            CountdownManager.setThemeForType(countdown, countdownMap, getWidgetType(countdownMap));
        }
    }

    @Override
    public void onDestroyView() {
        stopTicking();
        super.onDestroyView();
    }
}
