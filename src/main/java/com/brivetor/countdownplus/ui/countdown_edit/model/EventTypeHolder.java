/*
 * A FlexibleAdapter list item that shows one EventType as a row with a cross-faded background
 * image, an icon and a title, plus a details view. bindViewHolder takes the image, icon and title
 * resource ids from the EventType, while the nested ViewHolder binds its views through ButterKnife
 * and sends clicks on details to the EventTypeAdapter's listener. Two items are equal when they
 * wrap the same EventType instance.
 */
package com.brivetor.countdownplus.ui.countdown_edit.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.EventType;
import com.brivetor.countdownplus.ui.countdown_edit.EventTypeAdapter;
import com.brivetor.countdownplus.ui.countdown_edit.EventTypeListener;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import app.countdown.util.ImageLoader;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

/**
 * List item showing a single {@link EventType}.
 */
public class EventTypeHolder extends AbstractFlexibleItem<EventTypeHolder.ViewHolder> {

	private final EventType eventType;

	public EventTypeHolder(EventType type) {
		this.eventType = type;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof EventTypeHolder && eventType == ((EventTypeHolder) o).getEventType();
	}

	@Override
	public int hashCode() {
		// A null eventType makes this throw NullPointerException, so the constructor needs a
		// non-null type.
		return eventType.hashCode();
	}

	@Override
	public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
		// Bind fields
		View view = holder.getContentView();
		ImageView imageView = holder.background;

		int imageId = eventType.imageResId;
		TransitionOptions<DrawableTransitionOptions, Drawable> transitionOptions = new DrawableTransitionOptions();
		((DrawableTransitionOptions) transitionOptions).crossFade();
		// Loads eventType.imageResId into the background view using the cross-fade set up above.
		ImageLoader.loadResourceImageSimple(view, imageView, imageId, false, (DrawableTransitionOptions) transitionOptions);

		Context ctx = holder.getContentView().getContext();

		// Icon and title
		holder.icon.setImageResource(eventType.iconResId);
		// getText keeps any styling in the string resource, unlike getString.
		CharSequence title = ctx.getText(eventType.titleResId);
		holder.title.setText(title);
	}

	@Override
	public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
		return new ViewHolder(view, adapter);
	}

	@Override
	public int getLayoutRes() {
		return R.layout.row_event_type;
	}

	public EventType getEventType() {
		return eventType;
	}

	static class ViewHolder extends FlexibleViewHolder {
		@BindView(R.id.background) ImageView background;
		@BindView(R.id.icon) ImageView icon;
		@BindView(R.id.title) TextView title;
		@BindView(R.id.details) View details;

		public ViewHolder(View view, FlexibleAdapter adapter) {
			super(view, adapter, true);
			// Must run before the next line, since details stays null until ButterKnife fills it.
			ButterKnife.bind(this, view);
			details.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			boolean consume = false;

			// Clicks on the details button go to the listener, all others to the default handling
			EventTypeAdapter adapter = (EventTypeAdapter) mAdapter;
			EventTypeListener listener = adapter.getListener();
			if (listener != null) {
				int position = getFlexibleAdapterPosition();
				if (mAdapter.isItemEnabled(position)) {
					EventType eventType = adapter.getEventType(position);

					// Only the details view consumes the click; other views of an enabled item
					// fall through to super.onClick.
					if (view.getId() == R.id.details) {
						consume = true;
						listener.onTypeInfoClicked(position, eventType);
					}
				}
			}

			// Covers a missing listener, a disabled position and any view other than details.
			if (!consume) {
				super.onClick(view);
			}
		}
	}
}
