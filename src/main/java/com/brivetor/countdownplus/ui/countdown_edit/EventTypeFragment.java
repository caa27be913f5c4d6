/*
 * Shows an EventTypeViewGroup of countdown types and passes the chosen type to the host activity,
 * which must implement EventTypeProvider. Tapping birthday opens a dialog to choose between exact
 * age and birthday, other types go straight to the provider, and the info tap shows the type's
 * summary. onCreate finishes the host if it is not a provider.
 */
package com.brivetor.countdownplus.ui.countdown_edit;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.EventType;
import com.brivetor.countdownplus.ui.countdown_edit.views.EventTypeViewGroup;
import com.brivetor.countdownplus.ui.shared.dialogs.AppDialog;
import com.brivetor.countdownplus.ui.shared.dialogs.AppDialogFragment;
import analytics.AnalyticsTracker;
import app.di.AppComponent;
import app.di.components.EditScreenComponentImpl;
import app.di.modules.screens.calendar.CalendarModule;
import ui.base.LazyLoadFragment;

import io.reactivex.disposables.CompositeDisposable;

import org.greenrobot.eventbus.EventBus;

public class EventTypeFragment extends LazyLoadFragment implements EventTypeListener {
    App app;
    EventBus eventBus;
    AnalyticsTracker analytics;
    @BindView(R.id.event_type_view)
    EventTypeViewGroup mEventTypeViewGroup;

    private Unbinder unbinder;
    /**
     * The host activity, cast in onCreate; stays null when the host does not implement
     * EventTypeProvider.
     */
    private EventTypeProvider provider;

    /**
     * Dialog action callbacks for the birthday choice.
     */
    private void selectExactAge() throws Exception {
        provider.selectEventType(EventType.EXACT_AGE);
    }

    private void selectBirthday() throws Exception {
        provider.selectEventType(EventType.BIRTHDAY);
    }

    public static EventTypeFragment newInstance() {
        return new EventTypeFragment();
    }

    @Override
    protected void inject(AppComponent component) {
        EditScreenComponentImpl.builder()
                .appComponent(component)
                .editModule(new CalendarModule(getActivity()))
                .build()
                .injectEventTypeFragment(this);
    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void onVisible() {
        analytics.setScreenName("Select Countdown Type");
    }

    @Override
    protected void initSubscriptions(CompositeDisposable subscriptions) {

    }

    @Override
    public boolean onTypeClicked(int position, EventType eventType) {
        // Birthday is the only type that asks a follow-up question before a type is chosen.
        if (eventType == EventType.BIRTHDAY) {
            FragmentActivity activity = getActivity();
            FragmentManager fm = activity.getSupportFragmentManager();
            // The dialog takes its title and icon from the type's resources; the cancel action has
            // no callback.
            AppDialog.DialogBuilder dialogBuilder = new AppDialog.DialogBuilder(activity, eventType.titleResId);
            dialogBuilder.setIcon(eventType.iconResId);
            dialogBuilder.setMessage(R.string.birthday_exact_age_prompt);
            dialogBuilder.addAction(new AppDialog.DialogAction(R.string.event_exact_age, this::selectExactAge));
            dialogBuilder.addAction(new AppDialog.DialogAction(R.string.event_birthday, this::selectBirthday));
            dialogBuilder.addAction(new AppDialog.DialogAction(android.R.string.cancel, null));
            AppDialogFragment.showDialog(fm, dialogBuilder);
        } else {
            provider.selectEventType(eventType);
        }
        // Always true, whichever branch ran.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        if (activity instanceof EventTypeProvider) {
            provider = (EventTypeProvider) activity;
            setHasOptionsMenu(false);
        } else {
            // Logged as an impossible state before the host activity is finished.
            timber.log.Timber.wtf("Activity is not a temp countdown provider");
            activity.finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_type, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Routes the view group's type and info taps to onTypeClicked and onTypeInfoClicked.
        mEventTypeViewGroup.setListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onTypeInfoClicked(int position, EventType eventType) {
        FragmentActivity activity = getActivity();
        FragmentManager fm = activity.getSupportFragmentManager();
        AppDialog.DialogBuilder dialog = new AppDialog.DialogBuilder(activity, eventType.titleResId);
        dialog.setIcon(eventType.iconResId);
        // The message body comes from EventType.getSummary for the tapped type.
        dialog.setMessage(EventType.getSummary(activity, eventType));
        dialog.addAction(new AppDialog.DialogAction(android.R.string.ok));
        AppDialogFragment.showDialog(fm, dialog);
    }
}
