// Stand-in for the MoPub SDK (com.mopub.mobileads.MoPubRewardedVideos): no ads are served; every
// load reports NO_FILL to the listener at once and nothing is ever ready to show.
package com.mopub.mobileads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MoPubRewardedVideos {

    private static volatile MoPubRewardedVideoListener listener;

    private MoPubRewardedVideos() {
    }

    public static void setRewardedVideoListener(@Nullable MoPubRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    public static void loadRewardedVideo(@NonNull String adUnitId) {
        MoPubRewardedVideoListener l = listener;
        if (l != null) {
            l.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NO_FILL);
        }
    }

    public static boolean hasRewardedVideo(@NonNull String adUnitId) {
        return false;
    }

    public static void showRewardedVideo(@NonNull String adUnitId) {
        MoPubRewardedVideoListener l = listener;
        if (l != null) {
            l.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
        }
    }
}
