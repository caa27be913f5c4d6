/*
 * Drives the collection widgets. For each widget id, updateWidget finds the stored AndroidWidget
 * record and calls buildRemoteViews, which inflates the renderer's layout and binds
 * R.id.collection_view to the renderer's RemoteViewsService through an intent carrying the widget
 * id. The renderer then fills the views, and the widget manager receives them.
 * updateCollectionWidgets repeats this for every stored collection widget, then signals a data
 * change so each factory's onDataSetChanged reloads. onDeleted reports and removes records;
 * onEnabled and onDisabled both schedule the periodic update job.
 */
package com.brivetor.countdownplus.widgets;

import android.appwidget.AppWidgetManager;
import timber.log.Timber;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.brivetor.countdownplus.app.App;
import app.jobs.WidgetUpdateJob;
import com.brivetor.countdownplus.data.db.models.AndroidWidget;
import com.brivetor.countdownplus.data.db.models.AndroidWidgetDao;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.AndroidWidgetStyle;
import com.brivetor.countdownplus.types.AndroidWidgetType;
import com.brivetor.countdownplus.types.CountdownTypes;
import com.brivetor.countdownplus.widgets.remoteviews.WidgetIntents;

import java.util.List;

/**
 * Base provider for the collection countdown widgets.
 */
public class CountdownWidgetProvider extends AppWidgetProvider {

    private static void setEmptyClickIntent(Context context, RemoteViews remoteViews) {
        // Tapping the empty view, shown when the collection has no items, opens the app.
        remoteViews.setOnClickPendingIntent(
                android.R.id.empty, WidgetIntents.launchAppIntent(context));
    }

    private static void setCollectionTemplate(Context context, AndroidWidget widgetRecord, RemoteViews remoteViews) {
        // Item rows supply only fill-in intents, through setOnClickFillInIntent in the services;
        // those merge into this template to form the click action.
        remoteViews.setPendingIntentTemplate(R.id.collection_view, WidgetIntents.viewCountdownIntent(context, widgetRecord.getAppWidgetId()));
    }

    /**
     * Creates a remote view for the layout of the widget renderer and binds its collection
     * to the renderer's service.
     */
    private static RemoteViews buildRemoteViews(Context context, AndroidWidget widgetRecord) {
        WidgetRenderer renderer = widgetRecord.getWidget();
        Class<? extends RemoteViewsService> serviceClass = renderer.getServiceClass();

        Intent serviceIntent = new Intent(context, serviceClass);
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetRecord.getAppWidgetId());
        // Intent equality ignores extras, so storing the intent's own URI as its data makes
        // intents for different widget ids distinct. Each widget then gets its own factory instead
        // of sharing one.
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), renderer.getLayoutId());

        remoteViews.setRemoteAdapter(R.id.collection_view, serviceIntent);
        // The empty view appears whenever the factory's getCount returns 0.
        remoteViews.setEmptyView(R.id.collection_view, android.R.id.empty);

        setEmptyClickIntent(context, remoteViews);
        setCollectionTemplate(context, widgetRecord, remoteViews);

        return remoteViews;
    }

    /**
     * Triggers an individual widget to update by building its RemoteViews and handing them to
     * the widget manager.
     *
     * @param app              The app in which to lookup the widget
     * @param widgetManager    The widget manager in which the view will be updated after reading the
     *                         countdown info
     * @param appWidgetId      The id of the widgetRecord to update in the database
     */
    private static void updateWidget(App app, AppWidgetManager widgetManager, int appWidgetId) {
        Timber.i("Finding widget record with widget id = %d", appWidgetId);
        AndroidWidget widgetRecord = app.getSessionManager().getTagManager().findByAppWidgetId(appWidgetId);
        // Ids with no stored record are skipped silently.
        if (widgetRecord == null) {
            return;
        }

        // Exceptions are caught per widget, so one failing widget does not stop the loops in
        // onUpdate or updateCollectionWidgets.
        try {
            RemoteViews countdownViews = buildRemoteViews(app, widgetRecord);
            widgetRecord.getWidget().updateViews(app, widgetRecord, countdownViews);

            widgetManager.updateAppWidget(appWidgetId, countdownViews);

        } catch (Exception e) {
            Timber.wtf(e, "Error updating android widget: %s", widgetRecord);
        }
    }

    /**
     * Looks up all collection widgets, updates them and notifies their collection views
     * that the data has changed.
     */
    public static void updateCollectionWidgets(App app) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(app);

        org.greenrobot.greendao.query.QueryBuilder<AndroidWidget> query =
                app.getSessionManager().getTagManager().queryBuilder();
        // Only records whose type name is one of the collection types are updated here.
        query.where(AndroidWidgetDao.Properties.Type.in(AndroidWidgetType.getCollectionTypeNames()));
        List<AndroidWidget> widgets = query.list();

        int count = widgets.size();
        if (count > 0) {
            Timber.i("Updating all collection widgets.  Number found: %d", count);
            int[] countdownWidgetIds = new int[count];
            for (int i = 0; i < count; i++) {
                AndroidWidget androidWidget = widgets.get(i);
                countdownWidgetIds[i] = androidWidget.getAppWidgetId();
                updateWidget(app, widgetManager, androidWidget.getAppWidgetId());
            }

            // Fires after every widget has new views; each bound factory then runs
            // onDataSetChanged, which reloads its snapshot unless it loaded within the last ten
            // seconds.
            AppWidgetManager.getInstance(app).notifyAppWidgetViewDataChanged(countdownWidgetIds, R.id.collection_view);
        }
    }


    @Override
    public void onDeleted(Context context, int[] widgetIds) {
        App app = App.from(context);
        for (int appWidgetId : widgetIds) {
            AndroidWidget widget = app.getSessionManager().getTagManager().findByAppWidgetId(appWidgetId);
            if (widget == null) continue;
            try {
                AndroidWidgetStyle style = widget.getStyle();
                // For these widgets the countdown id field holds status filter flags, so it is
                // turned into a filter label. An example label is a type name, a filter label, and
                // "No Style" when the style is null, joined by colons.
                String eventLabel = widget.getType().name() + ":" + CountdownTypes.StatusFilter.toLabel(widget.getCountdownId().intValue()) + ":" +
                        (style == null ? "No Style" : style.name());
                app.getAnalyticsTracker().sendEvent("AppWidget", "Delete", eventLabel);

                // A failure here or in the event above is caught for this widget only; the
                // remaining ids are still processed.
                app.getSessionManager().getTagManager().deleteWidget(widget);

            } catch (Exception e) {
                Timber.wtf(e, "Error deleting android widget: %s", widget);
            }
        }

        super.onDeleted(context, widgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Both this and onEnabled call schedulePeriodic after the superclass call.
        WidgetUpdateJob.schedulePeriodic();
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        WidgetUpdateJob.schedulePeriodic();
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Timber.i("Collection widget update invoked");
        for (int appWidgetId : appWidgetIds) {
            updateWidget(App.from(context), appWidgetManager, appWidgetId);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
