package com.brivetor.countdownplus.app;

/**
 * Posted when the first-run welcome flow is finished; App then stores the onboarding step.
 */
public final class OnboardingCompletedEvent {
}
