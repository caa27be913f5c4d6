package com.brivetor.countdownplus.widgets;

import android.appwidget.AppWidgetManager;
import timber.log.Timber;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.brivetor.countdownplus.app.App;
import app.countdown.CountdownManager;
import app.countdown.DataStore;
import com.brivetor.countdownplus.data.db.models.AndroidWidget;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.CountdownTypes;
import com.brivetor.countdownplus.widgets.remoteviews.WidgetIntents;

import java.util.Collections;
import java.util.List;

/**
 * This is the exchange service between collection widget views and the countdown list.  This
 * manages the list of countdowns and returns list item views.
 */
abstract class CountdownWidgetFactory implements RemoteViewsService.RemoteViewsFactory {
    private final App app;
    private final DataStore daoSession;
    private final AndroidWidget widgetRecord;

    /**
     * Snapshot of the countdown ids shown by the widget; rebuilt by reload().
     */
    private CountdownIdList snapshot;

    private long lastLoadTime = 0;

    private static RemoteViews createErrorView(Context context) {
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.android_widget_error);
        row.setOnClickPendingIntent(R.id.content_container, WidgetIntents.launchAppIntent(context));
        return row;
    }

    public CountdownWidgetFactory(App app, Intent intent) {
        this.app = app;
        this.daoSession = app.getSessionManager();

        // When no record is found, widgetRecord stays null for the factory's lifetime and reload()
        // uses flags of 0.
        int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        widgetRecord = daoSession.getTagManager().findByAppWidgetId(widgetId);
        if (widgetRecord == null) {
            Timber.wtf("Android widget factory instantiated for widget that is not registered in local DB");
        }
        // Loading here starts the throttle, so the onCreate() reload that follows within the
        // interval is skipped.
        reload();
    }

    /**
     * Creates a view suitable for use in a countdown collection list.
     *
     * @param app       Application helper instance
     * @param countdown The countdown for which to create a view
     * @param position  The current index position
     * @return A view for the item, or null
     */
    protected abstract RemoteViews createItemView(App app, Countdown countdown, int position);

    public AndroidWidget getWidgetRecord() {
        return widgetRecord;
    }

    private void reload() {
        // Skip the reload if the last one happened within the reload interval.
        long currentTime = System.currentTimeMillis();
        // lastLoadTime starts at 0, so the first call always loads. A later call within
        // RELOAD_INTERVAL_MILLIS keeps the old snapshot, including one from onDataSetChanged().
        if (lastLoadTime > currentTime - CountdownTypes.Intervals.TEN_SECONDS_MILLIS) {
            return;
        }
        lastLoadTime = currentTime;

        // The record's countdown id field is read as the status filter flags.
        int flags = widgetRecord == null ? 0 : widgetRecord.getCountdownId().intValue();

        List<Countdown> inprogressCountdowns = null;
        List<Countdown> upcomingCountdowns = null;
        List<Countdown> ongoingCountdowns = null;
        List<Countdown> pastCountdowns = null;

        // Each list is queried only when its flag is set; unset lists stay null and count as
        // empty.
        if (CountdownTypes.StatusFilter.isInProgress(flags)) inprogressCountdowns = daoSession.getCountdownManager().getActiveCountdowns(currentTime).list();
        if (CountdownTypes.StatusFilter.isUpcoming(flags)) upcomingCountdowns = daoSession.getCountdownManager().getSortedCountdowns(currentTime).list();
        if (CountdownTypes.StatusFilter.isOngoing(flags)) ongoingCountdowns = daoSession.getCountdownManager().getCompletedCountdowns(currentTime).list();
        if (CountdownTypes.StatusFilter.isPast(flags)) pastCountdowns = daoSession.getCountdownManager().getInProgressCountdowns(currentTime).list();

        // The snapshot order decides positions: in-progress ids, then upcoming, ongoing and past.
        snapshot = new CountdownIdList(daoSession, inprogressCountdowns, upcomingCountdowns, ongoingCountdowns, pastCountdowns);
    }

    @Override
    public void onCreate() {
        reload();
    }

    @Override
    public RemoteViews getLoadingView() {
        // null selects the default loading view.
        return null;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // reload() is throttled, so after onDestroy() a call within the interval leaves snapshot
        // null and the error view is shown.
        if (snapshot == null) {
            Timber.wtf("Countdown info is null for get view at position: %d, in widget Factory %s. Attempt reload",
                    position, getClass().getSimpleName());
            reload();
        }

        RemoteViews result = snapshot == null ?
                null : createItemView(app, snapshot.getCountdown(position), position);

        // A null item view becomes the error view, so this never returns null.
        return result == null ? createErrorView(app) : result;
    }

    @Override
    public int getCount() {
        return snapshot == null ? 0 : snapshot.size();
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, not countdown ids; a countdown that moves in the snapshot gets a
        // different id.
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onDestroy() {
        snapshot = null;    // clear any data.
    }

    @Override
    public void onDataSetChanged() {
        reload();
    }

    /**
     * Provides cached access to countdown ids of each type.  This avoids loading more record than
     * needed.
     */
    private final static class CountdownIdList {
        /**
         * Only ids are kept; each countdown is fetched on demand in getCountdown().
         */
        private final long[] ids;
        private final CountdownManager countdownDao;

        /**
         * Collects the ids of the given lists in order; a null list counts as empty.
         */
        CountdownIdList(DataStore daoSession, List<Countdown> inProgressCountdowns, List<Countdown> upcomingCountdowns,
                        List<Countdown> ongoingCountdowns,List<Countdown> pastCountdowns) {
            countdownDao = daoSession.getCountdownManager();

            if (inProgressCountdowns == null) {
                inProgressCountdowns = Collections.emptyList();
            }
            if (upcomingCountdowns == null) {
                upcomingCountdowns = Collections.emptyList();
            }
            if (ongoingCountdowns == null) {
                ongoingCountdowns = Collections.emptyList();
            }
            if (pastCountdowns == null) {
                pastCountdowns = Collections.emptyList();
            }

            // Example: lists of 2, 0, 3 and null give five ids; positions 0-1 are in progress and
            // 2-4 ongoing.
            ids = new long[inProgressCountdowns.size() + upcomingCountdowns.size() + ongoingCountdowns.size() + pastCountdowns.size()];
            int index = 0;
            for (Countdown countdown : inProgressCountdowns) ids[index++] = countdown.getId();
            for (Countdown countdown : upcomingCountdowns) ids[index++] = countdown.getId();
            for (Countdown countdown : ongoingCountdowns) ids[index++] = countdown.getId();
            for (Countdown countdown : pastCountdowns) ids[index++] = countdown.getId();
        }

        Countdown getCountdown(int index) {
            // Out-of-range indexes return null instead of throwing.
            return index < 0 || index >= ids.length ? null : countdownDao.getById(ids[index]);
        }

        public int size() {
            return ids.length;
        }
    }
}
