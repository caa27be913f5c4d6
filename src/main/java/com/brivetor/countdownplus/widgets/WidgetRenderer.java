/*
 * Contract per widget kind: the layout to inflate, the collection service behind it, and bindings
 * applied after inflation.
 */
package com.brivetor.countdownplus.widgets;

import android.content.Context;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.brivetor.countdownplus.data.db.models.AndroidWidget;

public interface WidgetRenderer {
    void updateViews(Context context, AndroidWidget record, RemoteViews views);
    Class<? extends RemoteViewsService> getServiceClass();
    int getLayoutId();
}
