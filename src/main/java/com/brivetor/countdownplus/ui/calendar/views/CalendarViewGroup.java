/*
 * A RelativeLayout holding the month title pager, a swipe-refresh list of calendar rows with
 * sticky day headers, and a container for empty, error and tutorial states. After inflation,
 * ButterKnife binds the children, then the list adapter and tutorial text are set up and the empty
 * container is shown until showItems or showError changes it. Row clicks and watch requests are
 * passed to a CalendarRowActions held through a WeakReference; with no listener, or once it is
 * gone, clicks return false, rows report unwatched and toggles are ignored.
 */
package com.brivetor.countdownplus.ui.calendar.views;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.calendar.CalendarEventsAdapter;
import com.brivetor.countdownplus.ui.calendar.CalendarRowActions;
import com.brivetor.countdownplus.ui.calendar.CalendarWatchListener;
import com.brivetor.countdownplus.ui.calendar.model.CalendarEvent;
import com.brivetor.countdownplus.views.EmptyDatasetTutorialView;
import com.brivetor.countdownplus.views.PagingTitleView;
import com.brivetor.lib.utils.CollectionUtils;
import com.brivetor.lib.view.EmptyListContainerLayout;
import com.wang.avi.AVLoadingIndicatorView;

import app.countdown.util.FontSpans;
import app.countdown.util.RefreshColors;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.lang.ref.WeakReference;
import java.util.List;

public class CalendarViewGroup extends RelativeLayout
    implements FlexibleAdapter.OnItemClickListener, CalendarWatchListener {

  @BindView(R.id.paging_title) PagingTitleView mPagingTitleView;
  @BindView(R.id.loading_indicator) AVLoadingIndicatorView mLoadingIndicator;
  @BindView(R.id.loading_text) TextView mLoadingText;
  @BindView(R.id.refresh_container) SwipeRefreshLayout mRefreshLayout;
  @BindView(android.R.id.list) RecyclerView mRecyclerView;
  @BindView(android.R.id.empty) EmptyListContainerLayout mEmptyListContainer;
  @BindView(R.id.listview_empty_not_enabled) EmptyDatasetTutorialView mTutorialView;
  private CalendarEventsAdapter calendarAdapter;
  /**
   * Held weakly so this view does not keep the listener alive.
   */
  private WeakReference<CalendarRowActions> listener = null;

  public CalendarViewGroup(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Highlights a portion of the text in the tutorial.
   *
   * @param text The full tutorial text.
   * @param start The start position of the text to highlight.
   * @param end The end position of the text to highlight.
   */
  private void applyHighlight(Context context, SpannableStringBuilder text, int start, int end,
      @ColorRes int color) {
    // Apply the emphasized font and the highlight color
    text.setSpan(FontSpans.emphasizedFontSpan(context), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    // SPAN_INCLUSIVE_EXCLUSIVE means text inserted at start takes the style and text inserted at
    // end does not.
    text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, color)),
        start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
  }

  /**
   * Configures the adapter for the calendar items.
   */
  private void setupRecyclerView() {
    Context context = getContext();
    calendarAdapter = new CalendarEventsAdapter();
    mRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(context));
    mRecyclerView.setAdapter(calendarAdapter);
    mRecyclerView.setHasFixedSize(false);
    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    // This view receives row clicks through onItemClick; headers show from startup and stick to
    // the top while scrolling.
    calendarAdapter.addListener(this);
    calendarAdapter.setDisplayHeadersAtStartUp(true);
    calendarAdapter.setStickyHeaders(true);
    calendarAdapter.setAnimationOnForwardScrolling(true);
  }

  /**
   * true shows the empty container and hides the list; false shows the list and hides the
   * container.
   */
  private void showContentOrEmpty(boolean showContent, boolean animate) {
    View toShow = showContent ? mEmptyListContainer : mRefreshLayout;
    View toHide = showContent ? mRefreshLayout : mEmptyListContainer;
    toHide.setVisibility(View.GONE);
    toShow.setVisibility(View.VISIBLE);
  }

  private void setupTutorial() {
    Context context = getContext();
    mTutorialView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.empty_calendar));

    String fullText = context.getString(R.string.instructions_calendar);
    String highlight = context.getString(R.string.instructions_highlight_calendar);
    // Both indexes come from the raw string, before the placeholder is inserted.
    int plusIndex = fullText.indexOf("+");
    int highlightStart = fullText.indexOf(highlight);

    // Substitute placeholder for icon font
    SpannableStringBuilder tutorialText = new SpannableStringBuilder(fullText);
    String iconPlaceholder = "{ion-ios-plus-outline @color/like 125% baseline}";
    // The one-character "+" becomes the 48-character placeholder, so a highlight after it moves by
    // 47; a highlight at 30 with "+" at 10 moves to 77.
    tutorialText.replace(plusIndex, plusIndex + 1, iconPlaceholder);
    if (highlightStart > plusIndex) {
      highlightStart += iconPlaceholder.length() - 1;
    }

    // Emphasize important text
    if (highlightStart >= 0) {
      applyHighlight(context, tutorialText, highlightStart, highlightStart + highlight.length(),
          R.color.like);
    }

    mTutorialView.setText(tutorialText);
    mTutorialView.setCtaButtonText(R.string.enable_calendar);
  }

  @Override public boolean isWatched(int position, @NonNull CalendarEvent item) {
    String title = item.title;
    CalendarRowActions l = listener == null ? null : listener.get();
    return l != null && item != null && l.isRowWatched(position, item);
  }

  @Override public void toggleWatch(int position, @NonNull CalendarEvent item) {
    String title = item.title;
    CalendarRowActions l = listener == null ? null : listener.get();
    if (l == null || item == null) return;
    l.onRowWatchToggled(position, item);
  }

  public void showItems(List<AbstractFlexibleItem> items) {
    mPagingTitleView.setVisibility(VISIBLE);
    // The adapter gets the new items before visibility is chosen, so an empty month clears the old
    // rows.
    calendarAdapter.updateDataSet(items);
    if (CollectionUtils.isEmpty(items)) {
      mEmptyListContainer.showEmpty();
      showContentOrEmpty(true, true);
    } else {
      showContentOrEmpty(false, true);
    }
  }

  @Override public boolean onItemClick(View view, int position) {
    if (listener == null) return false;
    CalendarRowActions l = listener.get();
    CalendarEvent item = calendarAdapter.getEventAt(position);
    // Only positions that hold an event reach the listener; headers and footers give false.
    return l != null && item != null && l.onRowClicked(position, item);
  }

  public void showError(boolean animate) {
    // The paging title is hidden while the error state shows in the empty container.
    mPagingTitleView.setVisibility(GONE);
    showContentOrEmpty(true, true);
    mEmptyListContainer.showError();
  }

  public PagingTitleView getPagingTitleView() {
    return mPagingTitleView;
  }

  public SwipeRefreshLayout getRefreshLayout() {
    return mRefreshLayout;
  }

  public void setListener(CalendarRowActions l) {
    // A null listener also ends up as a reference whose get returns null, so callbacks treat it as
    // absent.
    if (l == null) listener = null;
    listener = new WeakReference<>(l);
  }

  public Button getTutorialCtaButton() {
    return mTutorialView.getCtaButton();
  }

  public void scrollToPosition(int position, boolean animate) {
    if (animate) {
      mRecyclerView.smoothScrollToPosition(position);
    } else {
      mRecyclerView.scrollToPosition(position);
    }
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();

    // Bind views
    ButterKnife.bind(this);
    mLoadingText.setVisibility(GONE);

    // Setup the list view
    setupRecyclerView();
    setupTutorial();

    // Start with the empty container shown
    showContentOrEmpty(true, false);

    // Configure the refreshing colors
    RefreshColors.applyRefreshColors(mRefreshLayout);
  }
}
