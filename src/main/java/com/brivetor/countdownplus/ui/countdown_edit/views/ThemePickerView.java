/*
 * A FrameLayout that inflates its own layout and lists three widget types, Simple, Calendar and
 * Polaroid, as clickable rows, marking the selected one with a tinted title and a checkmark. Each
 * row's ClickableItem carries a ThemePickerItemListener that calls back into bindItemView, so a
 * row's look depends on selectedWidget at the moment it is bound. A tap in onItemClick sets
 * selectedWidget and tells the OnWidgetSelectedListener.
 */
package com.brivetor.countdownplus.ui.countdown_edit.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.WidgetType;
import com.brivetor.countdownplus.ui.shared.adapters.ClickableItem;
import com.brivetor.countdownplus.ui.shared.adapters.ItemAdapter;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.Arrays;
import java.util.List;

public class ThemePickerView extends FrameLayout implements FlexibleAdapter.OnItemClickListener {
	public interface OnWidgetSelectedListener { void onWidgetSelected(ThemePickerView pickerView, WidgetType widgetType); }

	@BindView(android.R.id.list) RecyclerView mRecyclerView;

	private ItemAdapter adapter;
	private WidgetType selectedWidget;
	private OnWidgetSelectedListener listener;

	//	Constructors // -----------------------------------------------------------------

	public ThemePickerView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// Inflates into this view itself, so the bind on the next line can find android.R.id.list.
		ThemePickerView.inflate(context, R.layout.theme_picker_view, this);
		ButterKnife.bind(this);

		ClickableItem simpleItem = new ClickableItem(WidgetType.Simple, new ThemePickerItemListener(this));
		simpleItem.setLayoutId(R.layout.row_simple_item_larger);
		ClickableItem calendarItem = new ClickableItem(WidgetType.Calendar, new ThemePickerItemListener(this));
		calendarItem.setLayoutId(R.layout.row_simple_item_larger);
		ClickableItem polaroidItem = new ClickableItem(WidgetType.Polaroid, new ThemePickerItemListener(this));
		polaroidItem.setLayoutId(R.layout.row_simple_item_larger);
		List<AbstractFlexibleItem> items = Arrays.asList(simpleItem, calendarItem, polaroidItem);

		adapter = new ItemAdapter(items);
		mRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(context));
		mRecyclerView.setAdapter(adapter);
		mRecyclerView.setHasFixedSize(true);
		// Makes taps on rows arrive in onItemClick below.
		adapter.addListener(this);
	}

	/**
	 * Static entry used by ThemePickerItemListener, which cannot call the private bindItemView
	 * directly.
	 */
	public static void bindItemViewFor(ThemePickerView view, WidgetType widgetType, FlexibleAdapter adapter, ClickableItem.ClickableItemViewHolder holder, Integer position)
	{
		view.bindItemView(widgetType, adapter, holder, position);
	}

	// Shows the widget's title and marks the selected widget with a checkmark
	private void bindItemView(WidgetType widgetType, FlexibleAdapter adapter, ClickableItem.ClickableItemViewHolder holder, Integer position) {
		Context context = getContext();
		// The image view is hidden for every row; only the title and accessory text are used.
		holder.image.setVisibility(GONE);
		holder.title.setText(widgetType.getTitle(context));
		// A null selectedWidget leaves every row unmarked.
		if (widgetType == selectedWidget) {
			int tintColor = ContextCompat.getColor(context, R.color.tint);
			holder.title.setTextColor(tintColor);
			holder.accessoryText.setText("{ion-checkmark-round baseline}");
			holder.accessoryText.setTextColor(tintColor);
			holder.accessoryText.setVisibility(VISIBLE);
		} else {
			// Resets the color and hides the accessory because a recycled row view may still carry
			// the selected styling.
			int textColor = ContextCompat.getColor(context, R.color.primary_text);
			holder.title.setTextColor(textColor);
			holder.accessoryText.setVisibility(GONE);
		}
	}

	//	Properties // -----------------------------------------------------------------

	public void setListener(OnWidgetSelectedListener listener) {
		this.listener = listener;
	}

	public WidgetType getSelectedWidget() {
		return selectedWidget;
	}

	public void setSelectedWidget(WidgetType widgetType) {
		// Only stores the value; rows already bound keep their marks until the adapter binds them
		// again.
		this.selectedWidget = widgetType;
	}

	// Implements OnItemClickListener  ------------------------------------------------------------------

	@Override
	public boolean onItemClick(View itemView, int pos) {
		// The casts hold for the three ClickableItems built in initView, each constructed with a
		// WidgetType.
		WidgetType widgetType = (WidgetType) ((ClickableItem)adapter.getItem(pos)).getModel();

		// The adapter is not notified here, so the checkmarks move only when rows are rebound.
		selectedWidget = widgetType;
		if (listener != null) {
			listener.onWidgetSelected(this, widgetType);
		}

		// Returns true whether or not a listener is set.
		return true;
	}
}
