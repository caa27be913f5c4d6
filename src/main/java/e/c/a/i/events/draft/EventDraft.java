/*
 * Holds an event Countdown while it is edited, before it is written to the database. Image,
 * location, recurrence rule and widget are kept as detached copies (ImageRecordCopy, LocationCopy,
 * RecurrenceRuleCopy, WidgetConfig), and the overridden getters return these in place of persisted
 * relations. Date setters round the start to the minute and keep the end no earlier than the
 * start. getValidationErrors normalizes dates for the event type before checking them. saveRecord
 * hands the whole draft to the countdown manager. Sound and reminder choices live in the Countdown
 * extras map.
 */
package e.c.a.i.events.draft;

import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.URLUtil;

import app.countdown.DataStore;
import app.countdown.util.DateUtils2;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.AppFiles;
import com.brivetor.countdownplus.app.ImagePacks;
import com.brivetor.countdownplus.data.db.models.Background;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.data.db.models.Location2;
import com.brivetor.countdownplus.data.db.models.RecurrenceRule;
import com.brivetor.countdownplus.data.db.models.Widget;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.EventType;
import com.brivetor.countdownplus.types.RecurrenceType;
import com.brivetor.countdownplus.types.ReminderTime;
import com.brivetor.countdownplus.types.WidgetType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;
import org.joda.time.base.AbstractDateTime;
import org.joda.time.base.AbstractInstant;

/**
 * Carries event {@link Countdown} parameters which have not been committed to the database yet.
 */
public final class EventDraft extends Countdown {

    private final App app;
    private final DataStore dbManager;
    private ImageRecordCopy imageRecord;
    private LocationCopy location2;
    private RecurrenceRuleCopy recurrenceRule2;
    private WidgetConfig widgetConfig;

    private Bitmap bitmap;
    /**
     * The first start date the draft received. Validation uses it so that an existing event whose
     * start lies before the allowed window can still be saved.
     */
    private DateTime startDate2;

    public EventDraft(App app) {
        this.app = app;
        this.dbManager = app.getSessionManager();

        app.getSettingsStore();

        // A draft without a start date defaults to midnight at the start of tomorrow.
        if ((startDate2 = getStartDate()) == null) {
            startDate2 = DateTime.now().withTimeAtStartOfDay().plusDays(1);
        }
    }


    private void clearBitmap() {
        // Recycling releases the bitmap's pixel memory at once instead of waiting for garbage
        // collection.
        if (bitmap != null)
            bitmap.recycle();

        bitmap = null;
    }

    public static String newImageFileName() {
        return UUID.randomUUID().toString() + ".jpg";
    }

    public static boolean isValidWebUrl(String url) {
        // Both the scheme check (http or https only) and the Android WEB_URL pattern must pass.
        return (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) && Patterns.WEB_URL.matcher(url).matches();
    }

    private void normalizeDateForType() {
        EventType type = getEventType();

        switch (type) {
            // A birthday is moved to midnight on the same month and day of the current year. If
            // that moment has already passed, it moves to next year. The end becomes the last
            // millisecond of that day, and the recurrence is forced to yearly, creating a rule
            // when none exists.
            case BIRTHDAY:
                AbstractDateTime now = DateTime.now();
                MutableDateTime mutStartDate = new MutableDateTime(getStartDate());
                mutStartDate.setYear(now.getYear());
                mutStartDate.setHourOfDay(0);
                mutStartDate.setMinuteOfHour(0);
                mutStartDate.setSecondOfMinute(0);
                mutStartDate.setMillisOfSecond(0);
                if (mutStartDate.isBeforeNow()) {
                    mutStartDate.setYear(mutStartDate.getYear() + 1);
                }
                setStartDate(mutStartDate.toDateTime());
                setEndDate(getStartDate().plusDays(1).minusMillis(1));
                // Updating recurrence rule
                if (recurrenceRule2 == null) {
                    recurrenceRule2 = RecurrenceRuleCopy.copyOf(new RecurrenceRule());
                }
                RecurrenceType.EVERY_YEAR.writeTo(recurrenceRule2);
                break;
            // Milestone and exact-age events have no end date. Other types are left as they are.
            case MILESTONE:
            case EXACT_AGE:
                setEndDate(null);
                break;
        }
    }

    public void setSoundUri(Uri soundUri) {
        putExtra("key_sound_uri", soundUri);
    }

    public void setBitmap(Bitmap source) {
        if (source == null || source.isRecycled())
            this.bitmap = null;
        else
            this.bitmap = source.copy(source.getConfig(), false);
    }

    public void setWidgetConfig(Widget widget) {
        // A null widget falls back to the Simple widget type with its localized title and no tag.
        if (widget == null) {
            WidgetType simpleWidget = WidgetType.Simple;
            widgetConfig = new WidgetConfig(simpleWidget.getId(), simpleWidget.getTitle(app), null);
        } else
            widgetConfig = WidgetConfig.copyOf(widget);

        widgetConfig.attachTo(this);
    }

    @Override
    public void setStartDate(DateTime startDate) {
        // Passing null keeps an existing start date. The tomorrow-midnight default applies only
        // when no start is set yet.
        if (startDate == null) {
            if (getStartDate() != null)
                return;
            else
                startDate = DateTime.now().withTimeAtStartOfDay().plusDays(1);
        }

        DateTime sanitizedStartDate = DateUtils2.roundToMinute(startDate);
        super.setStartDate(sanitizedStartDate);

        // startDate2 is only filled when it is still unset, so later edits do not move the
        // validation lower bound.
        if (startDate2 == null)
            startDate2 = sanitizedStartDate;

        // sanitize end date
        super.setEndDate(DateUtils2.laterDate(super.getEndDate(), sanitizedStartDate));
    }

    public List<Integer> getValidationErrors() {
        EventType type = getEventType();
        // Normalization runs first and changes the draft itself, so a birthday is checked, and
        // later saved, with its adjusted start and yearly rule.
        normalizeDateForType();

        List<Integer> errors = new ArrayList<>();

        if (TextUtils.isEmpty(getTitle()))
            errors.add(R.string.error_no_title);

        AbstractInstant startDate = getStartDate();

        AbstractInstant endDate = getEndDate();

        String url = getReminder();

        // The allowed window is daysRange days either side of now, where daysRange comes from the
        // billing manager.
        int daysRange = app.getBillingManager().getPurchaseRequestCode();
        DateTime max = new DateTime().plusDays(daysRange);
        DateTime min = new DateTime().minusDays(daysRange);

        // The lower bound is the earlier of startDate2 and now minus daysRange, but never before
        // DateUtils2.minDate(). For example, with daysRange 365 and an original start two years
        // ago, that original start is the bound. The upper bound is now plus daysRange.
        if (startDate.isBefore((DateTime) DateUtils2.laterInstant(DateUtils2.minDate(), startDate2.isBefore(min) ? startDate2 : min)) || startDate.isAfter(max)) {
            errors.add(R.string.error_date_outside_range_format);
        }
        if (endDate != null && endDate.isBefore(startDate)) {
            errors.add(R.string.error_end_date_before_start);
        }
        if (EventType.isExactAge(type) && startDate.isAfterNow()) {
            errors.add(R.string.error_past_date_required);
        }

        // The link is held in the reminder field; an empty link is allowed.
        if (!TextUtils.isEmpty(url) && !isValidWebUrl(url))
            errors.add(R.string.error_invalid_link_format);

        // An empty list means the draft passed every check; entries are string resource ids for
        // display.
        return errors;
    }

    @Override
    public void setEndDate(DateTime endDate) {
        // The end is clamped so it never precedes the current start.
        super.setEndDate(DateUtils2.laterDate(endDate, super.getStartDate()));
    }

    @Override
    public RecurrenceRule getRecurrenceRule() {
        return recurrenceRule2;
    }

    @Override
    public String getUid() {
        String currentUid = super.getUid();
        // The UID is generated lazily and stored, so repeated calls return the same value; the
        // image file name depends on it staying stable.
        if (TextUtils.isEmpty(currentUid)) {
            currentUid = UUID.randomUUID().toString();
            super.setUid(currentUid);
        }
        return currentUid;
    }

    public void deleteRecord() {
        // deleting the saved countdown from the database
        if (getId() > 0) {
            Countdown countdown = dbManager.getCountdownManager().getById(getId());
            if (countdown != null) {
                dbManager.getCountdownManager().deleteCountdown(countdown);
            }
        }
    }

    public void deleteWithImage() {
        // Recycles the in-memory bitmap and deletes the UID-named image file. The result of
        // File.delete is not checked.
        clearBitmap();
        File imgFile = getImageFile();
        imgFile.delete();
    }

    @Override
    public LocationCopy getLocation() {
        return location2;
    }

    @Override
    public Widget getWidget() {
        // Like setWidgetConfig(null), a missing widget is replaced by the Simple widget default,
        // which is then kept.
        if (widgetConfig == null) {
            WidgetType simpleWidget = WidgetType.Simple;
            widgetConfig = new WidgetConfig(simpleWidget.getId(), simpleWidget.getTitle(app), null);
        }

        return widgetConfig;
    }

    public RecurrenceType getRecurrenceType() {
        return RecurrenceType.fromRecurrence(recurrenceRule2);
    }

    public ReminderTime getReminderTime() {
        ReminderTime reminderTime = (ReminderTime) getExtra(
                "key_reminder_time"
        );
        // A missing extra is reported as ReminderTime.NONE.
        return reminderTime == null ? ReminderTime.NONE : reminderTime;
    }

    public Uri getSoundUri() {
        Uri soundUri = (Uri) getExtra("key_sound_uri");

        // With no sound chosen, default ringtones are tried in the order alarm, notification,
        // ringtone, then any type. Exceptions are swallowed, so the result may still be null.
        if (soundUri == null) {
            try {
                int[] typePref = {RingtoneManager.TYPE_ALARM,
                        RingtoneManager.TYPE_NOTIFICATION,
                        RingtoneManager.TYPE_RINGTONE,
                        RingtoneManager.TYPE_ALL
                };

                for (int aTypePref : typePref) {
                    soundUri = app.getDefaultRingtone(aTypePref);
                    if (soundUri != null)
                        break;
                }
            } catch (Exception ignored) {
                // no op
            }
        }
        return soundUri;
    }

    public File getImageFile() {
        // The file lives in the backgrounds directory, named from the UID; calling this may
        // generate the UID.
        return new File(AppFiles.getBackgroundsDir(app), getImageFileName());
    }

    public String getImageFileName() {
        return getUid() + ".jpg";
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean hasId() {
        Long currId = getId();
        // Treats both a null id and a non-positive id as not persisted.
        return currId != null && currId > 0;
    }

    public Countdown saveRecord() {
        return dbManager.getCountdownManager().saveTempCountdown(this);
    }

    public void setImageRecord(Background record) {
        // A null record clears the image; otherwise a detached copy is kept and attached to the
        // draft.
        imageRecord = ImageRecordCopy.copyOf(record);

        if (imageRecord != null) {
            imageRecord.attachTo(this);
        }
    }

    public boolean setPackImage(ImagePacks.ImageSpec item) {
        if (imageRecord == null) {
            imageRecord = ImageRecordCopy.copyOf(new Background());
        }


        // Pack images use source code 3, with the path built as sku and id joined by a colon.
        imageRecord.setSource(3);
        imageRecord.setPath(item.sku + ":" + item.id);

        return true;
    }

    public boolean setLocalImage() {
        File imageFile = getImageFile();

        imageFile.getAbsolutePath();

        // Without an existing file named after the UID nothing changes, and the method returns
        // false.
        if (!imageFile.exists())
            return false;

        if (imageRecord == null) {
            imageRecord = ImageRecordCopy.copyOf(new Background());
        }

        // Local images use source code 1, and the path is only the file name, resolved against the
        // backgrounds directory.
        imageRecord.setSource(1);
        imageRecord.setPath(getImageFileName());

        return true;
    }

    @Override
    public Background getBackground() {
        return imageRecord;
    }

    /**
     * Unlike the other image setters, this takes the source code and path from the caller as
     * given. It always returns true.
     */
    public boolean setImageSource(String imagePath, int source) {
        if (imageRecord == null) {
            imageRecord = ImageRecordCopy.copyOf(new Background());
        }

        imageRecord.setSource(source);
        imageRecord.setPath(imagePath);

        return true;
    }

    public void setLocation(Location2 location) {
        // A null location clears it; otherwise a detached copy is kept and attached to the draft.
        location2 = LocationCopy.copyOf(location);

        if (location2 != null)
            location2.attachTo(this);
    }

    public void setRecurrenceRule(RecurrenceRule recurrenceRule) {
        // Passing a RecurrenceRuleCopy keeps that same instance, because copyOf returns copies
        // unchanged.
        recurrenceRule2 = RecurrenceRuleCopy.copyOf(recurrenceRule);

        if (recurrenceRule2 != null)
            recurrenceRule2.attachTo(this);
    }

    public void setRecurrenceType(RecurrenceType repeatType) {
        // NONE removes the rule entirely. Any other type writes its settings into the current
        // rule, or into a new empty one.
        if (repeatType == RecurrenceType.NONE) {
            recurrenceRule2 = null;
        } else {
            if (recurrenceRule2 == null) {
                recurrenceRule2 = new RecurrenceRuleCopy();
            }

            repeatType.writeTo(recurrenceRule2);
        }
    }

    public void setReminderTime(ReminderTime repeatInterval) {
        // Null is stored as ReminderTime.NONE, so the extra always holds a value once this has
        // been called.
        repeatInterval = repeatInterval == null ? ReminderTime.NONE : repeatInterval;
        putExtra(
                "key_reminder_time",
                repeatInterval
        );
    }
}
