/*
 * Dialog action holding a Runnable, matched by equality with its parent activity.
 */
package ui.dialog.action;

import android.app.Activity;

public final class RunnableAction extends DialogAction {
	public final Runnable action;

	public RunnableAction(Activity parent, Runnable action) {
		super(parent, null);
		this.action = action;
	}
}
