/*
 * A switch-style row that shows a SimpleItemData's icon and title under a SimpleHeader, on a white
 * background.
 */
package com.brivetor.countdownplus.ui.shared.pickers.image.model;

import android.text.TextUtils;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.shared.adapters.SimpleHeader;
import com.brivetor.countdownplus.ui.shared.adapters.SwitchItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public class SimpleItem extends SwitchItem<SimpleItemData, SimpleHeader> {

	public SimpleItem(SimpleHeader header, SimpleItemData data, boolean enabled) {
		super(data, header);
	}

	@Override
	public int getLayoutRes() {
		// Rows without a subtitle use the compact layout; any non-null subtitle, even an empty
		// one, selects the largest layout.
		if (((SimpleItemData) getModel()).subtitle == null) {
			return R.layout.row_simple_item;
		} else {
			return R.layout.row_simple_item_largest;
		}
	}

	@Override
	public void bind(FlexibleAdapter adapter, SwitchItem.SwitchItemViewHolder holder, int position, List payloads) {
		SimpleItemData data = (SimpleItemData) getModel();

		// The background is set on every bind, so a recycled view keeps no earlier colour.
		holder.itemView.setBackgroundColor(0xffffffff);
		holder.setImage(data.icon);
		holder.setTitle(data.title);
		if (!TextUtils.isEmpty(data.subtitle)) {
			holder.setAccessoryText(null);
		} else {
			holder.setAccessoryText(null);
		}
	}

}
