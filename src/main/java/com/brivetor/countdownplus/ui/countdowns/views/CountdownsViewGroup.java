/*
 * Hosts the countdown list screen: a recycler of countdown rows, an empty-state container with a
 * tutorial, and a loading indicator. After inflation it binds its child views, builds the adapter
 * with sticky headers and left swipe only, fills the tutorial text and starts on the empty state.
 * The owner feeds it sections through showCountdowns and loading flags through setLoading or
 * updateLoadingState. It also sets a listener that receives clicks, long clicks, swipes, thumb
 * taps and header actions. The listener is held weakly, so every callback does nothing once the
 * listener is gone or was never set.
 */
package com.brivetor.countdownplus.ui.countdowns.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.countdowns.CountdownActionListener;
import com.brivetor.countdownplus.ui.countdowns.CountdownsAdapter;
import com.brivetor.countdownplus.ui.countdowns.ThumbClickListener;
import com.brivetor.countdownplus.ui.countdowns.model.CountdownSections;
import com.brivetor.countdownplus.views.EmptyDatasetTutorialView;
import com.brivetor.lib.view.EmptyListContainerLayout;
import com.wang.avi.AVLoadingIndicatorView;

import app.countdown.util.FontSpans;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.lang.ref.WeakReference;

import org.joda.time.DateTime;

public class CountdownsViewGroup extends FrameLayout
    implements FlexibleAdapter.OnItemClickListener, FlexibleAdapter.OnItemLongClickListener, FlexibleAdapter.OnItemSwipeListener, ThumbClickListener {

  @BindView(android.R.id.empty) EmptyListContainerLayout mEmptyListContainer;
  @BindView(R.id.no_data) EmptyDatasetTutorialView mTutorialView;
  @BindView(R.id.loading_indicator) AVLoadingIndicatorView mLoadingIndicator;
  @BindView(R.id.loading_text) TextView mLoadingText;
  @BindView(android.R.id.list) RecyclerView mRecyclerView;

  /**
   * Null until setListener runs, so every callback checks both the reference and what it points
   * to.
   */
  private WeakReference<CountdownActionListener> listenerRef = null;
  /**
   * Created in setupRecyclerView during onFinishInflate; calls that use it before inflation fail
   * on null.
   */
  private CountdownsAdapter adapter;

  public CountdownsViewGroup(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  private void applyHighlight(Context context, SpannableStringBuilder builder, int start,
      int end, int colorRes) {
    // SPAN_INCLUSIVE_EXCLUSIVE means text inserted at the start of the range joins the highlight,
    // while text inserted at its end does not.
    builder.setSpan(FontSpans.emphasizedFontSpan(context), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    builder.setSpan(new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(context, colorRes)), start, end,
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
  }

  private void setupRecyclerView() {
    Context context = getContext();

    // Setup adapter
    adapter = new CountdownsAdapter(context);

    // Setup recyclerview
    mRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(context));
    mRecyclerView.setAdapter(adapter);
    // Allows the list to re-measure itself when the adapter's contents change.
    mRecyclerView.setHasFixedSize(false);
    mRecyclerView.setItemAnimator(new DefaultItemAnimator());

    // Setup adapter
    adapter.addListener(this);
    adapter.setDisplayHeadersAtStartUp(true);
    adapter.setStickyHeaders(true);
    adapter.setSwipeEnabled(true);
    // Rows hidden by a delete are kept, so that a cancelled delete can restore them.
    adapter.setPermanentDelete(false);
    adapter.setLongPressDragEnabled(false);
    // 4 is ItemTouchHelper.LEFT, so only left swipes are enabled, and onItemSwipe acts only on
    // that same direction.
    adapter.getItemTouchHelperCallback().setSwipeFlags(4);
    adapter.setAnimationOnForwardScrolling(true);
  }

  private void toggleEmptyState(boolean showEmpty, boolean animate) {
    View showingView = showEmpty ? mEmptyListContainer : mRecyclerView;
    View hidingView = showEmpty ? mRecyclerView : mEmptyListContainer;

      // Exactly one of the list and the empty container is visible after either branch.
      if (showEmpty) {
          showingView.setVisibility(View.VISIBLE);
          hidingView.setVisibility(View.GONE);
      } else {
          hidingView.setVisibility(View.GONE);
          showingView.setVisibility(View.VISIBLE);
      }
  }

  private void setupTutorial() {
    Context context = getContext();

    mTutorialView.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.empty_countdowns));

    String message = context.getString(R.string.instructions_countdowns);
    String emphasis = context.getString(R.string.instructions_highlight_countdown);
    // If the emphasis text is not in the message, indexOf returns -1 and the message is shown with
    // no highlight. For example, emphasis found at index 10 with length 5 gives an end of 15,
    // highlighting characters 10 to 14.
    int start = message.indexOf(emphasis);

    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(message);
    if (start >= 0) {
      int end = start + emphasis.length();
      applyHighlight(context, stringBuilder, start, end, R.color.like);
    }

    mTutorialView.setText(stringBuilder);
    mTutorialView.setCtaButtonText(R.string.get_started);
  }

  @Override public void onRefresh() {
    // Returns without effect when setListener was never called.
    if (listenerRef == null) {
      return;
    }

    CountdownActionListener listener = listenerRef.get();

    if (listener != null) {
      listener.onRefresh();
    }
  }

  @Override public void onDismiss() {
    if (listenerRef == null) {
      return;
    }

    CountdownActionListener listener = listenerRef.get();

    if (listener != null) {
      listener.onDismiss();
    }
  }

  @Override public boolean onItemClick(View view, int position) {
    if (listenerRef == null) {
      return false;
    }

    CountdownActionListener listener = listenerRef.get();
    Countdown countdown = adapter.getCountdown(position);

    // True only when a live listener exists, the position maps to a countdown and the listener
    // consumes the click; a position with no countdown returns false.
    return listener != null && countdown != null && listener.onItemClick(position, countdown);
  }

  @Override public void onActionStateChanged(RecyclerView.ViewHolder viewHolder, int position) {

  }

  @Override public void onItemSwipe(int position, int direction) {
    if (listenerRef == null) {
      return;
    }

    CountdownActionListener listener = listenerRef.get();
    Countdown countdown = adapter.getCountdown(position);

    // Only a left swipe on a row that maps to a countdown reaches onDelete.
    if (listener != null && countdown != null && direction == 4) {
      listener.onDelete(position, countdown);
    }
  }

  @Override public void onItemLongClick(int position) {
    if (listenerRef == null) {
      return;
    }

    CountdownActionListener listener = listenerRef.get();
    Countdown countdown = adapter.getCountdown(position);

    if (listener != null && countdown != null) {
      listener.onItemLongClick(position, countdown);
    }
  }

  public Button getTutorialCtaButton() {
    return mTutorialView.getCtaButton();
  }

  public void showCountdowns(CountdownSections sections, DateTime refreshTime) {
      // Sections reach the adapter before the empty check, so the adapter stays current even while
      // the empty view is shown.
      adapter.updateSections(sections, refreshTime);

      if (sections.isEmpty()) {
        mEmptyListContainer.showEmptyView();
          toggleEmptyState(true, true);
      } else {
          toggleEmptyState(false, true);
      }
  }

  public void setLoading(boolean loading) {
      updateLoadingState(loading, false);
  }

  /**
   * Turning loading off only hides the indicator and does not switch views back; showCountdowns
   * decides which view is visible.
   */
  public void updateLoadingState(boolean loading, boolean showEmptyState) {
      if (loading) {
          mLoadingIndicator.smoothToShow();
          mEmptyListContainer.showLoading();

          // Update view states
          if (showEmptyState) {
              toggleEmptyState(true, true);
          }
      } else {
          mLoadingIndicator.smoothToHide();
      }
  }

  public void hideRow(int position) {
    // The adapter keeps removed rows, so refreshList's restoreDeletedItems can bring this one
    // back.
    adapter.removeItem(position);
  }

  @Override public void onReset() {
    if (listenerRef == null) {
      return;
    }

    CountdownActionListener listener = listenerRef.get();

    if (listener != null) {
      listener.onReset();
    }
  }

  /**
   * Thumb taps pass the countdown straight through, so a null countdown is dropped here rather
   * than looked up by position.
   */
  @Override public void onThumbClick(int position, Countdown countdown) {

    if (listenerRef == null) {
      return;
    }

    CountdownActionListener listener = listenerRef.get();

    if (listener != null && countdown != null) {
      listener.onEdit(position, countdown);
    }
  }

  /**
   * Shows on the profile header row whether sync (backup) is available and the social count.
   */
  public void setSyncEnabled(boolean syncEnabled, int socialCount) {
    adapter.updateProfileHeader(syncEnabled, socialCount);
  }

  public void refreshList() {
      adapter.restoreDeletedItems();
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    ButterKnife.bind(this);
      // The loading text stays hidden; only the indicator shows progress.
      mLoadingText.setVisibility(GONE);

    // The adapter must exist before showCountdowns is first called, so it is built right after
    // binding; the view then starts on the empty state.
    setupRecyclerView();
    setupTutorial();
      toggleEmptyState(true, false);
  }

  public void setListener(CountdownActionListener listener) {
    // A null listener is still wrapped by the next line, and the wrapper's get() returns null, so
    // the callbacks then do nothing.
    if (listener == null) {
      listenerRef = null;
    }

    listenerRef = new WeakReference<>(listener);
  }
}
