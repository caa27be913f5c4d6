/*
 * Dialog action pairing an Occasion with its activity; with a null type, matches compares messages
 * to that activity.
 */
package ui.dialog.action;

import android.app.Activity;

import com.brivetor.countdownplus.data.db.models.Occasion;

public final class ModelPromptAction extends DialogAction {
	public final Occasion model;

	public ModelPromptAction(Activity activity, Occasion model) {
		super(activity, null);
		this.model = model;
	}
}
