/*
 * Enumerates in-app purchase items, each pairing a bare SKU with an image resource and a title
 * string resource. withPrefix builds a full product id by joining a prefix and the SKU with a dot.
 * fromSku reverses this: it keeps only the text after the last dot, rewrites a few alternate
 * spellings to the enum's own SKUs, and then matches the result against every constant.
 */
package com.brivetor.countdownplus.types;

import com.brivetor.countdownplus.lite.R;

public enum Purchaseable {
    /**
     * PRO_BUNDLE and FULL_EDITION share the same image resource and differ only in SKU and title.
     */
    PRO_BUNDLE("pro_bundle", R.drawable.purchase_upgrade_to_full, R.string.iap_title_pro_bundle),

    FULL_EDITION("upgrade_to_full", R.drawable.purchase_upgrade_to_full, R.string.iap_title_upgrade_to_full),

    EXTRA_BACKGROUNDS("enable_backgrounds", R.drawable.purchase_extra_backgrounds, R.string.iap_title_extra_backgrounds),
    CELEBRATION_TIME("celebration_time", R.drawable.purchase_celebration_time, R.string.iap_title_celebration_time),
    FEEL_THE_RHYTHM("feel_the_rhythm", R.drawable.purchase_feel_the_rhythm, R.string.iap_title_feel_the_rhythm),
    LETS_TRAVEL("lets_travel", R.drawable.purchase_lets_travel, R.string.iap_title_lets_travel),
    NATIONAL_HOLIDAYS("national_holidays", R.drawable.purchase_national_holidays, R.string.iap_title_national_holidays),
    SUMMER_HOLIDAY("summer_holiday", R.drawable.purchase_summer_holiday, R.string.iap_title_summer_holiday),

    PATTERNS_PACK1("pattern_pack_1", R.drawable.purchase_patterns_pack_1, R.string.iap_title_patterns_pack_1),
    PATTERNS_PACK2("pattern_pack_2", R.drawable.purchase_patterns_pack_2, R.string.iap_title_patterns_pack_2),
    PATTERNS_PACK3("pattern_pack_3", R.drawable.purchase_patterns_pack_3, R.string.iap_title_patterns_pack_3),
    PATTERNS_PACK4("pattern_pack_4", R.drawable.purchase_patterns_pack_4, R.string.iap_title_patterns_pack_4);

    private final String mSku;
    private final int mImageResId;
    private final int mTitleResId;

    Purchaseable(String sku, int imageResId, int titleResId) {
        mSku = sku;
        mImageResId = imageResId;
        mTitleResId = titleResId;
    }

    /**
     * For example, PATTERNS_PACK1.withPrefix("a.b") yields "a.b.pattern_pack_1", which fromSku
     * maps back to PATTERNS_PACK1.
     */
    public String withPrefix(String prefix) {
        return prefix + "." + mSku;
    }

    public static Purchaseable fromSku(String inSku) {
        if(inSku == null) {
            return null;
        }
        // Drop everything up to the last '.' and map alternate SKU names to the enum's SKUs
        final String withoutPrefix = inSku.split("\\.")[inSku.split("\\.").length - 1];
        final String sku;
        // Example: "a.b.patterns_pack_2" splits to "patterns_pack_2", which this switch rewrites
        // to "pattern_pack_2". An input with no dot is used whole.
        switch (withoutPrefix) {
            case "patterns_pack_1":
                sku = "pattern_pack_1";
                break;
            case "patterns_pack_2":
                sku = "pattern_pack_2";
                break;
            case "patterns_pack_3":
                sku = "pattern_pack_3";
                break;
            case "patterns_pack_4":
                sku = "pattern_pack_4";
                break;
            case "extra_backgrounds":
                sku = "enable_backgrounds";
                break;
            default:
                sku = withoutPrefix;
                break;
        }
        // Any SKU that still matches no constant after rewriting returns null.
        for(Purchaseable p: values()) {
            if(p.mSku.equals(sku)) {
                return p;
            }
        }
        return null;
    }

    public int getImageResId() {
        return mImageResId;
    }

    public String getSku() {
        return mSku;
    }

    public int getTitleResId() {
        return mTitleResId;
    }
}
