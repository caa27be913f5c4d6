/*
 * Shows a fixed palette of color resources as a grid of gradient swatches and tracks which swatch
 * is selected. At construction each palette id is resolved to a color int, wrapped in a
 * ColorHolder item and handed to PresetsAdapter, and the grid's column count is derived from the
 * display width. A click on a swatch goes through setColor, which records the color, passes it to
 * the adapter so rows are rebound with the matching swatch bordered, and notifies the listener.
 * setColor keeps the view's color and the adapter's selected color equal.
 */
package com.brivetor.countdownplus.ui.shared.pickers.color;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.shared.adapters.ItemAdapter;
import com.brivetor.countdownplus.ui.shared.views.SpacingItemDecoration;
import com.brivetor.lib.types.Dimensions;
import com.brivetor.lib.utils.ColorUtils;
import com.brivetor.lib.utils.DisplayUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;

import java.util.List;

public class PresetsColorPickerView extends FrameLayout implements ColorPicker, FlexibleAdapter.OnItemClickListener {

    /**
     * Color resource ids, not color values; initViews resolves them against the context once, and
     * their order is the grid order.
     */
    private int[] presetColors = new int[] {
            android.R.color.white,
            R.color.chameleon_flat_white,
            R.color.chameleon_flat_white_dark,
            R.color.light_text,
            android.R.color.black,
            R.color.chameleon_flat_black,
            R.color.chameleon_flat_black_dark,
            R.color.dark_text,
            R.color.chameleon_flat_red,
            R.color.chameleon_flat_red_dark,
            R.color.chameleon_flat_yellow,
            R.color.chameleon_flat_yellow_dark,
            R.color.chameleon_flat_sand,
            R.color.chameleon_flat_sand_dark,
            R.color.chameleon_flat_navy_blue,
            R.color.chameleon_flat_navy_blue_dark,
            R.color.chameleon_flat_magenta,
            R.color.chameleon_flat_magenta_dark,
            R.color.chameleon_flat_teal,
            R.color.chameleon_flat_teal_dark,
            R.color.chameleon_flat_sky_blue,
            R.color.chameleon_flat_sky_blue_dark,
            R.color.chameleon_flat_green,
            R.color.chameleon_flat_green_dark,
            R.color.chameleon_flat_mint,
            R.color.chameleon_flat_mint_dark,
            R.color.chameleon_flat_gray,
            R.color.chameleon_flat_gray_dark,
            R.color.chameleon_flat_forest_green,
            R.color.chameleon_flat_forest_green_dark,
            R.color.chameleon_flat_purple,
            R.color.chameleon_flat_purple_dark,
            R.color.chameleon_flat_brown,
            R.color.chameleon_flat_brown_dark,
            R.color.chameleon_flat_plum,
            R.color.chameleon_flat_plum_dark,
            R.color.chameleon_flat_watermelon,
            R.color.chameleon_flat_watermelon_dark,
            R.color.chameleon_flat_lime,
            R.color.chameleon_flat_lime_dark,
            R.color.chameleon_flat_pink,
            R.color.chameleon_flat_pink_dark,
            R.color.chameleon_flat_maroon,
            R.color.chameleon_flat_maroon_dark,
            R.color.chameleon_flat_coffee,
            R.color.chameleon_flat_coffee_dark,
            R.color.chameleon_flat_powder_blue,
            R.color.chameleon_flat_powder_blue_dark,
            R.color.chameleon_flat_blue,
            R.color.chameleon_flat_blue_dark,
            R.color.ab_pink,
            R.color.ab_light_pink,
            R.color.ab_hot_pink,
            R.color.ab_deep_pink,
            R.color.ab_pale_violet_red,
            R.color.ab_medium_violet_red,
            R.color.ab_light_coral,
            R.color.ab_indian_red,
            R.color.ab_crimson,
            R.color.ab_firebrick,
            R.color.ab_dark_red,
            R.color.ab_red,
            R.color.ab_orange_red,
            R.color.ab_tomato,
            R.color.ab_coral,
            R.color.ab_orange,
            R.color.ab_gold,
            R.color.ab_yellow,
            R.color.ab_light_yellow,
            R.color.ab_lemon_chiffon,
            R.color.ab_moccasin,
            R.color.ab_khaki,
            R.color.ab_dark_khaki,
            R.color.ab_tan,
            R.color.ab_goldenrod,
            R.color.ab_chocolate,
            R.color.ab_saddle_brown,
            R.color.ab_brown,
            R.color.ab_maroon,
            R.color.ab_olive,
            R.color.ab_olive_drab,
            R.color.ab_sea_green,
            R.color.ab_forest_green,
            R.color.ab_green,
            R.color.ab_dark_green,
            R.color.ab_cyan,
            R.color.ab_light_cyan,
            R.color.ab_pale_turquoise,
            R.color.ab_light_sea_green,
            R.color.ab_cadet_blue,
            R.color.ab_teal,
            R.color.ab_light_blue,
            R.color.ab_deep_sky_blue,
            R.color.ab_cornflower_blue,
            R.color.ab_royal_blue,
            R.color.ab_blue,
            R.color.ab_midnight_blue,
            R.color.ab_lavender,
            R.color.ab_violet,
            R.color.ab_medium_purple,
            R.color.ab_dark_orchid,
            R.color.ab_purple,
            R.color.ab_indigo,
            R.color.ab_white,
            R.color.ab_snow,
            R.color.ab_ghost_white,
            R.color.ab_white_smoke,
            R.color.ab_beige,
            R.color.ab_ivory,
            R.color.ab_gainsboro,
            R.color.ab_silver,
            R.color.ab_gray,
            R.color.ab_dim_gray,
            R.color.ab_slate_gray,
            R.color.ab_black
    };

    /**
     * Filled by ButterKnife.bind in initViews and null until then.
     */
    @BindView(android.R.id.list)
    RecyclerView mRecyclerView;

    private PresetsAdapter adapter;

    /**
     * Optional; while null, color changes are stored but reported to no one.
     */
    private OnColorChangedListener listener;

    /**
     * Starts at 0, so a first setColor(0) is ignored as unchanged.
     */
    private int color;

    public PresetsColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        Resources resources = context.getResources();
        FrameLayout.inflate(context, R.layout.color_picker_presets, this);
        // Binding needs the inflated layout, and every later use of mRecyclerView needs the
        // binding, so these steps must come first.
        ButterKnife.bind(this);
        // Each resource id becomes one ColorHolder carrying the resolved color int; two ids that
        // resolve to the same int give holders that compare equal.
        adapter = new PresetsAdapter(
                com.annimon.stream.IntStream.of(presetColors)
                        .mapToObj(colorRes -> new ColorHolder(context, ContextCompat.getColor(context, colorRes)))
                        .collect(com.annimon.stream.Collectors.toList())
        );
        Dimensions displayDimensions = DisplayUtils.getDisplayDimensions(context);
        int horizontalSpacing = resources.getDimensionPixelSize(R.dimen.horizontal_spacing_s);
        // A column is the swatch plus its border. The formula below takes the spacing off both
        // screen edges and adds it on both sides of each column. For example, width 1080, spacing
        // 16 and column 104 give floor(1048 / 136) = 7 columns. A display narrower than one column
        // plus its spacing gives 0.
        int columnSize = resources.getDimensionPixelSize(R.dimen.color_picker_grid_dimen) + resources.getDimensionPixelSize(R.dimen.color_border_width);
        // As many swatch columns as fit into the display width
        int columnCount = (int) Math.floor(((double) displayDimensions.getWidth() - horizontalSpacing * 2) / ((double) columnSize + horizontalSpacing * 2));
        mRecyclerView.setLayoutManager(new SmoothScrollGridLayoutManager(context, columnCount));
        mRecyclerView.setAdapter(adapter);
        // The palette never changes size, so adapter updates need not re-measure the list.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new SpacingItemDecoration(context, R.dimen.horizontal_spacing_s));
        // Registered after the adapter is set, so clicks reach onItemClick.
        adapter.addListener(this);
    }

    @Override
    public boolean onItemClick(View view, int position) {
        // The cast holds because every item in this adapter is a ColorHolder built in initViews.
        int color = ((ColorHolder) adapter.getItem(position)).getColor();
        // Going through setColor keeps the highlight and the listener in step with the click.
        // Clicking the swatch that is already selected changes nothing.
        setColor(color);
        return true;
    }

    /**
     * Returns the last color that setColor accepted, or 0 if there was none.
     */
    public int getColor() {
        return color;
    }

    @Override
    public void setColor(int color) {
        // An unchanged color stops here, so the rows are not rebound and the listener is not
        // called again.
        if (this.color == color) {
            return;
        }
        this.color = color;
        // Moves the border to the matching swatch. A color that is not in the palette is stored
        // but borders no swatch.
        adapter.setSelectedColor(this.color);
        if (listener != null) {
            listener.onColorChanged(this, this.color);
        }
    }

    public void setListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Adds the selected color to the item adapter; rows read it while binding to choose their
     * border.
     */
    private final static class PresetsAdapter extends ItemAdapter {

        private int selectedColor;

        public PresetsAdapter(List<eu.davidea.flexibleadapter.items.AbstractFlexibleItem> items) {
            super(items);
        }

        public int getSelectedColor() {
            return selectedColor;
        }

        public void setSelectedColor(int selectedColor) {
            // Skipping an equal value avoids rebinding the whole grid for nothing.
            if (selectedColor == this.selectedColor) {
                return;
            }
            this.selectedColor = selectedColor;
            // Rebinds every row, because both the old and the new selected swatch must redraw
            // their border.
            notifyDataSetChanged();
        }

    }

    /**
     * One palette entry. Equality and hash come from the color int alone, so two entries with the
     * same color count as the same item.
     */
    public final static class ColorHolder extends eu.davidea.flexibleadapter.items.AbstractFlexibleItem<ColorHolder.ViewHolder> {

        private final int color;

        /**
         * Receives a color int that is already resolved, not a resource id.
         */
        private ColorHolder(Context context, int colorId) {
            this.color = colorId;
        }

        // Layout resource of a preset row
        @Override
        public int getLayoutRes() {
            return R.layout.row_color_picker_preset;
        }

        /**
         * Boxed on return; equals unboxes it to compare with the primitive field.
         */
        public Integer getColor() {
            return color;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof ColorHolder)) return false;
            return color == ((ColorHolder) obj).getColor();
        }

        @Override
        public int hashCode() {
            return color;
        }

        // Binds the swatch gradient and the selection border
        @Override
        public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
            GradientDrawable colorDrawable = new GradientDrawable();
            // The swatch fades from the color lightened by 15% to the color darkened by 15%.
            colorDrawable.setColors(new int[] {ColorUtils.lighten(color, 0.15f), ColorUtils.darken(color, 0.15f)});
            // The cast requires this item to sit in a PresetsAdapter.
            if (color == ((PresetsAdapter) adapter).getSelectedColor()) {
                // The border is set in both branches because row views are recycled, and a border
                // left from an earlier binding would otherwise stay. The selected swatch gets a
                // border 50% darker; the others get color 0, which is fully transparent ARGB.
                holder.roundedImageView.setBorderColor(ColorUtils.darken(color, 0.50f));
            } else {
                holder.roundedImageView.setBorderColor(0);
            }
            holder.roundedImageView.setImageDrawable(colorDrawable);
        }

        // Creates the row's view holder
        @Override
        public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            return new ViewHolder(view, adapter);
        }

        /**
         * Holds the swatch image; ButterKnife fills roundedImageView from the row view during
         * construction.
         */
        static class ViewHolder extends eu.davidea.viewholders.FlexibleViewHolder {

            @BindView(R.id.image)
            RoundedImageView roundedImageView;

            public ViewHolder(View view, FlexibleAdapter adapter) {
                super(view, adapter);
                ButterKnife.bind(this, view);
            }

        }

    }

}
