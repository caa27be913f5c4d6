/*
 * Immutable holder for a dialog's title, message, two button-label string resources and the Action
 * each button runs; the four-argument constructor fills the labels with the platform's stock OK
 * and Cancel strings and delegates to the full one.
 */
package com.brivetor.countdownplus.ui.main;

import io.reactivex.functions.Action;

public final class DialogConfig {

    public final CharSequence title;
    public final CharSequence message;

    /**
     * Android string resource IDs for the labels, not text.
     */
    public final int positiveTextRes;
    public final int negativeTextRes;

    /**
     * Neither action is checked for null here, so a caller may pass null for a button with nothing
     * to run.
     */
    public final Action positiveAction;
    public final Action negativeAction;

    public DialogConfig(
            CharSequence title,
            CharSequence message,
            Action positiveAction,
            Action negativeAction) {
        this(title, message, android.R.string.ok, android.R.string.cancel, positiveAction, negativeAction);
    }

    public DialogConfig(
            CharSequence title,
            CharSequence message,
            int positiveBtnStrRes,
            int negativeBtnStrRes,
            Action positiveAction,
            Action negativeAction) {

        this.title = title;
        this.message = message;
        this.positiveTextRes = positiveBtnStrRes;
        this.negativeTextRes = negativeBtnStrRes;
        this.positiveAction = positiveAction;
        this.negativeAction = negativeAction;
    }
}
