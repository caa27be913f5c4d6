package com.brivetor.countdownplus.app;

/**
 * Posted once an ads SDK has finished initializing; AdMediator then loads the next ad network.
 */
public final class SdkInitializedEvent {
}
