/*
 * A section header row in the countdown list. It wraps a CountdownSectionHeader and shows its
 * title, with a delete button shown only for sections that allow delete, which CountdownsAdapter
 * sets for the past section alone.
 */
package com.brivetor.countdownplus.ui.countdowns.model;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.lite.R;
import com.joanzapata.iconify.widget.IconTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;

import java.util.List;

public class HeaderHolder extends AbstractHeaderItem {
	private CountdownSectionHeader data;

	public HeaderHolder(CountdownSectionHeader data) {
		this.data = data;
	}

	/**
	 * Two headers are equal when their data is equal, and hashCode follows the same data, so a
	 * header rebuilt with equal data counts as the same item.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof HeaderHolder
				&& data.equals(((HeaderHolder) o).getData());
	}

	@Override
	public int hashCode() {
		return data.hashCode();
	}

	@Override
	public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
		// The cast assumes the holder came from createViewHolder.
		bindViewHolder(adapter, (ViewHolder) holder, position, payloads);
	}

	public void bindViewHolder(FlexibleAdapter adapter, ViewHolder vh, int position, List payloads) {
		vh.textView.setText(data.title);
		// GONE rather than INVISIBLE, so the button takes no space in sections that cannot be
		// deleted.
		vh.deleteButton.setVisibility(data.allowDelete? View.VISIBLE : View.GONE);
	}

	@Override
	public int getLayoutRes() {
		return R.layout.header_countdowns;
	}

	@Override
	public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
		return new ViewHolder(view, adapter);
	}

	public CountdownSectionHeader getData() {
		return data;
	}

	static class ViewHolder extends eu.davidea.viewholders.FlexibleViewHolder {
		@BindView(android.R.id.text1) TextView textView;
		@BindView(R.id.delete_button) IconTextView deleteButton;

		public ViewHolder(View view, FlexibleAdapter adapter) {
			super(view, adapter, true);
			ButterKnife.bind(this, view);
		}
	}
}
