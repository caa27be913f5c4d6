/*
 * Renderer for the list widget: supplies the list layout and its backing service, and wires three
 * header buttons to the calendar, the holidays screen and a new-countdown editor. The record is
 * not read, so every list widget gets identical bindings.
 */
package com.brivetor.countdownplus.widgets;

import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.brivetor.countdownplus.data.db.models.AndroidWidget;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.widgets.remoteviews.WidgetIntents;

public class ListWidgetRenderer implements WidgetRenderer {

    private void bindCalendarIntent(Context context, RemoteViews views){
        PendingIntent pendingIntent = WidgetIntents.calendarIntent(context);
        views.setOnClickPendingIntent(R.id.widget_calendar, pendingIntent);
    }

    private void bindHolidaysIntent(Context context, RemoteViews views){
        PendingIntent pendingIntent = WidgetIntents.holidaysIntent(context);
        views.setOnClickPendingIntent(R.id.widget_holidays, pendingIntent);
    }

    private void bindAddIntent(Context context, RemoteViews views){
        PendingIntent pendingIntent = WidgetIntents.newCountdownIntent(context);
        views.setOnClickPendingIntent(R.id.widget_add, pendingIntent);
    }

    /**
     * Each button gets its own pending intent. The three share request code 0 but use distinct
     * actions, so they stay separate pending intents instead of collapsing into one.
     */
    @Override
    public void updateViews(Context context, AndroidWidget record, RemoteViews views) {
        bindCalendarIntent(context, views);
        bindHolidaysIntent(context, views);
        bindAddIntent(context, views);
    }

    @Override
    public Class<? extends RemoteViewsService> getServiceClass() {
        return ListWidgetService.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.android_widget_list;
    }
}
