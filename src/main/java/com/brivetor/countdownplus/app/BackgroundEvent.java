package com.brivetor.countdownplus.app;

/**
 * Posted by App's activity tracker when the last started activity stops, so the app has left the
 * foreground. The counterpart of ForegroundEvent.
 */
public final class BackgroundEvent {
}
