package app.ads;

/**
 * Posted on the bus given to {@link AdsInitializer#initialize} once the ad SDK has finished
 * initializing; ad loads that were waiting for the SDK start again on it.
 */
public final class AdsReadyEvent {
}
