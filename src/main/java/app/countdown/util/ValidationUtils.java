/*
 * Input checks for account fields, each false for null, plus a helper that turns a two-letter
 * country code into a flag emoji.
 */
package app.countdown.util;

import androidx.core.util.PatternsCompat;

import java.util.Locale;
import java.util.regex.Pattern;

public final class ValidationUtils {
    /**
     * Must start with an ASCII letter, then letters, digits, underscore, hyphen or dot: a.b_1
     * passes, 1ab fails.
     */
    public static final Pattern USERNAME_PATTERN =
            Pattern.compile("^[a-zA-Z][A-Za-z0-9_\\-\\.]*$");
    /**
     * Needs two or more characters: a letter or apostrophe first, a letter last, and letters,
     * spaces, apostrophes or hyphens between, so a lone letter fails.
     */
    public static final Pattern NAME_PATTERN =
            Pattern.compile("^[\\p{L}\'][ \\p{L}\'-]*[\\p{L}]$");

    public static boolean isValidName(String name) {
        return name != null && NAME_PATTERN.matcher(name).matches();
    }

    public static boolean isValidUsername(String name) {
        return name != null && USERNAME_PATTERN.matcher(name).matches();
    }

    public static boolean isValidEmail(String email) {
        return email != null && PatternsCompat.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidPassword(String password) {
        return password != null && password.length() >= 8 && password.length() <= 20;
    }

    // Maps each letter of the two-letter code to its regional indicator symbol
    public static String countryFlag(String isoCode) {
        isoCode = isoCode.toUpperCase(Locale.US);
        // Example: us becomes US; U is 0x55, so 0x55 - 0x41 + 0x1F1E6 = 0x1F1FA. Input shorter
        // than two characters throws.
        int firstLetter = Character.codePointAt(isoCode, 0) - 0x41 + 0x1F1E6;
        int secondLetter = Character.codePointAt(isoCode, 1) - 0x41 + 0x1F1E6;
        return new String(Character.toChars(firstLetter)) + new String(Character.toChars(secondLetter));
    }
}
