/*
 * Base for dialog actions; matches decides whether a message concerns one.
 */
package ui.dialog.action;

import androidx.annotation.Nullable;

public abstract class DialogAction {
	private final Object target;
	private final Class type;

	DialogAction(Object target, Class type) {
		this.target = target;
		this.type = type;
	}

	public boolean matches(@Nullable Object message) {
		// No target and no type matches any message; a set target wins and compares by equality,
		// else the type is checked with isInstance.
		if ((target == null) && (type == null)) return true;
		else if (target != null) return com.annimon.stream.Objects.equals(target, message);
		else return type.isInstance(message);
	}
}
