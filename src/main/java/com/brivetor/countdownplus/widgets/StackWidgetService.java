/*
 * Serves the stack widget's items. The base factory supplies countdowns by position and calls
 * createItemView, which chooses a layout from the widget record's style: calendar, polaroid, color
 * box or full image. The two image styles fall back to the color box when no bitmap can be
 * rendered. Every chosen layout then gets fillCountdownText, which writes the period, the since or
 * until label and a fill-in click intent. A null countdown, a failure or an unmatched style yields
 * null, which getViewAt replaces with the error view.
 */
package com.brivetor.countdownplus.widgets;

import android.content.Intent;
import timber.log.Timber;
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
 * The service for the stack widget; the row layout is chosen by the style of the widget record.
 */
public class StackWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The base constructor reads the widget id extra from this intent and loads the first
        // snapshot.
        return new StackRemoteViewsFactory(App.from(getApplicationContext()), intent);
    }


    public static class StackRemoteViewsFactory extends CountdownWidgetFactory {

        public StackRemoteViewsFactory(App app, Intent intent) {
            super(app, intent);
        }

        private void fillCountdownText(App app, RemoteViews row, Countdown countdown, int position) {
            final CountTimeValue basePeriod = CountTimeValue.Hours;
            // Minutes and seconds are dropped from the unit mask; if nothing is left, the hours
            // mask is used, so the period type always has at least one field.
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

            // Only the selected unit's mask is passed to the formatter, while the period itself
            // keeps all units in the cleaned mask.
            String periodStringValue = TimeFormatter.formatPeriod(app.getResources(), period, selectedUnit.getMask());

            row.setTextViewText(R.id.count, Html.fromHtml(periodStringValue));

            boolean isPast = DateTime.now().isAfter(countdown.getStartDate());
            // Since is shown only when now is strictly after the start date; an exact match reads
            // until.
            row.setTextViewText(R.id.relative, app.getText(isPast ? R.string.since : R.string.until));

            Intent clickIntent = ViewCountdownsActivity.createIntent(app, countdown.getId(), countdown.getTitle(), 3);
            // The fill-in intent merges with the template that CountdownWidgetProvider sets on the
            // collection view.
            row.setOnClickFillInIntent(R.id.content_container, clickIntent);
        }
        private RemoteViews createCalendarView(App app, Countdown countdown, int position) {
            RemoteViews row = new RemoteViews(app.getPackageName(), R.layout.android_widget_stack_calendar);
            row.setTextViewText(R.id.title, countdown.getTitle());

            // The header color cycles with position: 0 is green, 1 orange, 2 purple; negative
            // remainders fall to the default, green.
            switch (position % 3) {
                case 1:
                    row.setInt(R.id.header, "setBackgroundResource", R.drawable.widget_cal_top_orange);
                    break;
                case 2:
                    row.setInt(R.id.header, "setBackgroundResource", R.drawable.widget_cal_top_purple);
                    break;
                case 0:
                default:
                    row.setInt(R.id.header, "setBackgroundResource", R.drawable.widget_cal_top_green);
                    break;
            }
            return row;
        }

        private RemoteViews createColorBoxView(App app, Countdown countdown, int position) {
            RemoteViews row = new RemoteViews(app.getPackageName(), R.layout.android_widget_stack_colorbox);
            row.setTextViewText(R.id.title, countdown.getTitle());
            // The title background follows the same three-step cycle as the calendar header.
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

        private RemoteViews createFullImageView(App app, Countdown countdown, int position) {
            // The bitmap is rendered again for each item; when there is none, the color box is
            // used.
            Bitmap bm = app.getSessionManager().getCountdownManager().renderBitmap(countdown);
            if (bm == null) {
                return createColorBoxView(app, countdown, position);
            } else {
                RemoteViews row = new RemoteViews(app.getPackageName(), R.layout.android_widget_stack_full_image);
                row.setImageViewBitmap(R.id.image, bm);
                return row;
            }
        }

        private RemoteViews createPolaroidView(App app, Countdown countdown, int position) {
            // Falls back to the color box the same way as the full image style.
            Bitmap bm = app.getSessionManager().getCountdownManager().renderBitmap(countdown);
            if (bm == null) {
                return createColorBoxView(app, countdown, position);
            } else {
                RemoteViews row = new RemoteViews(app.getPackageName(), R.layout.android_widget_stack_polaroid);
                row.setImageViewBitmap(R.id.image, bm);
                return row;
            }
        }

        /**
         * Creates a stack item view in the style of the widget record.  Returns null if the
         * countdown is null or the view could not be created.
         *
         * @param app       Application helper instance
         * @param countdown The countdown for which to create a view
         * @param position  The current index position
         * @return A view for the stack item, or null
         */
        @Override
        public RemoteViews createItemView(App app, Countdown countdown, int position) {
            // The base factory passes null for positions outside its snapshot.
            if (countdown == null) {
                Timber.wtf("Null countdown encountered in create countdown view in collection widget service");
                return null;
            }
            try {
                RemoteViews row = null;

                // A style other than these four leaves row null, so null is returned. A null
                // widget record or style makes the switch throw, and the catch below turns that
                // into null.
                switch (getWidgetRecord().getStyle()) {
                    case CALENDAR:
                        row = createCalendarView(app, countdown, position);
                        break;
                    case POLAROID:
                        row = createPolaroidView(app, countdown, position);
                        break;
                    case COLOR_BOX:
                        row = createColorBoxView(app, countdown, position);
                        break;
                    case FULL_IMAGE:
                        row = createFullImageView(app, countdown, position);
                        break;
                }

                // Text and the click intent are added only when a layout was created.
                if (row != null) {
                    fillCountdownText(app, row, countdown, position);
                }
                return row;
            } catch (Exception e) {
                Timber.wtf(e, "Error creating grid widget view");
            }
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }
    }
}
