/*
 * Fills a calendar-page widget with one countdown: a count, the unit it is counted in, and the
 * countdown title. updateViews looks up the countdown named by the widget record and passes it to
 * updateCalendarViews. That method measures the span between now and the countdown's date, lets a
 * TimeUnitSelector pick one unit and amount, and writes the label and number through two setters
 * that shrink the font as the text grows. Failures are logged to analytics, not thrown.
 */
package com.brivetor.countdownplus.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.brivetor.countdownplus.app.App;
import app.countdown.util.PeriodValue;
import app.countdown.util.TimeUnitSelector;
import com.brivetor.countdownplus.data.db.models.AndroidWidget;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.CountTimeValue;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

/**
 * Widget that displays a calendar style page with the count value, its unit label and the
 * countdown title.
 */
public class CalendarWidgetDefinition implements WidgetRenderer {

    /**
     * Picks a font size from the string length: up to 3 characters gets 100, 4 gets 75, 5 or 6 get
     * 50, and 7 or more get 30, so "1234" is drawn at 75.
     */
    private void setCountText(Context context, RemoteViews views, String value) {
        int numChars = value.length();


        float textSize =
                numChars <= 3 ? 100 :
                        numChars < 5 ? 75 :
                                numChars < 7 ? 50 :
                                        30;

        // setFloat calls TextView.setTextSize(float) on the remote view, so the size is in scaled
        // pixels.
        views.setFloat(R.id.count, "setTextSize", textSize);
        views.setTextViewText(R.id.count, value);
    }

    /**
     * Uses the same scheme with smaller steps for the unit label: up to 8 characters gets 24, 9 or
     * 10 get 20, 11 or 12 get 16, and 13 or more get 12.
     */
    private void setRelativeText(Context context, RemoteViews views, String value) {
        int numChars = value.length();

        float textSize =
                numChars <= 8 ? 24 :
                        numChars < 11 ? 20 :
                                numChars < 13 ? 16 :
                                        12;

        views.setFloat(R.id.relative, "setTextSize", textSize);
        views.setTextViewText(R.id.relative, value);
    }


    private void updateCalendarViews(Context context, Countdown countdown, RemoteViews remoteViews) {
        DateTime end = countdown.getStartDate();
        DateTime now = DateTime.now();

        Resources resources = context.getResources();

        final CountTimeValue defaultUnit = CountTimeValue.Hours;
        // Minutes and seconds are stripped from the unit mask so the period type built below has
        // no such fields; if nothing remains, the mask becomes hours alone.
        int cleanMask = CountTimeValue.removeValues(countdown.getSortIndex(), CountTimeValue.Minutes, CountTimeValue.Seconds);

        // Fall back to hours when no other unit remains.
        if (cleanMask == 0) {
            cleanMask = defaultUnit.getMask();
        }

        TimeUnitSelector selector = new TimeUnitSelector(countdown.getSortIndex(), defaultUnit);

        PeriodValue displayAmount;
        String periodLabel;

        // The period always runs from the earlier instant to the later one, so the two branches
        // differ only in direction and in which label array they read; when now equals end, the
        // since branch runs.
        if (now.isBefore(end)) {
            PeriodType periodType = CountTimeValue.getPeriodType(cleanMask);
            Period period = new Period(now, end, periodType);
            displayAmount = selector.select(period);
            CountTimeValue displayUnit = displayAmount.getUnit();
            // The label array is indexed by the unit's ordinal, so both title arrays need one
            // entry per CountTimeValue constant, in declaration order.
            periodLabel = resources.getStringArray(R.array.time_until_title)[displayUnit.ordinal()];

        } else {

            PeriodType periodType = CountTimeValue.getPeriodType(cleanMask);
            Period period = new Period(end, now, periodType);
            displayAmount = selector.select(period);
            CountTimeValue displayUnit = displayAmount.getUnit();

            periodLabel =
                    resources.getStringArray(R.array.time_since_title)[displayUnit.ordinal()];
        }

        setRelativeText(context, remoteViews, periodLabel);
        setCountText(context, remoteViews, String.valueOf(displayAmount.getAmount()));
        remoteViews.setTextViewText(R.id.title, countdown.getTitle());
    }

    /**
     * Updates the views in android countdown widget to display the latest countdown value.
     *
     * @param context        Context used to get string resources
     * @param widgetRecord   Data used by widget
     * @param countdownViews View where countdowns are written
     */
    @Override
    public void updateViews(Context context, AndroidWidget widgetRecord, RemoteViews countdownViews) {
        App app = App.from(context);
        try {
            Countdown countdown = app.getSessionManager().getCountdownManager().getById(widgetRecord.getCountdownId());
            updateCalendarViews(context, countdown, countdownViews);
        } catch (Exception e) {
            String msg = "Error updating android widget: " + widgetRecord;
            // The error is reported with the record's string form and not rethrown, so updateViews
            // returns normally.
            app.getAnalyticsTracker().logExceptionWithDetails(e, "Update", msg);
        }
    }

    @Override
    public Class<? extends RemoteViewsService> getServiceClass() {
        // This widget has no collection service.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.android_widget_calendar;
    }
}
