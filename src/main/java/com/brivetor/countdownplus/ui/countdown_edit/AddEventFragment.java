/*
 * Hosts two tabs in a ViewPager, "Create New" and "By Code", for choosing how a countdown is
 * added. Page changes arrive as an RxBinding stream of selections, filtered against
 * currentPageIndex. The page being left gets onConfirm and the page being entered gets onCancel,
 * so both tab fragments must be ActionListener instances. The current index survives recreation
 * through the saved-state bundle, and onStart posts a CardAction carrying the add-countdown title
 * for the host activity.
 */
package com.brivetor.countdownplus.ui.countdown_edit;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.lite.R;
import com.google.android.material.tabs.TabLayout;

import analytics.AnalyticsTracker;
import app.di.AppComponent;
import app.di.components.EditScreenComponentImpl;
import app.di.modules.screens.calendar.CalendarModule;
import ui.base.BaseFragment;
import ui.base.DisposingFragment;
import ui.base.ActionListener;
import ui.dialog.action.CardAction;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class AddEventFragment extends DisposingFragment {

    private Unbinder unbinder;
    private TabPagerAdapter pagerAdapter;
    /**
     * -1 means no page has been handled yet; in that case onPageSelected skips the onConfirm step.
     */
    private int currentPageIndex = -1;

    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    @BindView(R.id.tabs)
    TabLayout mTabLayout;

    public static AddEventFragment newInstance() {
        return new AddEventFragment();
    }

    @Inject
    App app;

    @Inject
    EventBus eventBus;

    @Inject
    AnalyticsTracker analytics;

    @Override
    protected void inject(final AppComponent appComponent) {
        EditScreenComponentImpl.builder()
                .appComponent(appComponent)
                .editModule(new CalendarModule(getActivity()))
                .build()
                .injectAddEventFragment(this);
    }

    @Override
    protected void initSubscriptions(final CompositeDisposable compositeDisposable) {
        // mViewPager must already be bound by onCreateView when this runs.
        compositeDisposable.add(com.jakewharton.rxbinding2.support.v4.view.RxViewPager.pageSelections(mViewPager)
                .filter(this::isPageChanged)
                .subscribe(this::onPageSelected, err -> timber.log.Timber.w(err, "Error while handling view pager page selection")));
    }

    private boolean isPageChanged(final Integer selectedPageIndex) throws Exception {
        // Drops emissions for the page already recorded, for example a 1 while currentPageIndex is
        // 1. After a restore, a first selection equal to the restored index is dropped as well.
        return (selectedPageIndex != currentPageIndex);
    }

    private void onPageSelected(final Integer selectedPageIndex) throws Exception {
        // Trace from page 0 to page 1: page 0 gets onConfirm, the index becomes 1, then page 1
        // gets onCancel. Starting from -1, only the onCancel step runs.
        if (currentPageIndex >= 0) {
            final ActionListener currentPage = (ActionListener)pagerAdapter.getItem(currentPageIndex);
            currentPage.onConfirm();
        }

        currentPageIndex = selectedPageIndex;
        // getItem returns the instance stored by addTab. The cast throws ClassCastException if a
        // tab fragment is not an ActionListener.
        final ActionListener selectedPage = (ActionListener)pagerAdapter.getItem(selectedPageIndex);
        selectedPage.onCancel();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        if (savedInstanceState != null) {
            currentPageIndex = savedInstanceState.getInt("addEventFragment_currentPageIndex", -1);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_add_event, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // A new adapter and new tab fragments are made each time the view is created, and the
        // adapter works on the child fragment manager.
        pagerAdapter = new TabPagerAdapter(this);
        pagerAdapter.addTab(EventTypeFragment.newInstance(), "Create New");
        pagerAdapter.addTab(EventByCodeFragment.newInstance(), "By Code");
        mViewPager.setAdapter(pagerAdapter);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views, so mViewPager and mTabLayout are null afterwards.
        unbinder.unbind();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate, with -1 as the default.
        outState.putInt("addEventFragment_currentPageIndex", currentPageIndex);
    }

    @Override
    public void onStart() {
        super.onStart();
        analytics.setScreenName("Add Event");
        final Activity activity = getActivity();
        // EditCountdownActivity applies a CardAction to its toolbar title only when event.matches
        // accepts that activity.
        eventBus.post(new CardAction(
                activity,
                activity.getString(R.string.title_add_countdown)));
    }

    private static final class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * Tabs are kept in addTab order, so pager position n is element n of this list.
         */
        private final List<TabEntry> tabs = new ArrayList<>(2);

        public TabPagerAdapter(final AddEventFragment addEventFragment) {
            super(addEventFragment.getChildFragmentManager());
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return tabs.get(position).title;
        }

        @Override
        public Fragment getItem(final int position) {
            // Returns the fragment stored at that position instead of creating a new one.
            return tabs.get(position).fragment;
        }

        public void addTab(final BaseFragment fragment, final CharSequence title) {
            tabs.add(new TabEntry(fragment, title));
        }
    }

    private static final class TabEntry {
        private final BaseFragment fragment;
        private final CharSequence title;

        private TabEntry(final BaseFragment fragment, final CharSequence title) {
            this.fragment = fragment;
            this.title = title;
        }
    }
}
