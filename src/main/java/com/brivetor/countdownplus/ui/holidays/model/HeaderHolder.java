/*
 * Models a month section header for a FlexibleAdapter list, identified by a HeaderDate.
 * bindViewHolder prints the header's date as the full month name followed by the four-digit year.
 * equals and hashCode both delegate to HeaderDate, so separately built headers for the same month
 * compare equal. A caller may therefore create a fresh header per build and still have it match an
 * earlier one.
 */
package com.brivetor.countdownplus.ui.holidays.model;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.lite.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;

import java.util.List;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class HeaderHolder extends AbstractHeaderItem<HeaderHolder.ViewHolder>
{
    private final DateTimeFormatter formatter;
    private HeaderDate date;
    
    public HeaderHolder(App app, HeaderDate date)
    {
        // Joda formats month names using the default locale, so the header text follows the device
        // language.
        this.formatter = DateTimeFormat.forPattern("MMMM yyyy");
        this.date = date;
    }
    
    @Override
    public boolean equals(Object o)
    {
        // Unlike CountrySelectionHolder, this compares by value through HeaderDate.equals, not by
        // reference.
        return o instanceof HeaderHolder &&
               date.equals(((HeaderHolder) o).getDate());
    }
    
    
    @Override
    public int hashCode()
    {
        return date.hashCode();
    }
    
    
    @Override
    public void bindViewHolder(FlexibleAdapter adapter,
                  ViewHolder holder,
                  int position,
                  List payloads)
    {
        // Only dateTime is read from HeaderDate; its month and year decide the text.
        holder.textView.setText(formatter.print(date.dateTime));
    }
    
    
    @Override
    public HeaderHolder.ViewHolder createViewHolder(View view, FlexibleAdapter adapter)
    {
        return new HeaderHolder.ViewHolder(view, adapter);
    }
    
    public HeaderDate getDate()
    {
        return date;
    }
    
    @Override
    public int getLayoutRes()
    {
        return R.layout.header_holidays;
    }
    
    static class ViewHolder extends eu.davidea.viewholders.FlexibleViewHolder
    {
        @BindView(android.R.id.text1)
        TextView textView;
        
        public ViewHolder(View view, FlexibleAdapter adapter)
        {
            super(view, adapter, true);
            // Fills textView from the header layout through the matching _ViewBinding class.
            ButterKnife.bind(this, view);
        }
    }
}
