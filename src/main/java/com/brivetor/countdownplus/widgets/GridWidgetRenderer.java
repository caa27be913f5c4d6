/*
 * Renderer for the grid widget: supplies the grid layout and its backing service, and binds only
 * the logo tap to open the app. The record argument is not read.
 */
package com.brivetor.countdownplus.widgets;

import android.content.Context;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.brivetor.countdownplus.data.db.models.AndroidWidget;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.widgets.remoteviews.WidgetIntents;

public class GridWidgetRenderer implements WidgetRenderer {

    /**
     * The logo tap opens the app's main screen with CLEAR_TOP.
     */
    private void bindLogoIntent(Context context, RemoteViews views){
        views.setOnClickPendingIntent(R.id.logo, WidgetIntents.launchAppIntent(context));
    }

    @Override
    public void updateViews(Context context, AndroidWidget record, RemoteViews views) {
        bindLogoIntent(context, views);
    }

    @Override
    public Class<? extends RemoteViewsService> getServiceClass() {
        return GridWidgetService.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.android_widget_grid;
    }
}
