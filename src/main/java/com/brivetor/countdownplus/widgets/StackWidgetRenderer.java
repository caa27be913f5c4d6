/*
 * Renderer for the stack widget: supplies the stack layout and its backing service and adds no
 * bindings of its own, so only the provider's content click applies.
 */
package com.brivetor.countdownplus.widgets;

import android.content.Context;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.brivetor.countdownplus.data.db.models.AndroidWidget;
import com.brivetor.countdownplus.lite.R;

public class StackWidgetRenderer implements WidgetRenderer {

    @Override
    public void updateViews(Context context, AndroidWidget record, RemoteViews views) {
    }

    @Override
    public Class<? extends RemoteViewsService> getServiceClass() {
        return StackWidgetService.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.android_widget_stack;
    }
}
