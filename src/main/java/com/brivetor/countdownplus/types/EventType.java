/*
 * Enumerates the kinds of event, each with a stored number, an API type string, a title string,
 * icon and image drawables, and an emoji string. Static helpers turn a type string or stored
 * number back into a constant. Others pick hint, summary, instruction and link-label strings, the
 * ids of rows to show, and whether a custom title applies. applyDefaults writes starting values
 * into an EventDraft. Several pairs share resources, such as BIRTHDAY with EXACT_AGE and WEDDING
 * with ANNIVERSARY.
 */
package com.brivetor.countdownplus.types;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.brivetor.countdownplus.lite.R;

import e.c.a.i.events.draft.EventDraft;

import org.joda.time.DateTime;

public enum EventType {
	/**
	 * UNKNOWN's "event" string has no case in fromTypeId, but every unmatched string returns
	 * UNKNOWN, so it still maps back.
	 */
	UNKNOWN(0, "event", R.string.event_unknown,
			R.drawable.event_type_icon_default,
			R.drawable.event_type_image_default,
			"\uD83C\uDF89"),

	/**
	 * BIRTHDAY and EXACT_AGE share title, icon, image and emoji; only dbVal and typeId differ.
	 */
	BIRTHDAY(1, "birthday", R.string.event_birthday_exact_age,
			R.drawable.event_type_icon_birthday,
			R.drawable.event_type_image_birthday,
			"\uD83C\uDF82"),

    EXACT_AGE(2, "exact_age", R.string.event_birthday_exact_age,
            R.drawable.event_type_icon_birthday,
            R.drawable.event_type_image_birthday,
            "\uD83C\uDF82"),

    MILESTONE(3, "milestone", R.string.event_milestone,
            R.drawable.event_type_icon_milestone,
            R.drawable.event_type_image_milestone,
            "\uD83C\uDFC5"),

    /**
     * HOLIDAY reuses UNKNOWN's icon, image and emoji string.
     */
    HOLIDAY(4, "holiday", R.string.event_holiday,
            R.drawable.event_type_icon_default,
            R.drawable.event_type_image_default,
            "\uD83C\uDF89"),

	/**
	 * WEDDING and ANNIVERSARY likewise share all display resources.
	 */
	WEDDING(5, "wedding", R.string.event_wedding_anniversaries,
			R.drawable.event_type_icon_wedding,
			R.drawable.event_type_image_wedding,
			"\uD83C\uDF8A"),

    ANNIVERSARY(6, "anniversary", R.string.event_wedding_anniversaries,
            R.drawable.event_type_icon_wedding,
            R.drawable.event_type_image_wedding,
            "\uD83C\uDF8A"),

    BABY(7, "baby_arrival", R.string.event_baby,
            R.drawable.event_type_icon_baby,
            R.drawable.event_type_image_baby,
            "\uD83D\uDC76"),

	SPORTS(8, "sporting_event", R.string.event_sports,
			R.drawable.event_type_icon_sports,
			R.drawable.event_type_image_sports,
			"\uD83C\uDFC6"),

	MOVIES(9, "movie_premier", R.string.event_movies,
			R.drawable.event_type_icon_movie,
			R.drawable.event_type_image_movie,
			"\uD83C\uDFA5"),

	CONCERT(10, "concert", R.string.event_concert,
			R.drawable.event_type_icon_concert,
			R.drawable.event_type_image_concert,
			"\uD83C\uDFB8"),

	/**
	 * SCHOOL's API string is "graduation", not its constant name. BABY, SPORTS and MOVIES also use
	 * strings that differ from their names.
	 */
	SCHOOL(11, "graduation", R.string.event_graduation,
			R.drawable.event_type_icon_graduation,
			R.drawable.event_type_image_graduation,
			"\uD83C\uDF93"),

    TRIP(12, "trip", R.string.event_trip,
            R.drawable.event_type_icon_trip,
            R.drawable.event_type_image_trip,
            "\uD83C\uDF34");

	/**
	 * Each constant's typeId maps back to that constant; anything else, including "event", returns
	 * UNKNOWN. A null typeId makes the string switch throw NullPointerException.
	 */
	@NonNull
	public static EventType fromTypeId(@NonNull final String typeId) {
		switch (typeId) {
			case "birthday":        return BIRTHDAY;
            case "exact_age":       return EXACT_AGE;
            case "milestone":       return MILESTONE;
            case "holiday":         return HOLIDAY;
			case "wedding":         return WEDDING;
			case "anniversary":     return ANNIVERSARY;
            case "baby_arrival":    return BABY;
			case "graduation":      return SCHOOL;
			case "sporting_event":  return SPORTS;
			case "movie_premier":   return MOVIES;
			case "concert":         return CONCERT;
            case "trip":            return TRIP;
		}
		return UNKNOWN;
	}

	/**
	 * Indexes values() by declaration order. This works because each dbVal equals its constant's
	 * ordinal, 0 through 12. Reordering constants would change what stored numbers mean, and a
	 * number outside that range throws ArrayIndexOutOfBoundsException.
	 */
	public static EventType fromDbVal(int dbVal) {
		return EventType.values()[dbVal];
	}

	/**
	 * The switch lists all thirteen constants. The trailing return is needed because a switch
	 * without a default does not satisfy Java's return requirement.
	 */
	public static CharSequence getHint(@NonNull final Context context, @NonNull final EventType type) {
		switch (type) {
			case UNKNOWN:     return context.getString(R.string.event_hint_unknown);
			case BIRTHDAY:    return context.getString(R.string.event_hint_birthday);
            case EXACT_AGE:   return context.getString(R.string.event_hint_exact_age);
            case MILESTONE:   return context.getString(R.string.event_hint_milestone);
			case WEDDING:     return context.getString(R.string.event_hint_wedding);
			case ANNIVERSARY: return context.getString(R.string.event_hint_anniversaries);
			case SCHOOL:      return context.getString(R.string.event_hint_school);
			case SPORTS:      return context.getString(R.string.event_hint_sports);
			case MOVIES:      return context.getString(R.string.event_hint_movies);
			case CONCERT:     return context.getString(R.string.event_hint_concert);
            case HOLIDAY:     return context.getString(R.string.event_hint_holiday);
            case BABY:        return context.getString(R.string.event_hint_baby);
            case TRIP:        return context.getString(R.string.event_hint_trip);
        }
		return context.getString(R.string.event_hint_unknown);
	}

	/**
	 * Paired types share one summary. UNKNOWN reaches the default and gets the unknown help
	 * string.
	 */
	public static CharSequence getSummary(@NonNull final Context context, @NonNull final EventType type) {
		switch (type) {
            case BIRTHDAY:
            case EXACT_AGE: return context.getString(R.string.event_summary_birthday_exact_age);
            case MILESTONE: return context.getString(R.string.event_summary_milestone);
            case WEDDING:
            case ANNIVERSARY: return context.getString(R.string.event_summary_wedding_anniversaries);
			case SCHOOL:      return context.getString(R.string.event_summary_school);
			case SPORTS:      return context.getString(R.string.event_summary_sports);
			case MOVIES:      return context.getString(R.string.event_summary_movies);
			case CONCERT:     return context.getString(R.string.event_summary_concert);
            case HOLIDAY:     return context.getString(R.string.event_summary_holiday);
            case BABY:        return context.getString(R.string.event_summary_baby);
            case TRIP:        return context.getString(R.string.event_summary_trip);
            default:          return context.getString(R.string.event_help_unknown);
		}
	}

	/**
	 * UNKNOWN and HOLIDAY have no case and get the default date instructions.
	 */
	public static CharSequence getDateInstructions(@NonNull final Context context, @NonNull final EventType type) {
		switch (type) {
			case BIRTHDAY:    return context.getString(R.string.instructions_date_birthday);
            case EXACT_AGE:   return context.getString(R.string.instructions_date_exact_age);
            case MILESTONE:   return context.getString(R.string.instructions_date_milestone);
			case ANNIVERSARY: return context.getString(R.string.instructions_date_anniversary);
			case WEDDING:     return context.getString(R.string.instructions_date_wedding);
			case SCHOOL:      return context.getString(R.string.instructions_date_school);
			case SPORTS:      return context.getString(R.string.instructions_date_sports);
			case MOVIES:      return context.getString(R.string.instructions_date_movies);
			case CONCERT:     return context.getString(R.string.instructions_date_concert);
            case BABY:        return context.getString(R.string.instructions_date_baby);
            case TRIP:        return context.getString(R.string.instructions_date_trip);
            default:          return context.getString(R.string.instructions_date_default);
		}
	}

	/**
	 * This and the following instruction getters return the same string for every type.
	 */
	public static CharSequence getTimezoneInstructions(@NonNull final Context context, @NonNull final EventType type) {
		return context.getString(R.string.instructions_timezone);
	}

	public static CharSequence getCountInstructions(@NonNull final Context context, @NonNull final EventType type) {
		return context.getString(R.string.instructions_count);
	}

	public static CharSequence getRecurrenceInstructions(@NonNull final Context context, @NonNull final EventType type) {
		return context.getString(R.string.instructions_recurrence);
	}

	public static CharSequence getReminderInstructions(@NonNull final Context context, @NonNull final EventType type) {
		return context.getString(R.string.instructions_reminder);
	}

	public static CharSequence getVisibilityInstructions(@NonNull final Context context, @NonNull final EventType type) {
		return context.getString(R.string.instructions_visibility);
	}

	public static CharSequence getLocationInstructions(@NonNull final Context context, @NonNull final EventType type) {
		return context.getString(R.string.instructions_location);
	}

	public static CharSequence getNoteInstructions(@NonNull final Context context, @NonNull final EventType type) {
		return context.getString(R.string.instructions_note);
	}

	public static CharSequence getLinkInstructions(@NonNull final Context context, @NonNull final EventType type) {
		return context.getString(R.string.instructions_link);
	}

	/**
	 * Gift links go to BIRTHDAY, ANNIVERSARY and WEDDING, and ticket links to SPORTS, CONCERT and
	 * TRIP. All others, including EXACT_AGE, get the generic event link.
	 */
	public static CharSequence getLinkLabel(@NonNull final Context context, @NonNull final EventType type) {
		switch (type) {
			case BIRTHDAY:
			case ANNIVERSARY:
			case WEDDING:     return context.getString(R.string.add_gift_link);
			case SPORTS:
			case CONCERT:
			case TRIP:        return context.getString(R.string.add_ticket_link);
			default:          return context.getString(R.string.add_event_link);
		}
	}

	/**
	 * Builds a new array of row view ids for seven types. UNKNOWN, SCHOOL, SPORTS, MOVIES, CONCERT
	 * and TRIP get null rather than an empty array, so callers must check for null.
	 */
	@Nullable
	public static int[] getVisibleRowIds(@NonNull final EventType type) {
		switch (type) {
			case BIRTHDAY:    return new int[] {
					                   R.id.start_time,
					                   R.id.end_date_switcher,
					                   R.id.timezone_row
			                       };
			case ANNIVERSARY: return new int[] {
					                   R.id.start_time,
					                   R.id.end_date_switcher
			                       };
            // EXACT_AGE differs from BIRTHDAY by showing recurrence instead of start time.
            case EXACT_AGE:   return new int[] {
                                   R.id.end_date_switcher,
                                   R.id.timezone_row,
                                   R.id.recurrence_row
                               };
			// WEDDING and MILESTONE show the same two rows.
			case WEDDING:     return new int[] {
					                   R.id.end_date_switcher,
					                   R.id.recurrence_row
			                       };
            case MILESTONE:   return new int[] {
                                   R.id.end_date_switcher,
                                   R.id.recurrence_row
                               };
            case HOLIDAY:     return new int[] {
                                   R.id.start_time,
                                   R.id.end_date_switcher,
                                   R.id.timezone_row,
                                   R.id.recurrence_row,
                               };
            case BABY:        return new int[] {
                                   R.id.recurrence_row,
                               };
		}
		return null;
	}

	/**
	 * False only for BIRTHDAY and ANNIVERSARY; their partners EXACT_AGE and WEDDING return true.
	 */
	public static boolean hasCustomTitle(@NonNull final EventType type) {
		switch (type) {
			case BIRTHDAY:
			case ANNIVERSARY: return false;
			default: return true;
		}
	}

	/**
	 * Sets the type first, then writes only the fields listed for it. UNKNOWN, HOLIDAY, BABY and
	 * TRIP get the type alone. Fields set by an earlier call for another type are not reset here.
	 */
	public static void applyDefaults(@NonNull final EventDraft draft, @NonNull final EventType type) {
        draft.setEventType(type);
		switch (type) {
			case BIRTHDAY:
				// BIRTHDAY and ANNIVERSARY repeat yearly but leave the draft's end date as it is,
				// while WEDDING and MILESTONE clear it instead.
				draft.setRecurrenceType(RecurrenceType.EVERY_YEAR);
				break;
			case ANNIVERSARY:
				draft.setRecurrenceType(RecurrenceType.EVERY_YEAR);
				break;
			case WEDDING:
            case MILESTONE:
				draft.setEndDate(null);
				break;
			case EXACT_AGE:
                // Seeds a start date twenty years before now, using Joda's default zone.
                draft.setStartDate(DateTime.now().minusYears(20));
				draft.setEndDate(null);
				break;
			case SCHOOL:
			case SPORTS:
			case MOVIES:
			case CONCERT:
                // Stored under the "has_time" extra key rather than through a setter.
                draft.putExtra("has_time", Boolean.TRUE);
                break;
		}
	}

    public static boolean isExactAge(@NonNull final EventType type) {
        return type == EXACT_AGE;
    }

    /**
     * Equals the constant's ordinal, which fromDbVal depends on.
     */
    public final int dbVal;
	/**
	 * The API string that fromTypeId maps back to this constant.
	 */
	public final String typeId;
	@StringRes public final int titleResId;
	@DrawableRes public final int iconResId;
	@DrawableRes public final int imageResId;
	public final String emoji;

	/**
	 * Each argument is stored as given in a public final field, so every value is fixed per
	 * constant.
	 */
	EventType(final int dbVal, @NonNull final String typeId, @StringRes final int titleResId, @DrawableRes final int iconResId, @DrawableRes final int imageResId, final String emoji) {
		this.dbVal = dbVal;
		this.typeId = typeId;
		this.titleResId = titleResId;
		this.iconResId = iconResId;
		this.imageResId = imageResId;
		this.emoji = emoji;
	}
}
