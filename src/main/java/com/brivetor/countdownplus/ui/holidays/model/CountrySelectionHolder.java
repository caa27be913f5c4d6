/*
 * Models one selectable country row for a FlexibleAdapter list. The constructor resolves the flag
 * drawable and the text colour once, from the country and its selection state. bindViewHolder then
 * applies them to whichever recycled row it is given, and shows a checkmark icon only on the
 * selected row. filter lets the adapter keep rows whose country name contains a search query.
 * equals and hashCode identify a row by the Country it wraps.
 */
package com.brivetor.countdownplus.ui.holidays.model;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.app.App;
import app.countdown.util.IconUtils;
import com.brivetor.countdownplus.data.db.models.Country;
import com.brivetor.countdownplus.lite.R;
import com.joanzapata.iconify.widget.IconTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class CountrySelectionHolder extends AbstractFlexibleItem<CountrySelectionHolder.ViewHolder>
        implements eu.davidea.flexibleadapter.items.IFilterable<String>
{
    private final Country country;
    private final Drawable flag;
    /**
     * Final, like selectedColor: a row whose selection changes needs a new holder, because neither
     * value is recomputed at bind time.
     */
    private final boolean selected;
    private final int selectedColor;
    
    public CountrySelectionHolder(App app, Country country, boolean selected)
    {
        this.country = country;
        this.flag = IconUtils.flagDrawableFor(app, country);
        this.selected = selected;
        this.selectedColor = ContextCompat.getColor(app,
                                                    selected ? R.color.tint : R.color.dark_text);
    }
    
    
    public Country getCountry()
    {
        return country;
    }
    
    
    @Override
    public boolean equals(Object o)
    {
        // Two holders match only when they wrap the very same Country instance; this compares
        // references, not Country.equals.
        return o instanceof CountrySelectionHolder &&
               country == ((CountrySelectionHolder) o).getCountry();
    }
    
    
    @Override
    public int hashCode()
    {
        return country.hashCode();
    }
    
    
    @Override
    public void bindViewHolder(FlexibleAdapter adapter,
                  ViewHolder holder,
                  int position,
                  List payloads)
    {
        holder.imageView.setImageDrawable(flag);
        holder.textView.setText(country.getName());
        holder.textView.setTextColor(selectedColor);
        
        // Rows are recycled, so the unselected branch must hide the icon explicitly; otherwise a
        // row that once showed the checkmark would keep it.
        if (selected) {
            holder.selectedTextView.setTextColor(selectedColor);
            // IconTextView renders this Iconify markup as an icon glyph rather than as literal
            // text.
            holder.selectedTextView.setText("{ion-checkmark-round baseline}");
            holder.selectedTextView.setVisibility(View.VISIBLE);
        }
        else {
            holder.selectedTextView.setVisibility(View.GONE);
        }
        
    }
    
    
    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter)
    {
        return new ViewHolder(view, adapter);
    }
    
    
    @Override
    public boolean filter(String query)
    {
        // Both sides are lower-cased, so the query "fra" matches a name such as "France". An empty
        // query matches every row.
        return country.getName().toLowerCase().contains(query.toLowerCase());
    }
    
    
    @Override
    public int getLayoutRes()
    {
        return R.layout.row_country;
    }
    
    
    static class ViewHolder extends FlexibleViewHolder
    {
        @BindView(R.id.image)
        ImageView imageView;
        
        @BindView(R.id.title)
        TextView textView;
        
        @BindView(R.id.selected_text)
        IconTextView selectedTextView;
        
        public ViewHolder(View view, FlexibleAdapter adapter)
        {
            super(view, adapter, true);
            // Fills the @BindView fields from the row view through the matching _ViewBinding
            // class.
            ButterKnife.bind(this, view);
        }
    }
}
