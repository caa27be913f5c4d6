/*
 * A FrameLayout that lists three fixed profile actions, ids 0 to 2 (edit avatar, edit cover,
 * refresh images), in a RecyclerView. Each ClickableItem holds its id as its model and a
 * SelectionBridge, which calls back into configureItem to set that row's icon and title. A click
 * reads the clicked item's id and passes it to the Listener given through setListener. If no
 * listener is set, the click is still consumed but nothing happens.
 */
package com.brivetor.countdownplus.ui.more.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.shared.adapters.ClickableItem;
import com.brivetor.countdownplus.ui.shared.adapters.ItemAdapter;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.IoniconsIcons;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.Arrays;

public class EditProfilePickerView extends FrameLayout
        implements FlexibleAdapter.OnItemClickListener {

    /**
     * Receives the id of the picked row: 0, 1 or 2.
     */
    public interface Listener {
        void onItemPicked(EditProfilePickerView view, int id);
    }

    @BindView(android.R.id.list)
    RecyclerView mRecyclerView;

    private Listener listener;
    private ItemAdapter adapter;

    public EditProfilePickerView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Inflation must come before ButterKnife.bind, which looks up android.R.id.list inside the
        // inflated layout.
        inflate(context, R.layout.theme_picker_view, this);
        ButterKnife.bind(this);

        // The integer given to each ClickableItem becomes its model and must match a case in
        // configureItem.
        adapter = new ItemAdapter(Arrays.<eu.davidea.flexibleadapter.items.AbstractFlexibleItem>asList(
                new ClickableItem(0, new SelectionBridge(this)),
                new ClickableItem(1, new SelectionBridge(this)),
                new ClickableItem(2, new SelectionBridge(this)))
        );

        mRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(context));
        mRecyclerView.setAdapter(adapter);
        // The list never changes size, so a fixed size is safe to declare here.
        mRecyclerView.setHasFixedSize(true);

        // Registers this view as the item click listener, so clicks arrive at onItemClick.
        adapter.addListener(this);
    }

    /**
     * Picks a 24dp Ionicons icon and a string by id. An id outside 0 to 2 leaves both null, which
     * clears the row's image and title.
     */
    private void configureItem(int id, FlexibleAdapter adapter, ClickableItem.ClickableItemViewHolder holder, Integer item) {
        Context context = getContext();

        IconDrawable icon = null;
        String title = null;

        switch (id) {
            case 0:
                icon = new IconDrawable(context, IoniconsIcons.ion_camera)
                        .sizeDp(24)
                        .colorRes(R.color.dark_text);
                title = context.getString(R.string.edit_avatar);
                break;

            case 1:
                icon = new IconDrawable(context, IoniconsIcons.ion_image)
                        .sizeDp(24)
                        .colorRes(R.color.dark_text);
                title = context.getString(R.string.edit_cover);
                break;

            case 2:
                icon = new IconDrawable(context, IoniconsIcons.ion_android_refresh)
                        .sizeDp(24)
                        .colorRes(R.color.dark_text);
                title = context.getString(R.string.refresh_images);
                break;
        }

        holder.image.setScaleType(ImageView.ScaleType.CENTER);
        holder.image.setImageDrawable(icon);
        holder.title.setText(title);
    }

    @Override
    public boolean onItemClick(View view, int position) {
        // The cast assumes each item in the adapter is a ClickableItem, which holds because init
        // adds only those.
        ClickableItem item = (ClickableItem) adapter.getItem(position);
        int id = (Integer) item.getModel();

        Listener listener = this.listener;
        if (listener != null) {
            listener.onItemPicked(this, id);
        }

        // Always reports the click as handled.
        return true;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Static entry point for SelectionBridge, because configureItem is private.
     */
    public static void bindItem(EditProfilePickerView view, int id, FlexibleAdapter adapter, ClickableItem.ClickableItemViewHolder holder, Integer item) {
        view.configureItem(id, adapter, holder, item);
    }

}
