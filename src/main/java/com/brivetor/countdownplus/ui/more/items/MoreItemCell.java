/*
 * Binds a MoreItem onto a SwitchItemViewHolder as a plain row with no accessory text. A non-empty
 * imageUrl is loaded over the network into the holder's image; otherwise the local icon is used.
 */
package com.brivetor.countdownplus.ui.more.items;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.brivetor.countdownplus.ui.shared.adapters.PaddingHeader;
import com.brivetor.countdownplus.ui.shared.adapters.SwitchItem;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import app.countdown.util.ImageLoader;

public class MoreItemCell extends SwitchItem<MoreItem, PaddingHeader> {

    public MoreItemCell(MoreItem model, PaddingHeader afHeader) {
        super(model, afHeader);
    }

    @Override
    public void bind(FlexibleAdapter adapter, SwitchItemViewHolder holder, int position, List payloads) {
        Context context = holder.itemView.getContext();
        MoreItem item = getModel();

        // Set on every bind, because a reused holder may keep whatever scale type was set for
        // another row.
        holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // A remote image takes precedence over the local icon
        if (TextUtils.isEmpty(item.imageUrl)) {
            holder.setImage(item.icon);
        } else {
            // Loads with no transition, so a rebound row shows the image at once instead of fading
            // it in.
            DrawableTransitionOptions transitionOptions = new DrawableTransitionOptions().dontTransition();
            ImageLoader.loadUrlImageSimple(context, holder.image, item.imageUrl, false, transitionOptions);
        }

        holder.itemView.setBackgroundColor(Color.WHITE);
        holder.setTitle(item.title);
        holder.setSubtitle(item.subtitle);
        // Clears any accessory text left from an earlier bind of the same holder.
        holder.setAccessoryText(null);
    }

}
