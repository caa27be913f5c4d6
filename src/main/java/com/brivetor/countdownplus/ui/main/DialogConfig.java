package com.brivetor.countdownplus.ui.main;

import io.reactivex.e0.a;

/**
 * Immutable holder for a dialog's texts, button labels and the actions to run for each button.
 */
public final class DialogConfig {

    public final CharSequence title;
    public final CharSequence message;

    public final int positiveTextRes;
    public final int negativeTextRes;

    public final a positiveAction;
    public final a negativeAction;

    /**
     * Falls back to the platform's OK and Cancel labels for the buttons.
     */
    public DialogConfig(
            CharSequence title,
            CharSequence message,
            a positiveAction,
            a negativeAction) {
        this(title, message, android.R.string.ok, android.R.string.cancel, positiveAction, negativeAction);
    }

    /**
     * The button label arguments are string resource ids.
     */
    public DialogConfig(
            CharSequence title,
            CharSequence message,
            int positiveBtnStrRes,
            int negativeBtnStrRes,
            a positiveAction,
            a negativeAction) {

        this.title = title;
        this.message = message;
        this.positiveTextRes = positiveBtnStrRes;
        this.negativeTextRes = negativeBtnStrRes;
        this.positiveAction = positiveAction;
        this.negativeAction = negativeAction;
    }
}
