// Stand-in for the MoPub SDK (com.mopub.mobileads.MoPubErrorCode).
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL,
    VIDEO_PLAYBACK_ERROR
}
