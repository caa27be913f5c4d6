package com.brivetor.countdownplus.ui.groups.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.groups.GroupsItemListener;
import com.brivetor.countdownplus.ui.holidays.HolidaysAdapter;
import com.brivetor.countdownplus.views.EmptyDatasetTutorialView;
import com.brivetor.lib.view.EmptyListContainerLayout;
import com.wang.avi.AVLoadingIndicatorView;

import app.countdown.util.FontSpans;
import app.countdown.util.RefreshColors;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.lang.ref.WeakReference;

/**
 * Custom FrameLayout for the groups list: a swipe-to-refresh RecyclerView, an empty-state
 * container with a tutorial view, and a loading indicator. onFinishInflate binds the children,
 * sets up a sticky-header HolidaysAdapter, builds the tutorial text and picks which container is
 * visible. Adapter clicks come back into onItemClick and go on to a weakly held
 * GroupsItemListener. The refresh layout and tutorial button are exposed so an owner can attach
 * its own handlers.
 */
public class GroupsViewGroup extends FrameLayout implements FlexibleAdapter.OnItemClickListener {
    /**
     * Null until setListener runs; held weakly, so the owner must keep its own reference or clicks
     * go unhandled.
     */
    private WeakReference<GroupsItemListener> listener = null;

    @BindView(android.R.id.empty)
    EmptyListContainerLayout mEmptyListContainer;
    @BindView(R.id.listview_empty_not_enabled)
    EmptyDatasetTutorialView mTutorialView;

    @BindView(R.id.loading_indicator)
    AVLoadingIndicatorView mLoadingIndicator;
    @BindView(R.id.loading_text)
    TextView mLoadingText;

    @BindView(R.id.list_container)
    ViewGroup mListContainer;
    @BindView(R.id.refresh_container)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(android.R.id.list)
    RecyclerView mRecyclerView;
    private HolidaysAdapter adapter;

    public GroupsViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both spans cover start inclusive to end exclusive; INCLUSIVE_EXCLUSIVE makes text later
     * inserted at start take the styling, while text inserted at end does not.
     */
    private void highlightText(Context context, SpannableStringBuilder s, int start, int end, int colorRes) {
        s.setSpan(FontSpans.emphasizedFontSpan(context), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private void setupRecyclerView() {
        Context context = getContext();

        adapter = new HolidaysAdapter();

        mRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(context));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Registers this view as the click listener, which routes taps to onItemClick.
        adapter.addListener(this);
        adapter.setDisplayHeadersAtStartUp(true);
        adapter.setStickyHeaders(true);
        adapter.setAnimationOnForwardScrolling(true);
    }

    private void showList(boolean hasItems, boolean isRefresh) {
        final View gone;
        final View visible;

        // hasItems true shows mEmptyListContainer and hides mListContainer, and false swaps them,
        // so exactly one of the two is visible.
        if (hasItems) {
            visible = mEmptyListContainer;
            gone = mListContainer;
        } else {
            gone = mEmptyListContainer;
            visible = mListContainer;
        }

        gone.setVisibility(View.GONE);
        visible.setVisibility(View.VISIBLE);
    }

    private void setupTutorial() {
        Context context = getContext();

        mTutorialView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.empty_groups));

        String instructions = context.getString(R.string.instructions_groups);

        String highlight = context.getString(R.string.instructions_highlight_group);

        // indexOf gives -1 when the translated instructions lack the phrase, and the text is then
        // shown unstyled. Example: "Tap Enable groups to start" with highlight "Enable groups"
        // gives start 4 and end 17.
        int start = instructions.indexOf(highlight);

        SpannableStringBuilder s = new SpannableStringBuilder(instructions);

        if (start >= 0) {
            int end = start + highlight.length();
            highlightText(context, s, start, end, R.color.like);
        }

        mTutorialView.setText(s);
        mTutorialView.setCtaButtonText(R.string.enable_groups);
    }

    @Override
    public boolean onItemClick(View view, int i) {
        // Returns false when no listener was set or the referent has been collected; otherwise the
        // listener's answer goes back to the adapter.
        boolean handled = false;
        if (listener == null)
            return handled;

        GroupsItemListener listener = this.listener.get();
        if (listener != null) {
            handled = listener.onItemClick(i);
        }
        return handled;
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    /**
     * Before onFinishInflate has bound the views, mTutorialView is null.
     */
    public Button getTutorialCtaButton() {
        return mTutorialView.getCtaButton();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Binding must come first, because every later step dereferences bound fields that are
        // null before it.
        ButterKnife.bind(this);

        mLoadingText.setVisibility(View.GONE);

        setupRecyclerView();
        setupTutorial();
        showList(true, false);

        RefreshColors.applyRefreshColors(mRefreshLayout);

    }

    public void setListener(final GroupsItemListener listener) {
        // A null argument still ends up wrapped in a WeakReference, whose get() then yields null,
        // so onItemClick returns false.
        if (listener == null) {
            this.listener = null;
        }
        this.listener = new WeakReference<>(listener);
    }

}
