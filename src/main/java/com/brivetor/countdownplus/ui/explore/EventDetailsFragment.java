/*
 * Shows the details of one stored entity (a Countdown, Event, Birthday or Holiday) and lets the
 * user share it or add it to their countdowns. onStart loads the entity named by the type and id
 * arguments on every start, sends it to one show method per type, and keeps it in entity for the
 * click handlers; if the type is unknown or the row is missing, the host activity finishes. Each
 * show method fills the same bound rows and hides the rows that have nothing to show. Clicks reach
 * the handlers through Rx streams: join creates a countdown, redraws the join button and posts a
 * ModelAction, and a code click posts a ModelPromptAction for the host to capture and share.
 */
package com.brivetor.countdownplus.ui.explore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.text.util.LinkifyCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivetor.countdownplus.app.ToastUtils;
import com.brivetor.countdownplus.data.db.models.Birthday;
import com.brivetor.countdownplus.data.db.models.CivilDate;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.data.db.models.Event;
import com.brivetor.countdownplus.data.db.models.Holiday;
import com.brivetor.countdownplus.data.db.models.Occasion;
import com.brivetor.countdownplus.data.db.models.Subregion;
import com.brivetor.countdownplus.data.db.models.Location2;
import com.brivetor.countdownplus.images.GlideApp;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.EventType;
import com.brivetor.countdownplus.ui.shared.views.EventDetailsCode;
import com.brivetor.countdownplus.ui.shared.views.EventDetailsItem;
import com.brivetor.countdownplus.ui.shared.views.EventDetailsTitle;
import com.brivetor.lib.utils.DrawableUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.IoniconsIcons;
import com.joanzapata.iconify.widget.IconTextView;

import util.share.ShareIntents;
import app.account.auth.AccountManager;
import analytics.AnalyticsTracker;
import app.countdown.DataStore;
import app.countdown.SubregionManager;
import app.di.AppComponent;
import app.di.components.EventDetailsComponent2;
import app.di.modules.screens.editor.EditorModule;
import app.location.LocationMonitor;
import ui.base.DisposingFragment;
import ui.dialog.action.ModelAction;
import ui.dialog.action.ModelPromptAction;
import app.countdown.util.FontSpans;
import app.countdown.util.HtmlUtils;
import app.countdown.util.IconUtils;
import app.countdown.util.ImageLoader;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.jakewharton.rxbinding2.view.RxView;
import timber.log.Timber;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

public class EventDetailsFragment extends DisposingFragment {

    @Inject
    EventBus eventBus;
    @Inject
    DataStore daoProvider;
    @Inject
    AccountManager settings;
    @Inject
    LocationMonitor mapHelper;
    @Inject
    ObjectMapper objectMapper;
    @Inject
    AnalyticsTracker analytics;

    @BindView(R.id.cover_image) ImageView mCoverImageView;
    @BindView(R.id.avatar) ImageView mAvatarView;
    @BindView(R.id.title) EventDetailsTitle mTitleView;
    @BindView(R.id.code) EventDetailsCode mCodeView;
    @BindView(R.id.date) EventDetailsItem mDateView;
    @BindView(R.id.location) EventDetailsItem mLocationView;
    @BindView(R.id.link) EventDetailsItem mLinkView;
    @BindView(R.id.notes) EventDetailsItem mNotesView;
    @BindView(R.id.actions) ViewGroup mActionsGroup;
    @BindView(R.id.join) IconTextView mJoinView;

    /**
     * Built once in onCreate and reused as the avatar whenever no image path is given.
     */
    private Drawable defaultAvatar;
    private Unbinder unbinder;

    /**
     * Set by onStart only after a successful lookup and null before then; the share, location and
     * join handlers all read it.
     */
    private Occasion entity;

    /**
     * Wraps the current entity with the activity; the host activity subscribes to this event type
     * and answers it by capturing and sharing the screen.
     */
    private void postShareRequest(Object view) throws Exception {
        eventBus.post(new ModelPromptAction(getActivity(), entity));
    }

    private void onLocationClick(Object view) throws Exception {
        openMap();
    }

    private void onJoinClick(Object view) throws Exception {
        addToCountdowns();
    }

    /**
     * Each supported type has its own check for an existing countdown: if one exists, only an info
     * toast is shown; otherwise a countdown is created, the join view is updated, an analytics
     * event is sent and a ModelAction is posted.
     */
    private void addToCountdowns() {
        Activity activity = getActivity();
        if (entity instanceof Event) {
            Event event = (Event) entity;
            if (event.getCountdown() != null) {
                // already in calendar
                ToastUtils.makeInfoToastText(activity, activity.getString(R.string.added_to_countdowns_format, event.getTitle()), true)
                        .show();
            } else {
                // add
                daoProvider.getCountdownManager().createEventCountdown(event);
                // Reloads the event so that getCountdown reflects the row just created, which the
                // join view reads next.
                event.refresh();

                updateJoinView(activity, event.getCountdown() != null);
                ToastUtils.makeInfoToastText(activity, activity.getString(R.string.added_to_countdowns_format, event.getTitle()), true)
                        .show();

                analytics.sendEvent("Countdown Object", "Add", event.getTitle());
                // The host activity finishes on this event when it was started with
                // dismiss_on_add.
                eventBus.post(new ModelAction(getActivity(), entity));
            }

        } else if (entity instanceof Birthday) {
            Birthday birthday = (Birthday) entity;
            if (birthday.getCalendar() != null) {
                // already in calendar
                ToastUtils.makeInfoToastText(activity, activity.getString(R.string.added_to_countdowns_format, birthday.getLabel(activity)), true)
                        .show();
            } else {
                // add
                String title = birthday.getLabel(activity);
                daoProvider.getCountdownManager().createBirthdayCountdown(birthday);

                updateJoinView(activity, birthday.getCalendar() != null);
                ToastUtils.makeInfoToastText(activity, activity.getString(R.string.added_to_countdowns_format, title), true)
                        .show();

                analytics.sendEvent("Countdown Object", "Add", title);
                eventBus.post(new ModelAction(getActivity(), entity));
            }

        } else if (entity instanceof Holiday) {
            Holiday holiday = (Holiday) entity;
            if (holiday.getCountdown() != null) {
                // already in calendar
                ToastUtils.makeInfoToastText(activity, activity.getString(R.string.added_to_countdowns_format, holiday.getName()), true)
                        .show();
            } else {
                // add
                CivilDate date = holiday.findUpcomingOccurrence(activity);
                if (date == null) {
                    // error
                    ToastUtils.makeWarningToastRes(activity, R.string.error_unexpected, true)
                            .show();

                } else {
                    daoProvider.getCountdownManager().createHolidayCountdown(date);
                    // Refreshes so that getCountdown sees the new countdown before the join view
                    // is redrawn.
                    holiday.refresh();

                    updateJoinView(activity, holiday.getCountdown() != null);
                    ToastUtils.makeInfoToastText(activity, activity.getString(R.string.added_to_countdowns_format, holiday.getName()), true)
                            .show();

                    analytics.sendEvent("Countdown Object", "Add", holiday.getName());
                    eventBus.post(new ModelAction(getActivity(), entity));
                }
            }
        }
    }


    /*
     * Factory
     */

    public static EventDetailsFragment newInstance(String entityClass, long entityId) {
        // The argument keys match the ones onStart reads back.
        EventDetailsFragment fragment = new EventDetailsFragment();
        Bundle args = new Bundle(2);
        args.putString("entity_type", entityClass);
        args.putLong("entity_id", entityId);
        fragment.setArguments(args);
        return fragment;
    }


    /*
     * Implementation
     */

    @Override
    protected void inject(AppComponent appComponent) {
        EventDetailsComponent2.EventDetailsBuilder builder = EventDetailsComponent2.builder();
        builder.appComponent(appComponent);
        builder.eventDetailsModule(new EditorModule(getActivity()));
        builder.build().injectEventDetailsFragment(this);
    }

    @Override
    protected void initSubscriptions(CompositeDisposable disposables) {
        // Each click stream is observed on the main thread so the handlers can touch views and
        // entity; all three subscriptions go into the container passed in.
        Observable<Object> codeClicks = RxView.clicks(mCodeView)
                .observeOn(AndroidSchedulers.mainThread());
        Observable<Object> locationClicks = RxView.clicks(mLocationView)
                .observeOn(AndroidSchedulers.mainThread());
        Observable<Object> joinClicks = RxView.clicks(mJoinView)
                .observeOn(AndroidSchedulers.mainThread());

        disposables.addAll(
                codeClicks.subscribe(this::postShareRequest),
                locationClicks.subscribe(this::onLocationClick),
                joinClicks.subscribe(this::onJoinClick)
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();

        // A person icon, sized and tinted from resources, layered with a fixed color value to
        // serve as the avatar fallback.
        this.defaultAvatar = DrawableUtils.createLayeredDrawable(
                new IconDrawable(activity, IoniconsIcons.ion_person).colorRes(R.color.grey_control).sizeRes(R.dimen.avatar_size_s),
                0xffffffff);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_event_details, container, false);
        // The unbinder is kept so that onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls every bound view field, so no view field may be used after this point.
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The arguments are read again on every onStart, so the views are rebuilt from fresh
        // database rows each time the fragment starts.
        Bundle args = getArguments();
        String entityClassName = args.getString("entity_type");
        long entityId = args.getLong("entity_id", -1);
        // A Countdown is shown by showEvent and an Event by showCountdown; the names are crossed,
        // so keep this mapping when editing.
        if (Countdown.class.getSimpleName().equals(entityClassName)) {
            Countdown countdown = daoProvider.getCountdownManager().getById(entityId);
            if (countdown != null) {
                showEvent(countdown);
                entity = countdown;
                return;
            }

        } else if (Event.class.getSimpleName().equals(entityClassName)) {
            Event calendarEvent = daoProvider.getCalendarManager().getById(entityId);
            if (calendarEvent != null) {
                showCountdown(calendarEvent);
                entity = calendarEvent;
                return;
            }

        } else if (Birthday.class.getSimpleName().equals(entityClassName)) {
            Birthday birthday = daoProvider.getRegionManager().getById(entityId);
            if (birthday != null) {
                showBirthday(birthday);
                entity = birthday;
                return;
            }

        } else if (Holiday.class.getSimpleName().equals(entityClassName)) {
            Holiday holiday = daoProvider.getHolidayManager().getById(entityId);
            if (holiday != null) {
                showHoliday(holiday);
                entity = holiday;
                return;
            }
        }

        // Every branch that finds its row returns early, so this line is reached only for an
        // unknown type or a failed lookup.
        Timber.w("Could not find entity type: %s, with id: %d", entityClassName, entityId);
        getActivity().finish();
    }

    /**
     * Does nothing for an empty location name; the map intent also gets the last known location
     * from mapHelper.
     */
    private void openMap() {
        String locationName = entity.getLocationName();
        if (TextUtils.isEmpty(locationName)) {
            return;
        }

        Activity activity = getActivity();
        try {
            activity.startActivity(
                    ShareIntents.createMapIntent(locationName, mapHelper.getLastLocation(), null));

        } catch (Exception e) {
            // Any failure to start the map intent, such as no app to handle it, ends in this
            // warning toast instead of a crash.
            ToastUtils.makeWarningToastRes(activity, R.string.error_map_app_not_found, true)
                    .show();
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateJoinView(Context context, boolean added) {
        // The braces hold icon markup that IconTextView renders as a glyph, scaled to 125% and
        // aligned to the text baseline, before the localized label.
        if (added) {
            // show joined state
            mJoinView.setText("{ion-ios-checkmark-outline 125% baseline} " + context.getString(R.string.joined));
            mJoinView.setBackgroundColor(ContextCompat.getColor(context, R.color.tint));
            mJoinView.setTextColor(0xffffffff);

        } else {
            // show normal unjoined state
            mJoinView.setText("{ion-ios-plus-outline 125% baseline} " + context.getString(R.string.join_event));
            mJoinView.setBackgroundColor(0);
            mJoinView.setTextColor(ContextCompat.getColor(context, R.color.tint));
        }
    }

    /**
     * The organiser comes from the linked event; without an event, it falls back to the record for
     * the signed-in user's uid, if there is one.
     */
    private void showEvent(Countdown countdown) {
        FragmentActivity context = getActivity();
        Birthday reminder = null;
        Event event = countdown.getEvent();

        // without an event, fall back to the entry for the signed-in user's uid
        if (event == null) {
            String uid = settings.getUid();
            if (!TextUtils.isEmpty(uid)) {
                // unique() may yield null, which the avatar check below handles.
                reminder = daoProvider.getRegionManager().findByUuid(uid).unique();
            }

        } else {
            reminder = event.getReminder();
        }

        ImageLoader.loadEventImage(this, countdown, mCoverImageView,
                countdown.getEventType().imageResId);
        // The avatar is shown only when an organiser was found and the user is logged in.
        if (reminder != null && settings.isLoggedIn()) {
            loadAvatar(context, reminder.getWebsite());

        } else {
            hideAvatar();
        }

        showTitle(context, countdown.getDate(context),
                countdown.getLabel(context));
        showCode(context, countdown.getKey(), 0);
        showDates(context, countdown.getStartDate(), countdown.getEndDate());
        showLocation(context, countdown.getLocation());
        showLink(context, countdown.getReminder());
        showNotes(context, countdown.getDetail(), R.string.event_details);
        // Always hidden for a Countdown, so no join button appears on this path.
        hideActionsGroup();
    }

    private void showCountdown(Event event) {
        FragmentActivity context = getActivity();
        Birthday organiser = event.getReminder();
        // The cover image is loaded from the subtitle string, and the event type's image is used
        // if that load fails.
        GlideApp.with(this)
                .load(event.getSubtitle())
                .error(event.getEventType().imageResId)
                .into(mCoverImageView);

        if (organiser == null) {
            hideAvatar();

        } else {
            loadAvatar(context, organiser.getWebsite());
        }

        showTitle(context, event.getDate(context), event.getLabel(context));
        showCode(context, event.getKey(), 0);
        showDates(context, event.getStartDate(), event.getEndDate());
        showLocation(context, event.getLocation());
        showLink(context, event.getUrl());
        showNotes(context, event.getTags(), R.string.event_details);
        // The join button is offered only while the event has no countdown; otherwise the whole
        // action group is hidden.
        if (event.getCountdown() == null) {
            updateJoinView(context, false);

        } else {
            hideActionsGroup();
        }
    }

    private void showHoliday(Holiday holiday) {
        FragmentActivity context = getActivity();
        mCoverImageView.setBackgroundColor(0xffffffff);
        mCoverImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Holidays have no cover image, so the country's flag is drawn centered instead.
        mCoverImageView.setImageDrawable(IconUtils.flagDrawableForCode(context, holiday.getCountry()));

        // build date
        DateTime date = holiday.getDate(context);
        // build subtitle
        String subtitle = null;
        // The region field holds a JSON object of language code to name; for example, an entry
        // with key fr becomes "<b>" + the display name of fr in the device locale + "</b>  " + its
        // value, with one line per entry.
        if (!TextUtils.isEmpty(holiday.getRegion())) {
            try {
                Map<String, String> translations = objectMapper.readValue(holiday.getRegion(), Map.class);
                subtitle = Stream.of(translations)
                        .map(e -> "<b>" + new Locale(e.getKey()).getDisplayLanguage() + "</b>  "
                                + e.getValue())
                        .collect(Collectors.joining("\n"));

            } catch (Exception e) {
                // If the JSON is malformed, subtitle stays null and the notes row is hidden.
                Timber.w(e, "Error deserializing holiday subregion codes");
            }
        }

        // apply span formatting for html emphasis tags
        CharSequence formattedSubtitle = HtmlUtils.applyBoldSpans(subtitle,
                () -> HtmlUtils.SpanStyle.of(FontSpans.boldFontSpan(context)),
                () -> HtmlUtils.SpanStyle.of(FontSpans.defaultFontSpan(context)),
                null);

        // build description
        String description = null;
        if (!TextUtils.isEmpty(holiday.getDescription())) {
            try {
                // The description field holds a JSON array of subregion codes, and each code is
                // replaced by the subtitle of its stored subregion; the results are joined with
                // commas.
                List<String> list = objectMapper.readValue(holiday.getDescription(), List.class);
                SubregionManager subregionManager = daoProvider.getSubregionManager();
                if (list != null) {
                    description = Stream.of(list)
                            .map(code -> {
                                Subregion subregion = subregionManager.queryByCode(code).unique();
                                // Without a match, the part after the first underscore is
                                // upper-cased, so US_ca gives CA; a code with no underscore has
                                // indexOf -1, which starts at 0 and upper-cases the whole code, so
                                // ny gives NY.
                                return subregion == null ?
                                        // not found, so use the upper-cased part after the underscore
                                        code.substring(code.indexOf("_") + 1).toUpperCase(Locale.US) :
                                        subregion.getSubtitle();
                            })
                            .collect(Collectors.joining(", "));
                }

            } catch (Exception e) {
                Timber.w(e, "Error deserializing holiday subregion codes");
            }
        }
        // An empty field or a parse failure falls back to the localized national label.
        if (description == null) {
            description = context.getString(R.string.location_national);
        }

        hideAvatar();
        showTitle(context, date, holiday.getLabel(context));
        showCode(context, holiday.getKey(), 0);
        // A holiday has one date and no end, so the single-date format is used.
        showDates(context, date, null);
        showLocationText(context, description);
        showLink(context, null);
        // The notes row here lists the translations rather than event details.
        showNotes(context, formattedSubtitle, R.string.translations);
        if (holiday.getCountdown() == null) {
            updateJoinView(context, false);

        } else {
            hideActionsGroup();
        }
    }

    private void showBirthday(Birthday birthday) {
        Activity context = getActivity();
        Pair<DateTime, DateTime> window = birthday.getOccurrenceWindow();
        // With no occurrence window or no start, the birthday cannot be counted down to, so a
        // warning toast is shown and the activity finishes before any view is filled.
        if (window == null || window.first == null) {
            ToastUtils.makeWarningToastText(context,
                    context.getString(R.string.error_user_not_countdownable, birthday.getNickname()), true)
                    .show();
            context.finish();
            return;
        }

        GlideApp.with(this)
                .load(birthday.getEmail())
                .error(EventType.BIRTHDAY.imageResId)
                .into(mCoverImageView);
        hideAvatar();
        showTitle(context, window.first, birthday.getLabel(context));
        showCode(context, birthday.getKey(), 0);
        showDates(context, window.first, null);
        showLocation(context, null);
        showLink(context, null);
        showNotes(context, null, R.string.event_details);
        if (birthday.getCalendar() == null) {
            updateJoinView(context, false);

        } else {
            hideActionsGroup();
        }
    }

    private void hideActionsGroup() {
        mActionsGroup.setVisibility(View.GONE);
    }

    private void hideAvatar() {
        mAvatarView.setVisibility(View.GONE);
    }

    /**
     * An empty path shows the default avatar right away; otherwise the image is loaded with a
     * crossfade and defaultAvatar is passed along.
     */
    private void loadAvatar(Context context, String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            mAvatarView.setImageDrawable(defaultAvatar);

        } else {
            ImageLoader.loadUrlImage(context, mAvatarView, imagePath, defaultAvatar,
                    true, new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade());
        }
    }

    private void showDates(Context context, DateTime start, DateTime end) {
        // format the date or the date range
        DateTime now = DateTime.now();
        // Time, date and weekday are always shown, and the year is added when start, or in a range
        // either end, falls outside the current year.
        int formatFlags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY;
        if (start.getYear() != now.getYear()) {
            // show year if not current year
            formatFlags |= DateUtils.FORMAT_SHOW_YEAR;
        }

        String date;
        if (end == null) {
            if (start.getYear() != now.getYear()) {
                formatFlags |= DateUtils.FORMAT_SHOW_YEAR;
            }
            // Without an end, a single date and time is formatted; with an end, the range
            // formatter receives both ends and the same flags.
            date = net.danlew.android.joda.DateUtils.formatDateTime(context, start, formatFlags);
        } else {
            if (start.getYear() != now.getYear() || end.getYear() != now.getYear()) {
                formatFlags |= DateUtils.FORMAT_SHOW_YEAR;
            }
            date = net.danlew.android.joda.DateUtils.formatDateRange(context, start, end, formatFlags);
        }

        // set date start
        EventDetailsItem view = mDateView;
        view.setIconText("{md-access-time baseline}");
        view.setTitleText(date);
        view.setAccessoryText(null);
    }

    private void showLink(Context context, CharSequence link) {
        // An empty or null link hides the row; otherwise the row is filled and made visible.
        if (TextUtils.isEmpty(link)) {
            mLinkView.setVisibility(View.GONE);

        } else {
            EventDetailsItem view = mLinkView;
            view.setIconText("{md-link baseline}");
            view.setTitleText(link);
            view.setVisibility(View.VISIBLE);
        }
    }

    private void showLocation(Context context, Location2 location) {
        if (location == null) {
            mLocationView.setVisibility(View.GONE);

        } else {
            EventDetailsItem view = mLocationView;
            view.setIconText("{md-location-on baseline}");
            // When the location has a uid, the uid becomes the title and the name moves to the
            // details line; otherwise the name alone is the title.
            if (TextUtils.isEmpty(location.getUid())) {
                view.setTitleText(location.getName());

            } else {
                view.setTitleText(location.getUid());
                view.setDetailsText(location.getName());
            }
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes a plain string instead of a Location2, as used for holiday subregions.
     */
    private void showLocationText(Context context, String location) {
        if (location == null) {
            mLocationView.setVisibility(View.GONE);

        } else {
            EventDetailsItem view = mLocationView;
            view.setIconText("{md-location-on baseline}");
            view.setTitleText(location);
        }
    }

    private void showNotes(Context context, CharSequence note, int titleResId) {
        // An empty note hides the row; otherwise the title comes from the given string resource,
        // the note becomes the details text, and links are detected in the details text view.
        if (TextUtils.isEmpty(note)) {
            mNotesView.setVisibility(View.GONE);

        } else {
            EventDetailsItem view = mNotesView;
            view.setIconText(null);
            view.setTitleText(context.getString(titleResId));
            view.setDetailsText(note);
            view.setVisibility(View.VISIBLE);
            LinkifyCompat.addLinks(mNotesView.getDetailsTextView(), 15);
        }
    }

    /**
     * An empty share code hides the code view; every call in this class passes 0 as the subscriber
     * count.
     */
    private void showCode(Context context, String shareCode, int subscribers) {
        if (TextUtils.isEmpty(shareCode)) {
            mCodeView.setVisibility(View.GONE);

        } else {
            mCodeView.setShareCode(shareCode);
            mCodeView.setSubscriberCount(subscribers);
        }
    }

    /**
     * The same title view is used for every entity type: a date plus a label.
     */
    private void showTitle(Context context, DateTime date, CharSequence title) {
        EventDetailsTitle view = mTitleView;
        view.setDate(date);
        view.setTitleText(title);
    }
}
