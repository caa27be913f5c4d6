/*
 * Serves the list widget's rows. Its factory builds each row with one CountdownRowBuilder, which
 * is given the countdown and a style taken from the position. Any exception yields null, which the
 * base factory's getViewAt replaces with the error view.
 */
package com.brivetor.countdownplus.widgets;

import android.content.Intent;
import timber.log.Timber;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.widgets.remoteviews.CountdownRowBuilder;

/**
 * The service that provides the item views of the list widget.
 */
public class ListWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new ListRemoteViewsFactory(App.from(getApplicationContext()), intent);
    }

    private static class ListRemoteViewsFactory extends CountdownWidgetFactory {

        /**
         * The builder is reused for every row.
         */
        private final CountdownRowBuilder listBuilder;

        ListRemoteViewsFactory(App app, Intent intent) {
            super(app, intent);
            listBuilder = CountdownRowBuilder.create();
        }

        @Override
        public RemoteViews createItemView(App app, Countdown countdown, int position) {
            try {
                CountdownRowBuilder builder = listBuilder;
                // The shared builder gets a new countdown and style before every build, so no
                // values from an earlier row should carry into this one.
                builder.withCountdown(app, countdown);
                builder.setStyle(position);
                return builder.build();

            } catch (Exception e) {
                Timber.wtf(e, "Error creating list widget view");
            }
            return null;
        }

    }

}
