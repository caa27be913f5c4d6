package app.support;

/**
 * Shared as a static array, so callers read entries by position.
 */
public final class StyleAttrs {
    // Attribute ids of a styleable
    public static final int[] attrs = {16842901, 16842904, 16843087, 2130969483};
}
