/*
 * Dialog action carrying an optional icon, a title, an optional message and an optional Action to
 * run.
 */
package ui.dialog.action;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

public final class CardAction extends DialogAction {
    @Nullable
    public final Drawable icon;
    public final CharSequence title;
    @Nullable
    public final CharSequence message;
    @Nullable
    public final io.reactivex.functions.Action action;

    public CardAction(Activity parent, @Nullable Drawable icon, CharSequence title, @Nullable CharSequence message, @Nullable io.reactivex.functions.Action action) {
        // No type filter is passed, so matching uses equality with the parent activity.
        super(parent, null);
        this.icon = icon;
        this.title = title;
        this.message = message;
        this.action = action;
    }

    public CardAction(Activity parent, CharSequence title) {
        // Title-only card: icon, message and action are all null.
        this(parent, null, title, null, null);
    }
}
