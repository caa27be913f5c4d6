// Stand-in for the MoPub SDK (com.mopub.mobileads.MoPubErrorCode).
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL("No ads found."),
    NETWORK_NO_FILL("Third-party network failed to provide an ad."),
    NETWORK_TIMEOUT("Third-party network failed to respond in a timely manner."),
    NO_CONNECTION("No internet connection detected."),
    ADAPTER_NOT_FOUND("Unable to find Native Network or Custom Event adapter."),
    VIDEO_PLAYBACK_ERROR("Error playing a video."),
    UNSPECIFIED("Unspecified error.");

    private final String message;

    MoPubErrorCode(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
