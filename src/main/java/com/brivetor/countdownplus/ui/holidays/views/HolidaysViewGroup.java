/*
 * Runs the holidays screen: a list with sticky headers, an empty or tutorial state, a loading
 * indicator and pull-to-refresh, all inside one FrameLayout. Once inflation finishes,
 * onFinishInflate binds the child views, builds the adapter and tutorial text, and starts on the
 * empty container. setItems and setLoadingState then switch between the list and the empty
 * container. Row clicks and date selections go to a HolidayRowListener that is held weakly and set
 * through setListener. Nothing here works before onFinishInflate has run, because the adapter and
 * all bound views are created there.
 */
package com.brivetor.countdownplus.ui.holidays.views;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.data.db.models.CivilDate;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.holidays.HolidayDateListener;
import com.brivetor.countdownplus.ui.holidays.HolidayRowListener;
import com.brivetor.countdownplus.ui.holidays.HolidaysAdapter;
import com.brivetor.countdownplus.views.EmptyDatasetTutorialView;
import com.brivetor.countdownplus.views.PagingTitleView;
import com.brivetor.lib.view.EmptyListContainerLayout;
import com.wang.avi.AVLoadingIndicatorView;

import app.countdown.util.FontSpans;
import app.countdown.util.RefreshColors;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.lang.ref.WeakReference;
import java.util.List;

public class HolidaysViewGroup extends FrameLayout implements FlexibleAdapter.OnItemClickListener, HolidayDateListener {

    @BindView(R.id.paging_title) PagingTitleView mPagingTitleView;
    @BindView(android.R.id.empty) EmptyListContainerLayout mEmptyListContainer;
    @BindView(R.id.listview_empty_not_enabled) EmptyDatasetTutorialView mTutorialView;
    @BindView(R.id.loading_indicator) AVLoadingIndicatorView mLoadingIndicator;
    @BindView(R.id.loading_text) TextView mLoadingText;
    @BindView(R.id.list_container) ViewGroup mListContainer;
    @BindView(R.id.refresh_container) SwipeRefreshLayout mRefreshLayout;
    @BindView(android.R.id.list) RecyclerView mRecyclerView;

    /**
     * Created in setupRecyclerView during onFinishInflate; setItems and onItemClick read it, so
     * calling them before inflation finishes would fail.
     */
    private HolidaysAdapter adapter;
    /**
     * Stays null until setListener runs; both click callbacks check for that and for a cleared
     * referent before forwarding anything.
     */
    private WeakReference<HolidayRowListener> listener = null;

    public HolidaysViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both spans cover the same [start, end) range; SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at
     * the start take on the highlight, while text inserted at the end does not.
     */
    private void applyHighlight(Context context, SpannableStringBuilder builder, int highlightStart, int highlightEnd, @ColorRes int colorRes) {
        builder.setSpan(FontSpans.emphasizedFontSpan(context), highlightStart, highlightEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), highlightStart, highlightEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * Registering this view with addListener is how onItemClick below gets called; the header and
     * animation flags only change how the list looks.
     */
    private void setupRecyclerView() {
        Context context = getContext();

        adapter = new HolidaysAdapter();

        mRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(context));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.addListener(this);
        adapter.setDisplayHeadersAtStartUp(true);
        adapter.setStickyHeaders(true);
        adapter.setAnimationOnForwardScrolling(true);
    }

    /**
     * Exactly one of the two containers is left visible; the showingEmpty flag alone decides
     * which, so repeated calls with the same flag give the same state.
     */
    private void switchContentView(boolean showingEmpty, boolean forceChange) {
        View originalView, newView;
        if (showingEmpty) {
            originalView = mListContainer;
            newView = mEmptyListContainer;
        } else {
            originalView = mEmptyListContainer;
            newView = mListContainer;
        }

        originalView.setVisibility(View.GONE);
        newView.setVisibility(View.VISIBLE);
    }

    private void setupTutorial() {
        Context context = getContext();

        mTutorialView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.empty_holidays));

        String instructions = context.getString(R.string.instructions_holidays);
        String highlight = context.getString(R.string.instructions_highlight_celebrate);

        // The first '+' in the instructions is swapped for the markup string below, which is 48
        // characters long, so every later index moves right by 47.
        int plusCharIndex = instructions.indexOf("+");
        int highlightStart = instructions.indexOf(highlight);

        SpannableStringBuilder builder = new SpannableStringBuilder(instructions);
        builder.replace(plusCharIndex, plusCharIndex + 1, "{ion-ios-plus-outline @color/like 125% baseline}");
        // Searched again after the replacement because the index found earlier is now stale: a
        // highlight at 30 with '+' at 10 is now at 77.
        highlightStart = builder.toString().indexOf(highlight);

        // A highlight string missing from the text gives -1, and then the text is shown without
        // emphasis.
        if (highlightStart >= 0) {
            applyHighlight(context, builder, highlightStart, highlightStart + highlight.length(), R.color.like);
        }

        mTutorialView.setText(builder);
        mTutorialView.setCtaButtonText(R.string.enable_holidays);
    }

    /**
     * Forwards a date pick to the listener's onWatchButtonClick, and returns silently when no
     * listener was set, the weak referent is gone, or date is null.
     */
    @Override
    public void onHolidayDateSelected(int position, CivilDate date) {
        date.getStartOfDay().toString();

        if (listener == null) return;

        HolidayRowListener listener = this.listener.get();
        if (listener == null || date == null) return;
        listener.onWatchButtonClick(position, date);
    }

    /**
     * The adapter gets the new data first, then the view is chosen: an empty list shows the empty
     * view inside the empty container, anything else shows the list.
     */
    public void setItems(List<eu.davidea.flexibleadapter.items.AbstractFlexibleItem> items) {
        adapter.updateDataSet(items);
        if (items.isEmpty()) {
            mEmptyListContainer.showEmptyView();
            switchContentView(true, true);
        } else {
            switchContentView(false, true);
        }
    }

    /**
     * Never forces a content reset, so the list stays visible while loading.
     */
    public void setLoading(boolean isLoading) {
        setLoadingState(isLoading, false);
    }

    /**
     * Fetches the holiday at the clicked adapter position; returns true only if a listener exists,
     * the holiday is non-null and the listener's onHolidayClick returns true.
     */
    @Override
    public boolean onItemClick(View view, int position) {
        if (listener == null) return false;

        HolidayRowListener listener = this.listener.get();
        CivilDate holiday = adapter.getHolidayAt(position);
        return listener != null && holiday != null && listener.onHolidayClick(position, holiday);
    }

    /**
     * While loading, the empty view is hidden so only the indicator shows, and forceContentReset
     * also hides the list behind the empty container; stopping clears the swipe-refresh spinner as
     * well as the indicator.
     */
    public void setLoadingState(boolean isLoading, boolean forceContentReset) {
        if (isLoading) {
            mLoadingIndicator.smoothToShow();
            mEmptyListContainer.hideEmptyView();
            if (forceContentReset) switchContentView(true, true);
        } else {
            mLoadingIndicator.smoothToHide();
            mRefreshLayout.setRefreshing(false);
        }
    }

    public PagingTitleView getPagingTitleView() {
        return mPagingTitleView;
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    public Button getTutorialCtaButton() {
        return mTutorialView.getCtaButton();
    }

    /**
     * Unlike setItems, which calls showEmptyView, this shows the tutorial inside the empty
     * container.
     */
    public void showEmpty() {
        switchContentView(true, true);
        mEmptyListContainer.showTutorialView();
    }

    public void scrollToPosition(int position, boolean animated) {
        // Smooth scrolling animates through the items in between; otherwise the list jumps
        // straight to the position.
        if (animated) mRecyclerView.smoothScrollToPosition(position);
        else mRecyclerView.scrollToPosition(position);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must come first because every setup step below reads the bound fields; the
        // screen then starts on the empty container until items arrive.
        ButterKnife.bind(this);

        mLoadingText.setVisibility(View.GONE);

        setupRecyclerView();
        setupTutorial();
        switchContentView(true, false);

        RefreshColors.applyRefreshColors(mRefreshLayout);
    }

    public void setListener(HolidayRowListener listener) {
        if (listener == null) this.listener = null;
        // The listener is wrapped in a weak reference, so this view does not keep it from being
        // garbage collected.
        this.listener = new WeakReference<>(listener);
    }
}
