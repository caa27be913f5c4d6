// Stand-in for the MoPub SDK (com.mopub.common.MoPubReward).
package com.mopub.common;

import androidx.annotation.NonNull;

public final class MoPubReward {

    public static final String NO_REWARD_LABEL = "";
    public static final int NO_REWARD_AMOUNT = 0;

    private final boolean success;
    private final String label;
    private final int amount;

    private MoPubReward(boolean success, String label, int amount) {
        this.success = success;
        this.label = label;
        this.amount = amount;
    }

    @NonNull
    public static MoPubReward failure() {
        return new MoPubReward(false, NO_REWARD_LABEL, NO_REWARD_AMOUNT);
    }

    @NonNull
    public static MoPubReward success(@NonNull String label, int amount) {
        return new MoPubReward(true, label, amount);
    }

    public boolean isSuccessful() {
        return success;
    }

    @NonNull
    public String getLabel() {
        return label;
    }

    public int getAmount() {
        return amount;
    }
}
