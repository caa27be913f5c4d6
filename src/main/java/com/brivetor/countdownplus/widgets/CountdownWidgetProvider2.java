/*
 * Draws and maintains home-screen countdown widgets. Each widget id maps to a stored AndroidWidget
 * record, and that record's renderer supplies the layout and type-specific bindings. These
 * bindings are added on top of a shared content click. A countdown that no longer loads, or any
 * failure while rendering, shows an error layout that opens the app instead. Redraws come from the
 * system through onUpdate and from app code through the static updateAllWidgets and
 * updateWidgetForRecord.
 */
package com.brivetor.countdownplus.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.AndroidWidget;
import com.brivetor.countdownplus.data.db.models.AndroidWidgetDao;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.AndroidWidgetStyle;
import com.brivetor.countdownplus.types.AndroidWidgetType;
import com.brivetor.countdownplus.widgets.remoteviews.WidgetIntents;

import analytics.AnalyticsTracker;
import app.countdown.DataStore;
import app.di.components.WidgetInjector2;
import app.jobs.WidgetUpdateJob;

import org.greenrobot.greendao.query.QueryBuilder;

import timber.log.Timber;

import java.util.List;

public class CountdownWidgetProvider2 extends AppWidgetProvider {

    /**
     * Set only by injection in onReceive and read by onDeleted; package-private so WidgetInjector
     * in this package can assign it.
     */
    DataStore daoSession;
    AnalyticsTracker analytics;

    /**
     * The pending intent is keyed by widget id, so each widget's tap opens its own countdown.
     */
    private static void bindContentIntent(Context context, int widgetId, Countdown countdown, RemoteViews views){
        views.setOnClickPendingIntent(R.id.content_container,
                WidgetIntents.countdownIntent(context, widgetId, countdown));
    }

    /**
     * Inflates the renderer's layout and binds only the shared content click; the caller must
     * still run the renderer's updateViews.
     */
    private static RemoteViews buildViews(Context context, AndroidWidget record, Countdown countdown) {
        WidgetRenderer renderer = record.getWidget();
        RemoteViews views = new RemoteViews(context.getPackageName(), renderer.getLayoutId());
        bindContentIntent(context, record.getAppWidgetId(), countdown, views);
        return views;
    }

    private static RemoteViews buildErrorViews(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.android_widget_error);
        views.setOnClickPendingIntent(R.id.content_container, WidgetIntents.launchAppIntent(context));
        return views;
    }

    /**
     * Builds and pushes views for one widget id. An id with no record returns without touching the
     * widget, so it keeps what it showed before.
     */
    private static void updateWidget(App app, AppWidgetManager manager, int widgetId, boolean showServiceWidgets) {
        Timber.d("Finding widget record with widget id = %d", widgetId);
        RemoteViews views;
        AndroidWidget record = app.getSessionManager().getTagManager().findByAppWidgetId(widgetId);
        if (record == null){
            return;
        }
        try {
            Countdown countdown = app.getSessionManager().getCountdownManager().getById(record.getCountdownId());
            if (countdown == null) {
                views = buildErrorViews(app);
            } else {
                views = buildViews(app, record, countdown);
                // Runs after buildViews so renderer bindings land on the already inflated views
                // alongside the content click.
                record.getWidget().updateViews(app, record, views);
            }
            manager.updateAppWidget(widgetId, views);
        } catch (Exception e) {
            Timber.wtf(e, "Error updating android widget: %s", record);
            manager.updateAppWidget(widgetId, buildErrorViews(app));
        }
    }

    /**
     * The query itself drops records whose type is a collection type, so only the remaining
     * widgets are redrawn one by one.
     */
    public static void updateAllWidgets(App app) {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        QueryBuilder<AndroidWidget> widgetQuery = app.getSessionManager().getTagManager().queryBuilder();
        widgetQuery.where(AndroidWidgetDao.Properties.Type.notIn(AndroidWidgetType.getCollectionTypeNames()));
        List<AndroidWidget> records = widgetQuery.list();
        if (records.size() > 0) {
            for (AndroidWidget record : records) {
                updateWidget(app, manager, record.getAppWidgetId(), true);
            }
        }
    }

    /**
     * Redraws the one record found for this countdown id; nothing happens when no record targets
     * it.
     */
    public static void updateWidgetForRecord(App app, long countdownId) {
        AndroidWidget record = app.getSessionManager().getTagManager()
                .findByTargetId(countdownId);
        if (record != null) {
            AppWidgetManager manager = AppWidgetManager.getInstance(app);
            updateWidget(app, manager, record.getAppWidgetId(), false);
        }
    }

    /**
     * Each removed widget reports a delete event labelled "type:style", with "No Style" when the
     * style is null, then its record is removed. Errors are caught per widget so the rest
     * continue; if sending the event throws, that record is not deleted.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            AndroidWidget record = daoSession.getTagManager().findByAppWidgetId(appWidgetId);
            if (record != null) {
                try {
                    App app = App.from(context);
                    AndroidWidgetStyle widgetStyle = record.getStyle();
                    String label = record.getType().name() + ":" +
                            (widgetStyle == null ? "No Style" : widgetStyle.name());
                    app.getAnalyticsTracker().sendEvent("AppWidget", "Delete", label);
                    app.getSessionManager().getTagManager().deleteWidget(record);
                } catch (Exception e) {
                    Timber.wtf(e, "Error deleting android widget: %s", record);
                }
            }
        }
        super.onDeleted(context, appWidgetIds);
    }

    /**
     * Runs when the last widget of this provider is removed and schedules the same periodic job as
     * onEnabled.
     */
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        WidgetUpdateJob.schedulePeriodic();
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        WidgetUpdateJob.schedulePeriodic();
    }

    /**
     * Injection must come before super.onReceive, which dispatches to onDeleted and the other
     * callbacks that read daoSession.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        WidgetInjector2.builder()
                .setApplicationComponent(App.from(context).getAppComponent())
                .build().injectWidget(this);
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        for (int widgetId : appWidgetIds) {
            updateWidget(App.from(context), manager, widgetId, false);
        }
        super.onUpdate(context, manager, appWidgetIds);
    }
}
