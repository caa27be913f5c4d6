/*
 * A Widget for a draft, with id -1. It stores the widget type id as objectId plus a title and tag.
 * copyOf reads the source without a null check; EventDraft.setWidgetConfig handles null itself by
 * building a Simple widget directly.
 */
package e.c.a.i.events.draft;

import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.data.db.models.Widget;

import java.lang.ref.WeakReference;

public class WidgetConfig extends Widget {

    public WidgetConfig(long widgetId, String name, String tag) {
        super(-1L);

        super.setObjectId(widgetId);
        super.setTitle(name);
        super.setTag(tag);
    }

    /**
     * Copies the given widget
     *
     * @param source Widget to copy from
     */
    public static WidgetConfig copyOf(Widget source) {

        return new WidgetConfig(
                source.getObjectId(), source.getTitle(), source.getTag());
    }

    public void attachTo(Countdown countdown) {
        new WeakReference<>(countdown);
    }
}
