/*
 * Serves the item views of the grid widget. CountdownWidgetFactory keeps the ordered countdown ids
 * and calls createItemView for each position. This factory renders the countdown's bitmap when
 * there is one; otherwise it uses a color box whose gradient cycles with position.
 * fillCountdownText then adds the formatted period, a since or until label, and a fill-in click
 * intent. Any failure yields null, which the base factory's getViewAt replaces with the error
 * view.
 */
package com.brivetor.countdownplus.widgets;

import android.content.Context;
import timber.log.Timber;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.brivetor.countdownplus.app.App;
import app.countdown.util.PeriodValue;
import app.countdown.util.TimeFormatter;
import app.countdown.util.TimeUnitSelector;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.CountTimeValue;
import com.brivetor.countdownplus.ui.countdown_view.ViewCountdownsActivity;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

/**
 * The service that provides the item views of the grid widget.
 */
public class GridWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The intent carries the widget id extra that the base factory constructor uses to find
        // its widget record.
        return new GridRemoteViewsFactory(App.from(getApplicationContext()), intent);
    }

    public static class GridRemoteViewsFactory extends CountdownWidgetFactory {

        public GridRemoteViewsFactory(App app, Intent intent) {
            super(app, intent);
        }

        private void fillCountdownText(Context context, RemoteViews row, Countdown countdown, int position) {
            final CountTimeValue basePeriod = CountTimeValue.Hours;
            // Minutes and seconds are removed from the unit mask; if no unit remains, the period
            // type falls back to hours only.
            int cleanMask = CountTimeValue.removeValues(countdown.getSortIndex(), CountTimeValue.Minutes, CountTimeValue.Seconds);

            // Fall back to hours when no other unit remains.
            if (cleanMask == 0) {
                cleanMask = basePeriod.getMask();
            }

            TimeUnitSelector selector = new TimeUnitSelector(countdown.getSortIndex(), basePeriod);

            PeriodType periodType = CountTimeValue.getPeriodType(cleanMask);
            Period period = new Period(DateTime.now(), countdown.getStartDate(), periodType);
            PeriodValue displayAmount = selector.select(period);
            CountTimeValue selectedUnit = displayAmount.getUnit();

            // The period is built with every unit left in the mask, but only the unit the selector
            // picked is passed to the formatter.
            String periodStringValue = TimeFormatter.formatPeriod(context.getResources(), period, selectedUnit.getMask());

            // The formatted string is parsed as HTML, so its markup is shown as styled text.
            row.setTextViewText(R.id.count, Html.fromHtml(periodStringValue));

            boolean isPast = DateTime.now().isAfter(countdown.getStartDate());
            // When now equals the start date, isAfter is false and the label reads until.
            row.setTextViewText(R.id.relative, context.getText(isPast ? R.string.since : R.string.until));

            Intent clickIntent = ViewCountdownsActivity.createIntent(context, countdown.getId(), countdown.getTitle(), 3);
            // This fill-in intent merges with the template that CountdownWidgetProvider sets on
            // the collection view.
            row.setOnClickFillInIntent(R.id.content_container, clickIntent);
        }

        private RemoteViews createColorBoxView(App app, Countdown countdown, int position) {
            RemoteViews row = new RemoteViews(app.getPackageName(), R.layout.android_widget_grid_colorbox);
            row.setTextViewText(R.id.title, countdown.getTitle());
            // The gradient cycles with position: 0 is green, 1 orange, 2 purple, so position 4
            // gives orange. A negative remainder falls to the default, green.
            switch (position % 3) {
                case 1:
                    row.setInt(R.id.title, "setBackgroundResource", R.drawable.orange_countdown_gradient);
                    break;
                case 2:
                    row.setInt(R.id.title, "setBackgroundResource", R.drawable.purple_countdown_gradient);
                    break;
                case 0:
                default:
                    row.setInt(R.id.title, "setBackgroundResource", R.drawable.green_countdown_gradient);
                    break;
            }
            return row;
        }

        private RemoteViews createFullImageView(Context context, Countdown countdown, Bitmap bm) {
            RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.android_widget_grid_full_image);
            row.setImageViewBitmap(R.id.image, bm);
            return row;
        }

        /**
         * Creates a grid item view, using the countdown's image when one is available.  Returns
         * null if the view could not be created.
         *
         * @param app       Application helper instance
         * @param countdown The countdown for which to create a view
         * @param position  The current index position
         * @return A view for the grid item, or null
         */
        @Override
        public RemoteViews createItemView(App app, Countdown countdown, int position) {
            try {
                Bitmap bm = app.getSessionManager().getCountdownManager().renderBitmap(countdown);
                // A missing bitmap selects the color box layout, so the grid holds at most these
                // two layouts.
                RemoteViews row = bm == null ? createColorBoxView(app, countdown, position) : createFullImageView(app, countdown, bm);

                if (row != null) {
                    fillCountdownText(app, row, countdown, position);
                }
                return row;
            } catch (Exception e) {
                // Returning null after logging makes the base factory's getViewAt show the error
                // view.
                Timber.wtf(e, "Error creating grid widget view");
            }
            return null;
        }

        /**
         * Overrides the base factory's single view type.
         */
        @Override
        public int getViewTypeCount() {
            // Color box and full image layouts.
            return 2;
        }
    }
}
