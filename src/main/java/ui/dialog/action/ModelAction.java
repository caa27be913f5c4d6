/*
 * Dialog action carrying an Occasion model, matched by equality with its parent activity since no
 * type is given.
 */
package ui.dialog.action;

import android.app.Activity;

import com.brivetor.countdownplus.data.db.models.Occasion;

public final class ModelAction extends DialogAction {
	public final Occasion model;

	public ModelAction(Activity parent, Occasion model) {
		super(parent, null);
		this.model = model;
	}
}
