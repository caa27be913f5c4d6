package app.countdown.util;

/**
 * Emoji helpers for display text.
 */
public final class EmojiUtils {

    private EmojiUtils() {
    }

    /**
     * Flag emoji for a two-letter country code ("us" gives the US flag): each letter becomes its
     * regional indicator symbol. Needs at least two letters.
     */
    public static String countryFlag(String isoCode) {
        return ValidationUtils.countryFlag(isoCode);
    }
}
