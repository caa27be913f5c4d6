/*
 * A FrameLayout that, once inflated, fills its RecyclerView with a grid of ten fixed event types
 * and passes taps on them to an EventTypeListener. onFinishInflate binds the list and builds the
 * adapter, so setListener may run before or after inflation: before, the listener waits in
 * listenerRef until setupAdapter adds it; after, it is added to the adapter at once. onItemClick
 * asks that same listener whether a tap was handled.
 */
package com.brivetor.countdownplus.ui.countdown_edit.views;

import android.app.Application;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.EventType;
import com.brivetor.countdownplus.ui.countdown_edit.EventTypeAdapter;
import com.brivetor.countdownplus.ui.countdown_edit.EventTypeListener;
import com.brivetor.countdownplus.ui.countdown_edit.model.EventTypeHolder;
import com.brivetor.countdownplus.ui.shared.views.SpacingItemDecoration;
import com.brivetor.lib.types.Dimensions;
import com.brivetor.lib.utils.DisplayUtils;

import eu.davidea.flexibleadapter.AnimatorAdapter;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

public class EventTypeViewGroup extends FrameLayout implements FlexibleAdapter.OnItemClickListener {
	@BindView(android.R.id.list) RecyclerView mRecyclerView;

	private EventTypeAdapter adapter;
	/**
	 * Weak so this view never keeps the listener alive; once it is collected, onItemClick returns
	 * false.
	 */
	private WeakReference<EventTypeListener> listenerRef = null;

//	Constructors
//	------------

	public EventTypeViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

//	View Lifecycle
// -----------------------------------------------------------------

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ButterKnife.bind(this);
		// Needs mRecyclerView, so ButterKnife.bind must come first.
		setupAdapter();
	}

// -----------------------------------------------------------------
//	Properties
// -----------------------------------------------------------------

	public void setListener(EventTypeListener listener) {
		// Null clears only the stored reference; a listener already added to the adapter stays
		// registered there.
		if (listener == null) {
			listenerRef = null;
			return;
		}

		listenerRef = new WeakReference<>(listener);
		if (adapter != null) {
			adapter.addListener(listener);
		}
	}

	/* -----------------------------------------------------------------
	    Adapter setup
	   ----------------------------------------------------------------- */

	private void setupAdapter() {
		final Application application = App.from(getContext());

		// Create items
		List<AbstractFlexibleItem> items = Arrays.asList(
				new EventTypeHolder(EventType.BIRTHDAY),
				new EventTypeHolder(EventType.CONCERT),
				new EventTypeHolder(EventType.TRIP),
				new EventTypeHolder(EventType.SPORTS),
				new EventTypeHolder(EventType.WEDDING),
				new EventTypeHolder(EventType.MILESTONE),
				new EventTypeHolder(EventType.MOVIES),
				new EventTypeHolder(EventType.BABY),
				new EventTypeHolder(EventType.SCHOOL),
				new EventTypeHolder(EventType.UNKNOWN)
		);

		// As many cells per row as fit into the screen width
		Dimensions dimensions = DisplayUtils.getScreenDimensions(application);
		int cellDimension = application.getResources().getDimensionPixelSize(R.dimen.event_type_cell_dimen);
		// Screen width over cell size, rounded down: a 1080-pixel screen with 240-pixel cells
		// gives 4.5, so 4 columns; a cell wider than the screen gives 0.
		int columnCount = (int) Math.floor((double) dimensions.getWidth() / cellDimension);

		adapter = new EventTypeAdapter(items, this);
		if (listenerRef != null) {
			// If the referent was already collected, get() returns null and that null is what gets
			// added.
			adapter.addListener(listenerRef.get());
		}

		AnimatorAdapter animatorAdapter = adapter;
		animatorAdapter.setAnimationOnForwardScrolling(false);
		animatorAdapter.setAnimationOnReverseScrolling(true);
		animatorAdapter.setOnlyEntryAnimation(true);

		// With no off-screen view cache, rows scrolled back into view are rebound, running
		// bindViewHolder and its image load again.
		mRecyclerView.setItemViewCacheSize(0);
		mRecyclerView.setLayoutManager(new SmoothScrollGridLayoutManager(application, columnCount));
		mRecyclerView.setAdapter(adapter);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());

		// Add spacing item decoration
		mRecyclerView.addItemDecoration(new SpacingItemDecoration(application, R.dimen.horizontal_spacing_s));

		// adapter.setScrollAnimate(true): package-private in the served FlexibleAdapter 5.1.0
	}

	/* -----------------------------------------------------------------
	    Implement OnItemClickListener
	   ----------------------------------------------------------------- */

	@Override
	public boolean onItemClick(View itemView, int pos) {
		// Before any listener is set, or after setListener(null), taps are left unhandled.
		if (listenerRef == null) { return false; }

		EventTypeListener listener = listenerRef.get();
		EventType eventType = adapter.getEventType(pos);
		// Short-circuits: a collected listener or a null event type returns false without calling
		// onTypeClicked; otherwise the listener's result tells the adapter whether the tap was
		// handled.
		return listener != null && eventType != null && listener.onTypeClicked(pos, eventType);
	}
}
