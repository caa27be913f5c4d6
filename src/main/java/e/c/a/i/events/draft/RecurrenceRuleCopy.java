/*
 * A RecurrenceRule for a draft, with id and countdownId -1. copyOf returns an existing copy
 * unchanged and otherwise builds a new one from the source's end count, end date, interval,
 * frequency and tag. EventDraft uses the package-private no-argument constructor to start an empty
 * rule, which a RecurrenceType then writes into.
 */
package e.c.a.i.events.draft;

import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.data.db.models.RecurrenceRule;

import java.lang.ref.WeakReference;

import org.joda.time.DateTime;

class RecurrenceRuleCopy extends RecurrenceRule {

    RecurrenceRuleCopy() {
    }

    public static RecurrenceRuleCopy copyOf(RecurrenceRule source) {
        if (source == null)
            return null;
        // Returning the same instance means EventDraft can pass its own rule back to
        // setRecurrenceRule without losing edits.
        if (source instanceof RecurrenceRuleCopy)
            return (RecurrenceRuleCopy) source;

        return new RecurrenceRuleCopy(
                source.getEndCount(), source.getEndDate(), source.getInterval(),
                source.getFrequency(), source.getTag()
        );
    }

    private RecurrenceRuleCopy(Long endCount, DateTime endDate, int interval, int frequency, String repeatTag) {
        super(-1L);

        super.setEndCount(endCount);
        super.setEndDate(endDate);
        super.setInterval(interval);
        super.setFrequency(frequency);
        super.setTag(repeatTag);
        super.setCountdownId(-1L);
    }

    public void attachTo(Countdown countdown) {
        new WeakReference<>(countdown);
    }

}
