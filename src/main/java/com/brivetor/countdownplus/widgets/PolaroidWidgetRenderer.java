/*
 * Renderer for the single-countdown picture widget. It reloads the record's countdown and loads
 * its image into the image view, with a default background bitmap as fallback. It then writes a
 * formatted time since or until the countdown's start. Failures are logged and swallowed here, so
 * the provider still pushes the views with whatever was bound before the error.
 */
package com.brivetor.countdownplus.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.AndroidWidget;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.CountTimeValue;

import app.countdown.util.ImageLoader;
import app.countdown.util.TimeFormatter;

import org.joda.time.DateTime;
import org.joda.time.Period;

import timber.log.Timber;

public class PolaroidWidgetRenderer implements WidgetRenderer {

    private void bindImage(Context context, AndroidWidget record, Countdown countdown, RemoteViews views){
        App app = App.from(context);
        ImageLoader.updateWidgetImage(context, countdown, app.getConfigManager().getMediumImageSize(),
                views, R.id.image, new int[]{record.getAppWidgetId()},
                BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_default));
    }

    /**
     * Units come from the countdown's sort index with minutes and seconds removed; if that leaves
     * 0, the Hours mask is used so the period still formats in hours.
     */
    private void bindCountText(Context context, Countdown countdown, RemoteViews views){
        DateTime startDate = countdown.getStartDate();
        DateTime now = DateTime.now();
        Resources resources = context.getResources();
        CountTimeValue defaultValue = CountTimeValue.Hours;
        int timeValue = CountTimeValue.removeValues(countdown.getSortIndex(), CountTimeValue.Minutes, CountTimeValue.Seconds);
        if (timeValue == 0){
            timeValue = defaultValue.getMask();
        }
        String text;
        // The period always runs from the earlier instant to the later one, so it stays
        // non-negative. A start three days ahead takes this branch with the "until" label; a start
        // two days ago takes the other branch with "since".
        if (now.isBefore(startDate)){
            Period period = new Period(now, startDate, CountTimeValue.getPeriodType(timeValue));
            text = TimeFormatter.formatPeriodWithSeparator(resources, period, timeValue, resources.getString(R.string.until));
        } else {
            Period period = new Period(startDate, now, CountTimeValue.getPeriodType(timeValue));
            text = TimeFormatter.formatPeriodWithSeparator(resources, period, timeValue, resources.getString(R.string.since));
        }
        // The string is parsed as HTML, so markup from the formatter shows as styling.
        views.setTextViewText(R.id.count, Html.fromHtml(text));
    }

    @Override
    public void updateViews(Context context, AndroidWidget record, RemoteViews views) {
        App app = App.from(context);
        try {
            Countdown countdown = app.getSessionManager().getCountdownManager().getById(record.getCountdownId());
            bindImage(context, record, countdown, views);
            bindCountText(context, countdown, views);
        } catch (Exception e) {
            Timber.wtf(e, "Error updating android widget: %s", record);
        }
    }

    @Override
    public Class<? extends RemoteViewsService> getServiceClass() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.android_widget_polaroid;
    }
}
