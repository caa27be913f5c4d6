package com.brivetor.countdownplus.ui.holidays;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import app.countdown.DataStore;
import app.di.components.HolidaysComponent2;
import app.di.modules.screens.backgrounds.BackgroundsModule;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.ToastUtils;
import com.brivetor.countdownplus.data.db.models.Country;
import com.brivetor.countdownplus.errors.UiException;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.holidays.model.CountrySelectionHolder;
import com.brivetor.countdownplus.ui.holidays.model.HolidayItems;
import com.brivetor.countdownplus.ui.shared.adapters.ItemAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.wang.avi.AVLoadingIndicatorView;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;

import lib.functional.BiAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Bottom-sheet dialog that lists countries from the DataStore's cache and reports the one the user
 * taps. newInstance stores an optional selected country code in the arguments and the callback in
 * a field, and onAttach injects the repository. onCreateDialog binds views, loads the countries on
 * the computation scheduler and turns them into holders, placing the selected country first. It
 * then shows them on the main thread and wires a debounced search box that filters them. Dismissal
 * clears both subscriptions and the callback, and onPause dismisses the sheet.
 */
public class CountrySelectionFragment extends BottomSheetDialogFragment
        implements FlexibleAdapter.OnItemClickListener {
    /**
     * Holds the load and search subscriptions; onDismiss clears it, which ends them and leaves it
     * usable if the dialog is built again.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Kept only in a field, not in the arguments, so a fragment the system recreates has none and
     * its clicks just dismiss.
     */
    private BiAction<CountrySelectionFragment, Country> selectionListener;

    @BindView(android.R.id.list)
    RecyclerView mRecyclerView;
    @BindView(R.id.search)
    EditText mSearchView;
    @BindView(R.id.loading_indicator)
    AVLoadingIndicatorView mLoadingIndicatorView;

    private ItemAdapter adapter;

    // initialize to empty list to prevent NPE
    private List<eu.davidea.flexibleadapter.items.AbstractFlexibleItem> countries = Collections.emptyList();

    @Inject
    DataStore repository;

    private void setupRecyclerView() {
        Context context = getContext();

        adapter = new ItemAdapter(null);

        mRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(context));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.addListener(this);
        adapter.setAnimationOnForwardScrolling(true);
    }

    /**
     * Runs off the main thread; any exception here reaches the error callback in onCreateDialog
     * and is shown as a toast. An empty or null code skips the lookup and gives a null selection.
     */
    private HolidayItems loadSelection(String selectedCountry) throws Exception {

        // get the cached countries
        List<Country> holidayItems = repository.getApiCacheManager()
                .queryByName().list();

        Country selectedItem =
                TextUtils.isEmpty(selectedCountry) ? null :
                        (Country) repository.getApiCacheManager()
                .queryByCode(selectedCountry).unique();

        return new HolidayItems(holidayItems, selectedItem);
    }

    /**
     * Run through doOnTerminate, so the indicator hides after both success and error.
     */
    private void hideLoading() throws Exception {
        mLoadingIndicatorView.smoothToHide();
    }

    /**
     * The adapter gets the list as passed, while countries keeps a non-null copy that
     * onSearchChanged can use. The search box appears only now, after it was made invisible in
     * onCreateDialog.
     */
    private void showCountries(List list) throws Exception {
        countries = list != null ? list : Collections.emptyList();
        adapter.updateDataSet(list, false);
        mSearchView.setVisibility(View.VISIBLE);
    }

    /**
     * The initial text event arrives before any data loads, and countries is still empty then, so
     * it returns early. That guard also keeps the ArrayList cast off Collections.emptyList(),
     * since non-empty lists come from toHolders as ArrayLists. clone hands filterItems a shallow
     * copy, so filtering leaves countries itself unchanged.
     */
    private void onSearchChanged(TextViewTextChangeEvent changeEvent) throws Exception {

        final CharSequence query = changeEvent.text();
        if (countries.isEmpty())
            return;

        adapter.setFilter(query.toString());
        adapter.filterItems((List<eu.davidea.flexibleadapter.items.AbstractFlexibleItem>) ((ArrayList)countries).clone());

    }

    public static CountrySelectionFragment newInstance(final String selectedCountry,
                                                       BiAction<CountrySelectionFragment, Country> listener) {

        CountrySelectionFragment instance = new CountrySelectionFragment();

        // Arguments are set only for a non-empty code; otherwise getArguments() stays null, and
        // onCreateDialog treats that as no selection.
        if (!TextUtils.isEmpty(selectedCountry)) {
            Bundle args = new Bundle(1);
            args.putString("selected_country", selectedCountry);
            instance.setArguments(args);
        }

        instance.setSelectionListener(listener);

        return instance;
    }


    /**
     * The selected country is added first and flagged true, and the loop skips any item equal to
     * it. Example: items A, B, C with B selected give B(true), A(false), C(false). An empty or
     * null input gives an empty list, which showCountries stores as is.
     */
    private List<eu.davidea.flexibleadapter.items.AbstractFlexibleItem> toHolders(HolidayItems holidays) {
        if (holidays  == null || holidays.isEmpty()) {
            return Collections.emptyList();
        }
        final App app = App.from(getContext());

        List<eu.davidea.flexibleadapter.items.AbstractFlexibleItem> holderList = new ArrayList<>(holidays.getCount());

        List<Country> items = holidays.holidays;

        final Country noHolidayItem = holidays.noHolidayItem;
        if (noHolidayItem != null) {
            noHolidayItem.getName();
            CountrySelectionHolder item = new CountrySelectionHolder(app, holidays.noHolidayItem, true);
            holderList.add(item);
        }

        for (Country country : items) {
            if (country.equals(holidays.noHolidayItem))
                continue;

            country.getName();
            CountrySelectionHolder item =
                    new CountrySelectionHolder(app, country, false);

            holderList.add(item);
        }

        return holderList;
    }


    public void setSelectionListener(BiAction<CountrySelectionFragment, Country> listener) {
        this.selectionListener = listener;
    }

    @Override
    public boolean onItemClick(View view, int position) {

        if (selectionListener != null) {

            // The cast holds because toHolders builds only CountrySelectionHolder items.
            CountrySelectionHolder holder = (CountrySelectionHolder)adapter.getItem(position);

            Country country = holder.getCountry();

            // With a listener, the fragment does not dismiss itself; the listener receives this
            // fragment along with the country.
            selectionListener.perform(this, country);
        } else {
            dismiss();
        }

        // Returning true reports the click as handled in both branches.
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        final App app = App.from(context);

        // Android calls onAttach before onCreateDialog, so repository is injected before
        // loadSelection reads it.
        HolidaysComponent2.HolidaysBuilder builder = HolidaysComponent2.builder();
        builder.appComponent(app.getAppComponent());
        builder.holidaysModule(new BackgroundsModule(getActivity()));
        builder.build().injectCountrySelectionFragment(this);

    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        final Context context = getContext();

        final View view = View.inflate(context, R.layout.fragment_country_select, null);
        // Binding must precede the view calls below, and setupRecyclerView must create the adapter
        // before showCountries or onSearchChanged can use it.
        ButterKnife.bind(this, view);

        dialog.setContentView(view);

        mLoadingIndicatorView.smoothToShow();
        mSearchView.setVisibility(View.INVISIBLE);

        setupRecyclerView();
        final App app = App.from(context);


        final String selectedCountry = getArguments() != null ? getArguments().getString("selected_country") : null;

        // fromCallable runs loadSelection and toHolders on the computation scheduler; observeOn
        // then moves hideLoading, showCountries and the error toast to the main thread.
        disposables.add(Observable.fromCallable(() -> loadSelection(selectedCountry))
                .map(this::toHolders)
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(() -> hideLoading())
                .subscribe(this::showCountries, error -> ToastUtils.makeErrorToast(app,
                        UiException.wrap(app, app.getString(R.string.error_loading_countries), error), true).show()));

        // debounce waits for 256 ms without a new change, so quick typing of "fra" produces one
        // filter pass with the final text.
        disposables.add(RxTextView.textChangeEvents(mSearchView)
                .observeOn(AndroidSchedulers.mainThread())
                .debounce(256, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(this::onSearchChanged));

        return dialog;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);

        // Clearing here stops a pending load or search from touching views after dismissal.
        disposables.clear();

        selectionListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The sheet does not survive the host leaving the foreground; each pause dismisses it,
        // which also runs onDismiss.
        dismiss();
    }

}
