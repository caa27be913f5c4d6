package com.brivetor.countdownplus.ui.countdown_edit;

/**
 * Posted by EditCountdownFragment when a preview or the theme row is tapped; EditCountdownActivity
 * then opens EditThemeActivity for the draft. Carries no data.
 */
public final class PresentEditThemeEvent {
}
