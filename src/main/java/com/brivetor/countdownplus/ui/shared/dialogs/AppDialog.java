/*
 * Builds and shows a fixed-layout alert dialog with a colored icon badge, a title, optional
 * message and details text, and a column of action buttons. DialogBuilder collects the content and
 * returns an AppDialog, whose constructor only stores it. The views are inflated and filled in
 * onCreate, which runs when the dialog is first shown. Each DialogAction becomes a button tinted
 * with the icon color, and pressing a button runs its Action and then dismisses the dialog. Back
 * presses and outside touches are disabled, so the dialog closes through its buttons or a direct
 * dismiss call.
 */
package com.brivetor.countdownplus.ui.shared.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.lib.utils.CollectionUtils;
import com.brivetor.lib.utils.DrawableUtils;
import com.brivetor.lib.utils.Preconditions;
import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconDrawable;
import com.makeramen.roundedimageview.RoundedImageView;

import io.github.inflationx.calligraphy3.CalligraphyUtils;
import io.github.inflationx.calligraphy3.TypefaceUtils;
import io.reactivex.functions.Action;

import java.util.LinkedList;
import java.util.List;

public class AppDialog extends Dialog {

    private final Drawable icon;
    private final int iconColor;
    private final CharSequence title, description, details;
    private final List<DialogAction> actions;

    private RoundedImageView iconBackground = null;
    private ImageView iconView = null;
    private TextView titleView = null, descriptionView = null, detailsView = null;
    private LinearLayout controlsGroup = null;

    public AppDialog(Context context, Drawable icon, CharSequence title, CharSequence description,
                     CharSequence details, int iconColor, List<DialogAction> actions) {

        // Title and icon are checked through Preconditions; description, details and actions are
        // stored without checks.
        super(context, R.style.AppAlertDialogTheme);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(title);
        Preconditions.checkNotNull(icon);

        this.iconColor = iconColor;
        this.title = title;
        this.icon = icon;
        this.description = description;
        this.details = details;
        this.actions = actions;
    }

    /**
     * Runs from initViews after the content view is set, because it adds buttons to controlsGroup,
     * which is looked up there. Dimensions and the font are read once, before the loop, and shared
     * by every button.
     */
    private void populateControls() {
        if (CollectionUtils.isEmpty(actions)) {
            return;
        }

        final Context context = getContext();
        final Resources res = context.getResources();
        final int buttonHeight = (int) res.getDimension(R.dimen.dialog_button_height);
        final int buttonSpacing = res.getDimensionPixelSize(R.dimen.vertical_spacing_s);
        final int cornerRadius = res.getDimensionPixelSize(R.dimen.dialog_button_corner_radius);
        final float fontSize = res.getDimension(R.dimen.text_size_m);
        final Typeface font = TypefaceUtils.load(context.getAssets(),
            context.getString(R.string.emphasized_font));

        for (DialogAction action : actions) {
            final TextView actionButton = new TextView(context);

            // Set default appearance
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);
            // Each button gets top and bottom margins of vertical_spacing_s, so adjacent buttons
            // are separated by twice that spacing.
            layoutParams.setMargins(0, buttonSpacing, 0, buttonSpacing);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            actionButton.setLayoutParams(layoutParams);
            // getDimension already returns pixels, so the size is applied in PX units to avoid
            // scaling it a second time.
            actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            actionButton.setGravity(Gravity.CENTER);
            CalligraphyUtils.applyFontToTextView(actionButton, font);

            // Set action-specific values
            final int labelRes = action.getLabelRes();
            CharSequence text = action.getText();

            // An explicit text takes precedence; otherwise the label string resource supplies the
            // caption.
            if (text == null) {
                text = context.getText(labelRes);
            }
            actionButton.setText(text);
            actionButton.setTextColor(Color.WHITE);
            // Buttons share the icon badge color, so setIconColor in the builder recolors both.
            actionButton.setBackground(DrawableUtils.createRoundedDrawable(context, cornerRadius,
                iconColor));

            final Action onClick = action.getAction();
            // Each listener captures its own Action, so every button runs only the action it was
            // built from.
            actionButton.setOnClickListener((view) -> onActionClicked(onClick, view));

            controlsGroup.addView(actionButton);
        }
        controlsGroup.requestLayout();
    }

    private void initViews() {
        setContentView(R.layout.dialog_app);

        iconBackground = findViewById(R.id.dialog_icon_background);
        iconView = findViewById(R.id.dialog_icon);
        titleView = findViewById(R.id.title);
        descriptionView = findViewById(R.id.description);
        detailsView = findViewById(R.id.details);
        controlsGroup = findViewById(R.id.dialog_controls_group);

        populateControls();
    }

    /**
     * A null action just dismisses. Exceptions from the action are logged as warnings instead of
     * propagating, and the finally block dismisses the dialog whether the action succeeded or
     * threw.
     */
    private void onActionClicked(Action action, View view) {
        try {
            if (action != null) {
                action.run();
            }
        } catch (Exception e) {
            timber.log.Timber.w(e, "Error occurred while executing dialog action");
        } finally {
            this.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Window window = getWindow();
        // requestFeature must run before setContentView in initViews, because Android throws if a
        // window feature is requested after content has been added.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        initViews();

        // Replaces the theme's window background with a transparent one, so only the inflated
        // layout draws.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        iconBackground.setImageDrawable(new ColorDrawable(iconColor));
        iconView.setImageDrawable(icon);
        titleView.setText(title);

        // A null or empty message hides its view with GONE, so it takes no space.
        if (TextUtils.isEmpty(description)) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setText(description);
            androidx.core.text.util.LinkifyCompat.addLinks(descriptionView, 15);
            descriptionView.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(details)) {
            detailsView.setVisibility(View.GONE);
        } else {
            detailsView.setText(details);
            detailsView.setVisibility(View.VISIBLE);
            // The details text is made selectable so the user can copy it.
            detailsView.setTextIsSelectable(true);
        }
    }

    /**
     * Pairs a button label resource with an optional Action. The text field is only read by
     * populateControls and is never assigned in this class, so the label resource decides the
     * caption.
     */
    public static class DialogAction {

        private Action action = null;
        private CharSequence text = null;
        private int labelRes;

        /**
         * Create a new Action with a label resource and no action.
         *
         * @param labelRes The label resource for the action. Used as the text of the Action's button.
         */
        public DialogAction(@StringRes int labelRes) {
            this(labelRes, null);
        }

        Action getAction() {
            return this.action;
        }

        CharSequence getText() {
            return this.text;
        }

        int getLabelRes() {
            return this.labelRes;
        }

        /**
         * Create a new Action with a label resource and an action.
         *
         * @param labelRes The label resource for the action. Used as the text of the Action's button.
         * @param action   The action to run when the action is pressed.
         */
        public DialogAction(@StringRes int labelRes, Action action) {
            this.labelRes = labelRes;
            this.action = action;
        }
    }

    /**
     * Collects dialog content through chainable setters. iconColor starts as the tint color, and
     * every resource-based setter resolves against the context given to the constructor.
     */
    public static class DialogBuilder {

        private Drawable icon = null;
        private int iconColor;
        private final CharSequence title;
        private final Context context;
        private CharSequence message = null, details = null;
        private List<DialogAction> actions = new LinkedList<>();

        public DialogBuilder(@NonNull Context context, @NonNull CharSequence title) {
            Preconditions.checkNotNull(context);
            // Only this constructor rejects an empty title; the resource constructor takes
            // whatever text the resource holds.
            Preconditions.checkArgument(!TextUtils.isEmpty(title), "Dialog title must be provided");
            this.context = context;
            this.title = title;
            iconColor = ContextCompat.getColor(context, R.color.tint);
        }

        public DialogBuilder(@NonNull Context context, @StringRes int titleRes) {
            Preconditions.checkNotNull(context);
            this.context = context;
            title = context.getText(titleRes);
            iconColor = ContextCompat.getColor(context, R.color.tint);
        }

        /**
         * Passes the current actions list itself, not a copy. The icon may still be null here, but
         * the AppDialog constructor requires a non-null icon, so one of the setIcon overloads must
         * be called first.
         */
        public AppDialog build() {
            return new AppDialog(context, icon, title, message, details, iconColor, actions);
        }

        /**
         * Takes a color resource id, not a color value, and resolves it immediately.
         */
        public DialogBuilder setIconColor(int colorRes) {
            this.iconColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public DialogBuilder addAction(DialogAction action) {
            actions.add(action);
            return this;
        }

        /**
         * Replaces the list reference, so later addAction calls append to the caller's list. A
         * warning is logged when earlier actions are discarded.
         */
        public DialogBuilder setActions(@NonNull List<DialogAction> actions) {
            if (this.actions.size() > 0) {
                timber.log.Timber.w("Are you sure you wanted to overwrite your previous actions?");
            }

            this.actions = actions;
            return this;
        }

        public DialogBuilder setMessage(@StringRes int messageRes) {
            this.message = context.getText(messageRes);
            return this;
        }

        public DialogBuilder setMessage(@NonNull CharSequence message) {
            this.message = message;
            return this;
        }

        public DialogBuilder setDetails(@NonNull CharSequence details) {
            this.details = details;
            return this;
        }

        public DialogBuilder setIcon(@DrawableRes int iconRes) {
            return setIcon(ContextCompat.getDrawable(context, iconRes));
        }

        public DialogBuilder setIcon(@NonNull Drawable icon) {
            this.icon = icon;
            return this;
        }

        /**
         * The plain Icon overload tints the glyph white.
         */
        public DialogBuilder setIcon(@NonNull Icon icon) {
            return setIconTinted(icon, Color.WHITE);
        }

        /**
         * The glyph is drawn at half the dialog_icon_size dimension, rounded. A 96 px size gives
         * 48 px, and a 95 px size gives 48 px, rounded up from 47.5.
         */
        public DialogBuilder setIconTinted(@NonNull Icon icon, int color) {
            this.icon = new IconDrawable(context, icon).color(color).sizePx(
                Math.round(context.getResources().getDimensionPixelSize(R.dimen.dialog_icon_size)
                    * 0.5f));
            return this;
        }
    }
}
