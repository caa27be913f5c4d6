/*
 * Presents a searchable bottom sheet of active and upcoming countdowns and reports the tapped one
 * to a listener. Building the dialog inflates its own layout, loads countdowns off the main
 * thread, turns them into selectable items that mark the previously chosen id, and only then
 * reveals the search field. Debounced search text filters the loaded items through the adapter.
 * Dismissing cancels all subscriptions and drops the listener, and the sheet closes whenever its
 * host pauses.
 */
package com.brivetor.countdownplus.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.ToastUtils;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.errors.UiException;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.countdowns.model.CountdownSections;
import com.brivetor.countdownplus.ui.shared.adapters.ItemAdapter;
import com.brivetor.countdownplus.ui.widgets.selection.SelectableItem;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.wang.avi.AVLoadingIndicatorView;

import app.countdown.DataStore;
import app.di.components.WidgetInjector2;
import app.di.modules.screens.tutorial.TutorialModule;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class CountdownSelectionFragment extends BottomSheetDialogFragment
        implements FlexibleAdapter.OnItemClickListener {

    @BindView(R.id.list)
    RecyclerView mRecyclerView;

    @BindView(R.id.search)
    EditText mSearchView;

    @BindView(R.id.indicator)
    AVLoadingIndicatorView mLoadingIndicatorView;


    @Inject DataStore countdownStore;

    /**
     * Created in setupList before any data arrives; loaded items later replace its data set.
     */
    private ItemAdapter adapter;
    /**
     * Full unfiltered list; it stays empty until loading succeeds, which keeps search from
     * filtering.
     */
    private List<eu.davidea.flexibleadapter.items.AbstractFlexibleItem> items = Collections.emptyList();

    /**
     * Cleared on dismiss; a click without a listener simply closes the sheet.
     */
    private OnCountdownSelectedListener listener;
    /**
     * Id of the earlier pick, or -1 when none was passed in; each countdown id is compared against
     * it when items are built.
     */
    private long selectedId = -1;

    /**
     * Holds the load and search subscriptions so dismiss can cancel both.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void setListener(OnCountdownSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onItemClick(View view, final int position) {
        if (listener != null) {
            // The position refers to the adapter's current, possibly filtered, items; each one is
            // a SelectableItem wrapping a Countdown.
            SelectableItem selectableItem = (SelectableItem) adapter.getItem(position);
            final Countdown countdown = (Countdown) selectableItem.getModel();

            listener.onCountdownSelected(this, countdown);
        } else {
            dismiss();
        }

        return true;
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);

        App app = App.from(context);

        // Injection happens on attach so countdownStore is ready before onCreateDialog starts
        // loading.
        WidgetInjector2.builder().setApplicationComponent(app.getAppComponent())
                .setModule(new TutorialModule(getActivity()))
                .build()
                .injectCountdownSelectionFragment(this);
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        Context context = getContext();
        // The layout is inflated into the dialog by hand, so views are bound against this root
        // rather than through onCreateView.
        View rootView = View.inflate(context, R.layout.fragment_countdown_select, null);

        ButterKnife.bind(this, rootView);
        dialog.setContentView(rootView);

        // The spinner shows and search stays hidden until onCountdownsLoaded runs.
        mLoadingIndicatorView.smoothToShow();
        mSearchView.setVisibility(View.INVISIBLE);

        setupList();

        App app = App.from(context);

        Bundle arguments = getArguments();

        if (arguments != null) {
            // selectedId must be set before the load starts, because buildItems reads it on the
            // computation thread.
            selectedId = arguments.getLong("selected_countdown", -1);
        }

        CountdownSelectionFragment delegate = this;

        // Loading and item building both run on the computation scheduler, while results and
        // errors come back on the main thread. The spinner hides on success or error, and an error
        // shows a toast wrapping the localized loading message.
        disposables.add(Observable.fromCallable(this::loadCountdowns)
                .map(delegate::buildItems)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(this::hideLoading)
                .subscribe(this::onCountdownsLoaded, e -> ToastUtils.makeErrorToast(app,
                        UiException.wrap(app, app.getString(R.string.error_loading_countdowns), e),
                        true).show()));

        // Filtering starts only after 256 ms pass with no further keystroke.
        disposables.add(RxTextView.textChangeEvents(mSearchView)
                .observeOn(AndroidSchedulers.mainThread())
                .debounce(256, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(this::onSearchChanged));

        return dialog;
    }

    @Override public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cancels pending loading and search so no callback touches the dismissed sheet.
        disposables.clear();
        listener = null;
    }

    @Override public void onPause() {
        super.onPause();
        // Any pause, such as leaving the app, closes the sheet, so the user reopens the picker
        // afterwards.
        dismiss();
    }

    private void hideLoading() throws Exception {
        mLoadingIndicatorView.smoothToHide();
    }

    private void onCountdownsLoaded(List<eu.davidea.flexibleadapter.items.AbstractFlexibleItem> loadedItems) throws Exception {
        // A null result is stored as an empty list so search stays inert.
        items = loadedItems == null ? Collections.emptyList() : loadedItems;

        adapter.updateDataSet(loadedItems, false);
        mSearchView.setVisibility(View.VISIBLE);
    }

    private void onSearchChanged(TextViewTextChangeEvent event) throws Exception {
        if (items.isEmpty()) {
            // Nothing to do, no items
            return;
        }

        // Filtering always starts from a copy of the full loaded list, so an earlier query does
        // not narrow a later one.
        adapter.setFilter(event.text().toString());
        adapter.filterItems(new ArrayList<>(items));
    }

    /**
     * Arguments are only created when an id is given; otherwise selectedId stays -1. The listener
     * is set directly on the instance, not through arguments.
     */
    public static CountdownSelectionFragment newInstance(Long selectedCountdownId,
                                                         OnCountdownSelectedListener listener) {

        CountdownSelectionFragment dialogFragment = new CountdownSelectionFragment();

        if (selectedCountdownId != null) {
            Bundle arguments = new Bundle(1);
            arguments.putLong("selected_countdown", selectedCountdownId);
            dialogFragment.setArguments(arguments);
        }

        dialogFragment.setListener(listener);
        return dialogFragment;
    }

    private CountdownSections loadCountdowns() throws Exception {
        // The active and upcoming queries share one timestamp, so both judge each countdown
        // against the same instant; the first and last sections are left empty.
        long now = System.currentTimeMillis();

        return new CountdownSections(Collections.emptyList(),
                countdownStore.getCountdownManager().getActiveCountdowns(now).list(),
                countdownStore.getCountdownManager().getUpcomingCountdowns(now).list(),
                Collections.emptyList());
    }

    private List<eu.davidea.flexibleadapter.items.AbstractFlexibleItem> buildItems(CountdownSections sections) {
        // Null or empty sections produce an empty list, which leaves the search field inert.
        if (sections == null || sections.isEmpty()) {
            return Collections.emptyList();
        }

        App app = App.from(getContext());
        List<eu.davidea.flexibleadapter.items.AbstractFlexibleItem> result = new ArrayList<>(sections.size());

        // Upcoming countdowns come first, then ongoing ones; each is marked selected when its id
        // equals selectedId.
        List<Countdown> currentAndFutureItems = new ArrayList<>(sections.size());
        currentAndFutureItems.addAll(sections.upcomingItems);
        currentAndFutureItems.addAll(sections.ongoingItems);

        for (Countdown countdown : currentAndFutureItems) {
            result.add(new SelectableItem(app, countdown, countdown.getId() == selectedId));
        }

        return result;
    }

    private void setupList() {
        Context context = getContext();
        // Starts with no items, which onCountdownsLoaded supplies later; registering this fragment
        // as a listener routes taps to onItemClick.
        adapter = new ItemAdapter(null);

        mRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(context));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.addListener(this);
        adapter.setAnimationOnForwardScrolling(true);
    }

    /**
     * Implemented by the host, which receives the sheet itself so it can dismiss it after handling
     * the pick.
     */
    public interface OnCountdownSelectedListener {
        void onCountdownSelected(CountdownSelectionFragment fragment, Countdown countdown);
    }
}
