/*
 * Shows every Font value in a RecyclerView, each row drawn in its own typeface, with a check mark
 * on the selected font and a default button that clears the selection. setUp inflates the layout,
 * binds views and builds one item per font, each with a FontPickerBinder that calls back into
 * applyFontStyle when the row is bound. Row clicks and the default button update selectedFont and
 * notify the listener; the default button reports a null font.
 */
package com.brivetor.countdownplus.ui.shared.pickers;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.Font;
import com.brivetor.countdownplus.ui.shared.adapters.ClickableItem;
import com.brivetor.countdownplus.ui.shared.adapters.ItemAdapter;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import io.github.inflationx.calligraphy3.CalligraphyUtils;

public class FontPickerView extends RelativeLayout implements FlexibleAdapter.OnItemClickListener, View.OnClickListener {
    @BindView(android.R.id.list)
    RecyclerView mRecyclerView;
    @BindView(R.id.default_activity_button)
    View mDefaultButton;

    private ItemAdapter adapter;
    private OnFontSelectedListener listener;
    /**
     * Null means the default choice; set by clicks, the default button or setSelectedFont.
     */
    private Font selectedFont;

    public interface OnFontSelectedListener {
        void onFontSelected(FontPickerView picker, Font font);
    }

    public FontPickerView(Context context) {
        super(context);
        setUp(context);
    }

    /**
     * Rows are recycled, so both branches set the title color and accessory visibility; otherwise
     * a previously checked row could keep its tint and check mark. Selection is tested by
     * reference equality with selectedFont.
     */
    private void applyFontStyle(Font font, FlexibleAdapter _ignore, ClickableItem.ClickableItemViewHolder holder, Integer ___ignore) {
        Context context = getContext();

        holder.image.setVisibility(GONE);
        holder.title.setText(font.getLabel());
        CalligraphyUtils.applyFontToTextView(holder.title, font.loadTypeface(context));

        if (font == selectedFont) {
            int tint = ContextCompat.getColor(context, R.color.tint);
            holder.title.setTextColor(tint);
            holder.accessoryText.setText("{ion-checkmark-round baseline}");
            holder.accessoryText.setTextColor(tint);
            holder.accessoryText.setVisibility(VISIBLE);
        } else {
            int normal = ContextCompat.getColor(context, R.color.primary_text);
            holder.title.setTextColor(normal);
            holder.accessoryText.setVisibility(GONE);
        }
    }

    private void setUp(Context context) {
        Resources r = context.getResources();

        // Inflation must come before ButterKnife.bind, since the bound fields are looked up in the
        // inflated hierarchy.
        inflate(context, R.layout.font_picker_view, this);
        ButterKnife.bind(this);

        // One item per Font.values() entry in that order, so an adapter position maps straight
        // back to a font in onItemClick.
        adapter = new ItemAdapter(
            Stream.of(Font.values())
                .map(this::createItem)
                .collect(Collectors.toList())
        );

        mRecyclerView.setLayoutManager(
            new SmoothScrollLinearLayoutManager(context)
        );
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setHasFixedSize(true);
        // Item clicks reach onItemClick, and the default button's clicks reach onClick.
        adapter.addListener(this);

        mDefaultButton.setOnClickListener(this);
    }

    private ClickableItem createItem(Font theme) {
        return new ClickableItem(theme, new FontPickerBinder(this));
    }

    /**
     * The clicked item's model is the Font it was created with. Returns true for every click.
     */
    @Override
    public boolean onItemClick(View view, int position) {
        ClickableItem item = (ClickableItem) adapter.getItem(position);
        Font font = (Font) item.getModel();

        selectedFont = font;

        if (listener != null) {
            listener.onFontSelected(this, font);
        }

        return true;
    }

    public Font getSelectedFont() {
        return selectedFont;
    }

    /**
     * Only the default button is given this listener, so any click here means the default choice
     * and reports null.
     */
    @Override
    public void onClick(View v) {
        selectedFont = null;

        if (listener != null) {
            listener.onFontSelected(this, null);
        }
    }

    public void setListener(OnFontSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the selection without notifying the listener and without rebinding rows.
     */
    public void setSelectedFont(Font font) {
        this.selectedFont = font;
    }

    /**
     * Static bridge that lets FontPickerBinder reach the private applyFontStyle.
     */
    public static void applyFontStyleTo(FontPickerView view, Font font, FlexibleAdapter flexAdapter, ClickableItem.ClickableItemViewHolder holder, Integer position) {
        view.applyFontStyle(font, flexAdapter, holder, position);
    }
}
