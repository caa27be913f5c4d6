/*
 * Builds one countdown row as RemoteViews for collection-backed widgets. A builder is set up with
 * initialize or withCountdown, optionally restyled with setStyle, then build fills in the row. The
 * row gets the title, formatted start date, colour theme, time difference, thumbnail and per-row
 * click data. The click data are fill-in intents, which only act when the host collection view has
 * a pending intent template to merge them into.
 */
package com.brivetor.countdownplus.widgets.remoteviews;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.LayoutRes;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.CountTimeValue;
import com.brivetor.countdownplus.ui.countdown_view.ViewCountdownsActivity;

import app.countdown.util.TimeFormatter;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class CountdownRowBuilder {

    /**
     * initialize overwrites all five fields, so one builder can be reused for another countdown.
     */
    private App app;
    private Countdown countdown;
    private int layoutId;
    private boolean showAccessory;
    private int style;

    /**
     * The thumbnail and content area carry the same fill-in intent to view this countdown.
     */
    private void applyClickIntents(RemoteViews row){
        Intent newIntent = ViewCountdownsActivity.createIntent(app,
                countdown.getId(), countdown.getTitle(), 3);
        row.setOnClickFillInIntent(R.id.btn_thumb, newIntent);
        row.setOnClickFillInIntent(R.id.content_container, newIntent);
    }

    private void applyStyle(RemoteViews row){
        int thumbBg;
        int contentBg;
        // Values other than 0, 1 and 2 fall to default, which shares case 0's green drawables.
        // Negative input keeps a negative remainder after setStyle's modulo, e.g. -4 % 3 == -1,
        // and lands here as green.
        switch (style){
            default:
            case 0:
                thumbBg = R.drawable.countdown_thumb_green_bg;
                contentBg = R.drawable.countdown_content_green_bg;
                break;
            case 1:
                thumbBg = R.drawable.countdown_thumb_orange_bg;
                contentBg = R.drawable.countdown_content_orange_bg;
                break;
            case 2:
                thumbBg = R.drawable.countdown_thumb_purple_bg;
                contentBg = R.drawable.countdown_content_purple_bg;
        }
        row.setInt(R.id.btn_thumb, "setBackgroundResource", thumbBg);
        row.setInt(R.id.content_container, "setBackgroundResource", contentBg);
        row.setViewVisibility(R.id.img_accessory, showAccessory ? View.VISIBLE : View.GONE);
    }

    /**
     * A countdown with no square bitmap shows the add-photo icon instead.
     */
    private void applyThumbnail(RemoteViews row) {
        Bitmap thumb = app.getSessionManager().getCountdownManager().getSquareBitmap(countdown);
        if (thumb == null) {
            row.setImageViewResource(R.id.btn_thumb, R.drawable.cell_icon_add_photo);
        } else {
            row.setImageViewBitmap(R.id.btn_thumb, thumb);
        }
    }

    private void applyTimeDiff(RemoteViews row){
        DateTime startDate = countdown.getStartDate();
        DateTime now = DateTime.now();
        Resources resources = app.getResources();
        CountTimeValue defaultValue = CountTimeValue.Hours;
        // Minutes and seconds are stripped from the sort-index units; an empty result falls back
        // to the Hours mask.
        int timeValue = CountTimeValue.removeValues(countdown.getSortIndex(), CountTimeValue.Minutes, CountTimeValue.Seconds);
        if (timeValue == 0){
            timeValue = defaultValue.getMask();
        }
        String text;
        if (now.isBefore(startDate)) {
            Period period = new Period(now, startDate, CountTimeValue.getPeriodType(timeValue));
            text = TimeFormatter.formatPeriodWithSeparator(resources, period, timeValue, resources.getString(R.string.until));
        } else {
            Period period = new Period(startDate, now, CountTimeValue.getPeriodType(timeValue));
            text = TimeFormatter.formatPeriodWithSeparator(resources, period, timeValue, resources.getString(R.string.since));
        }
        row.setTextViewText(R.id.txt_time_diff, Html.fromHtml(text));
    }

    public static CountdownRowBuilder create(){
        return new CountdownRowBuilder();
    }

    /**
     * Requires initialize or withCountdown first, since app, countdown and layoutId are read here.
     */
    public RemoteViews build(){
        RemoteViews row = new RemoteViews(app.getPackageName(), layoutId);
        row.setTextViewText(R.id.txt_title, countdown.getTitle());
        row.setTextViewText(R.id.txt_details, app.getDateTimeFormatter().print(countdown.getStartDate()));
        applyStyle(row);
        applyTimeDiff(row);
        applyThumbnail(row);
        applyClickIntents(row);
        return row;
    }

    /**
     * Resets the accessory to hidden and the style to 0, so setStyle must be called after this to
     * take effect.
     */
    public CountdownRowBuilder initialize(App app, Countdown countdown, @LayoutRes int layout){
        this.app = app;
        this.countdown = countdown;
        this.layoutId = layout;
        this.showAccessory = false;
        this.style = 0;
        return this;
    }

    public CountdownRowBuilder setStyle(int style){
        this.style = style % 3;
        return this;
    }

    public CountdownRowBuilder withCountdown(App app, Countdown countdown){
        return initialize(app, countdown, R.layout.row_countdown);
    }
}
