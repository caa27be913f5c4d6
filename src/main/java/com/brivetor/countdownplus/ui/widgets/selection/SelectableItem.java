/*
 * Row item for one Countdown in a FlexibleAdapter list: bind draws its sized thumbnail and title
 * and, for a checked row, a checkmark icon in the tint color. The checked state and its color are
 * fixed at construction, so showing a new selection means building new items.
 */
package com.brivetor.countdownplus.ui.widgets.selection;

import androidx.core.content.ContextCompat;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.shared.adapters.ClickableItem;

import app.countdown.util.ImageLoader;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;

import java.util.List;

public class SelectableItem extends ClickableItem<Countdown> implements IFilterable<String> {
  private final App app;
  private final boolean checked;
  private final int tintColor;

  public SelectableItem(App app, Countdown item, boolean checked) {
    super(item, null);
    this.app = app;
    this.checked = checked;;
    // Resolved once per item: the tint color for checked rows, dark text color otherwise; the
    // title and the checkmark both use it.
    this.tintColor = ContextCompat.getColor(app, checked ? R.color.tint : R.color.dark_text);
  }

  @Override public boolean filter(String constraint) {
    // Case-insensitive substring match: title "Party" passes constraint "ART", and an empty
    // constraint passes every row.
    return getModel().getTitle().toLowerCase().contains(constraint.toLowerCase());
  }

  @Override public void bind(
    FlexibleAdapter adapter,
    ClickableItem.ClickableItemViewHolder holder,
    int position,
    List payloads) {

    Countdown item = getModel();

    ImageLoader.loadEventImageSized(
        holder.getContentView(),
        item,
        app.getThumbDimensions(),
        holder.image,
        android.R.color.transparent
    );
    holder.setTitle(item.getTitle());

    holder.title.setTextColor(tintColor);

    if (checked) {
      holder.setAccessoryText("{ion-checkmark-round baseline}");
      holder.accessoryText.setTextColor(tintColor);
    } else {
      // View holders are reused across rows, so the accessory text is cleared to drop a checkmark
      // left by an earlier bind.
      holder.setAccessoryText(null);
    }
  }

  @Override public int getLayoutRes() {
    return R.layout.row_simple_item_larger;
  }
}
