/*
 * Builds and shows app-styled alert dialogs through one DialogFragment: each static helper fills a
 * DialogBuilder with an icon, colour, message, optional details and buttons, then hands it to
 * showDialog. Rather than put the builder and its Action callbacks into the Bundle, showDialog
 * parks the builder in an in-memory map under a random key and passes only the key as a fragment
 * argument. onCreate checks that the key is still in the map, onCreateDialog turns the stored
 * builder into the Dialog, and onDismiss removes the entry. A fragment whose key is no longer in
 * the map dismisses itself instead of showing its dialog.
 */
package com.brivetor.countdownplus.ui.shared.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.errors.UiException;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.shared.dialogs.AppDialog.DialogAction;
import com.brivetor.countdownplus.ui.shared.dialogs.AppDialog.DialogBuilder;
import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.joanzapata.iconify.fonts.IoniconsIcons;

import io.reactivex.functions.Action;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import util.share.ShareIntents;
import logging.Logger;

public class AppDialogFragment extends DialogFragment {
    /**
     * Set in onCreate only when the "registration" argument names a key still in the map; it stays
     * null otherwise, which makes onCreateDialog and onDismiss skip the map.
     */
    private String registrationKey;

    /**
     * OK/Cancel dialog with a caller-chosen icon; only OK gets the action, Cancel is added without
     * one. Every helper returns the key from showDialog, which is also the fragment tag, so
     * callers can find the dialog again with findFragmentByTag.
     */
    public static String showIconDialog(final FragmentActivity activity, final Icon iconResId, final CharSequence title, final CharSequence message, final Action action) {
        final FragmentManager fm = activity.getSupportFragmentManager();
        final DialogBuilder builder = new DialogBuilder(activity, title);
        builder.setIcon(iconResId);
        builder.setMessage(message);
        builder.addAction(new DialogAction(android.R.string.ok, action));
        builder.addAction(new DialogAction(android.R.string.cancel));
        return AppDialogFragment.showDialog(fm, builder);
    }

    /**
     * Same OK/Cancel layout as showInfoDialog, but the information icon is tinted with the danger
     * colour.
     */
    public static String showDangerInfoDialog(final FragmentActivity activity, final CharSequence title, final CharSequence message, final Action action) {
        final FragmentManager fm = activity.getSupportFragmentManager();
        final DialogBuilder builder = new DialogBuilder(activity, title);
        builder.setIcon(IoniconsIcons.ion_information);
        builder.setIconColor(R.color.danger);
        builder.setMessage(message);
        builder.addAction(new DialogAction(android.R.string.ok, action));
        builder.addAction(new DialogAction(android.R.string.cancel));
        return AppDialogFragment.showDialog(fm, builder);
    }

    /**
     * Information icon in the default colour; OK carries the action and Cancel has none.
     */
    public static String showInfoDialog(final FragmentActivity activity, final CharSequence title, final CharSequence message, final Action action) {
        final FragmentManager fm = activity.getSupportFragmentManager();
        final DialogBuilder builder = new DialogBuilder(activity, title);
        builder.setIcon(IoniconsIcons.ion_information);
        builder.setMessage(message);
        builder.addAction(new DialogAction(android.R.string.ok, action));
        builder.addAction(new DialogAction(android.R.string.cancel));
        return AppDialogFragment.showDialog(fm, builder);
    }

    /**
     * Differs from showInfoDialog in two ways: the icon is tinted with the warning colour, and
     * Cancel runs its own cancelAction.
     */
    public static String showInfoDialogWithCancel(final FragmentActivity activity, final CharSequence title, final CharSequence message, final Action action, final Action cancelAction) {
        final FragmentManager fm = activity.getSupportFragmentManager();
        final DialogBuilder builder = new DialogBuilder(activity, title);
        builder.setIcon(IoniconsIcons.ion_information);
        builder.setIconColor(R.color.warning);
        builder.setMessage(message);
        builder.addAction(new DialogAction(android.R.string.ok, action));
        builder.addAction(new DialogAction(android.R.string.cancel, cancelAction));
        return AppDialogFragment.showDialog(fm, builder);
    }

    /**
     * Single-button variant of showIconDialog: only OK is added.
     */
    public static String showIconOkDialog(final FragmentActivity activity, final Icon iconResId, final CharSequence title, final CharSequence message, final Action action) {
        final FragmentManager fm = activity.getSupportFragmentManager();
        final DialogBuilder builder = new DialogBuilder(activity, title);
        builder.setIcon(iconResId);
        builder.setMessage(message);
        builder.addAction(new DialogAction(android.R.string.ok, action));
        return AppDialogFragment.showDialog(fm, builder);
    }

    /**
     * Alert icon tinted with the danger colour and a single OK button; no details section is set.
     */
    public static String showErrorDialog(final FragmentActivity activity, final CharSequence title, final CharSequence message, final Action action) {
        final FragmentManager fm = activity.getSupportFragmentManager();
        final DialogBuilder builder = new DialogBuilder(activity, title);
        builder.setIcon(IoniconsIcons.ion_alert);
        builder.setMessage(message);
        builder.setIconColor(R.color.danger);
        builder.addAction(new DialogAction(android.R.string.ok, action));
        return AppDialogFragment.showDialog(fm, builder);
    }

    /**
     * Takes both texts from the exception: getLocalizedMessage becomes the message and
     * getDetailsText the details, so the caller supplies only the title.
     */
    public static String showUiErrorDialog(final FragmentActivity activity, final CharSequence title, final UiException e, final Action action) {
        final FragmentManager fm = activity.getSupportFragmentManager();
        final DialogBuilder builder = new DialogBuilder(activity, title);
        builder.setIcon(IoniconsIcons.ion_alert);
        builder.setMessage(e.getLocalizedMessage());
        builder.setDetails(e.getDetailsText());
        builder.setIconColor(R.color.danger);
        builder.addAction(new DialogAction(android.R.string.ok, action));
        return AppDialogFragment.showDialog(fm, builder);
    }

    /**
     * The caller writes the message while the throwable's localized message goes into the details;
     * t must be non-null because it is dereferenced directly.
     */
    public static String showThrowableDialog(final FragmentActivity activity, final CharSequence title, final CharSequence message, final Throwable t, final Action action) {
        final FragmentManager fm = activity.getSupportFragmentManager();
        final DialogBuilder builder = new DialogBuilder(activity, title);
        builder.setIcon(IoniconsIcons.ion_alert);
        builder.setMessage(message);
        builder.setDetails(t.getLocalizedMessage());
        builder.setIconColor(R.color.danger);
        builder.addAction(new DialogAction(android.R.string.ok, action));
        return AppDialogFragment.showDialog(fm, builder);
    }

    /**
     * Like showInfoDialog without the Cancel button.
     */
    public static String showSimpleInfoDialog(final FragmentActivity activity, final CharSequence title, final CharSequence message, final Action action) {
        final FragmentManager fm = activity.getSupportFragmentManager();
        final DialogBuilder builder = new DialogBuilder(activity, title);
        builder.setIcon(IoniconsIcons.ion_information);
        builder.setMessage(message);
        builder.addAction(new DialogAction(android.R.string.ok, action));
        return AppDialogFragment.showDialog(fm, builder);
    }

    /**
     * Like showSimpleInfoDialog plus a details section.
     */
    public static String showInfoDialogWithDetails(final FragmentActivity activity, final CharSequence title, final CharSequence message, final CharSequence details, final Action action) {
        final FragmentManager fm = activity.getSupportFragmentManager();
        final DialogBuilder builder = new DialogBuilder(activity, title);
        builder.setIcon(IoniconsIcons.ion_information);
        builder.setMessage(message);
        builder.setDetails(details);
        builder.addAction(new DialogAction(android.R.string.ok, action));
        return AppDialogFragment.showDialog(fm, builder);
    }

    /**
     * Uses the no-internet string resource as the title and reuses the warning layout, so it shows
     * the same alert icon and single OK button.
     */
    public static String showNoInternetDialog(final FragmentActivity activity, final CharSequence message, final Action action) {
        return AppDialogFragment.showWarningDialog(activity, activity.getString(R.string.error_no_internet), message, action);
    }

    public static String showWarningDialog(final FragmentActivity activity, final CharSequence title, final CharSequence message,
                                           final Action action) {
        final FragmentManager fm = activity.getSupportFragmentManager();
        final DialogBuilder builder = new DialogBuilder(activity, title);
        builder.setIcon(IoniconsIcons.ion_alert);
        builder.setMessage(message);
        builder.setIconColor(R.color.warning);
        builder.addAction(new DialogAction(android.R.string.ok, action));
        return AppDialogFragment.showDialog(fm, builder);
    }

    /**
     * The message is the rate text, a line break, then five star glyphs separated by single
     * spaces, each rendered by Iconify from markup giving the icon, a colour resource, a 125% size
     * and baseline alignment.
     */
    public static String showRateDialog(final FragmentActivity activity) {
        final SpannableStringBuilder ssb = new SpannableStringBuilder(activity.getString(R.string.rate_msg))
            .append("\n")
            .append(Iconify.compute(activity, "{fa-star @color/chameleon_flat_yellow 125% baseline}"))
            .append(" ")
            .append(Iconify.compute(activity, "{fa-star @color/chameleon_flat_yellow 125% baseline}"))
            .append(" ")
            .append(Iconify.compute(activity, "{fa-star @color/chameleon_flat_yellow 125% baseline}"))
            .append(" ")
            .append(Iconify.compute(activity, "{fa-star @color/chameleon_flat_yellow 125% baseline}"))
            .append(" ")
            .append(Iconify.compute(activity, "{fa-star @color/chameleon_flat_yellow 125% baseline}"));
        final FragmentManager fm = activity.getSupportFragmentManager();
        final DialogBuilder builder = new DialogBuilder(activity, R.string.title_rate_us);
        builder.setIcon(FontAwesomeIcons.fa_thumbs_up);
        builder.setIconColor(R.color.chameleon_flat_watermelon_dark);
        builder.setMessage(ssb);
        // Buttons in order: rate_yes opens a URL through App, rate_no opens a community page
        // through ShareIntents with a page id from string resources, and Cancel gets an empty
        // action so pressing it runs no extra work.
        builder.addAction(new DialogAction(R.string.rate_yes, () -> App.from(activity).openUrl(activity)));
        builder.addAction(new DialogAction(R.string.rate_no,
            () -> ShareIntents.openFacebookPage(activity, activity.getString(R.string.facebook_community_page_id))));
        builder.addAction(new DialogAction(android.R.string.cancel, () -> {
            // cancel
        }));
        return AppDialogFragment.showDialog(fm, builder);
    }

    /**
     * The random UUID keeps keys distinct across dialogs, so register does not replace another
     * dialog's builder; the same key is the fragment tag and the return value.
     */
    public static String showDialog(final FragmentManager fm, final DialogBuilder registration) {
        final String key = UUID.randomUUID().toString();
        final AppDialogFragment fragment = new AppDialogFragment();
        final Bundle bundle = new Bundle(1);
        bundle.putString("registration", key);
        // Registration must happen before show(), because show() only commits a transaction and
        // onCreate, which runs later, must already find the key in the map.
        RegistrationsCache.INSTANCE.register(key, registration);
        fragment.setArguments(bundle);
        fragment.show(fm, key);
        return key;
    }

    /**
     * Help icon with Yes and No buttons, each bound to its own caller action.
     */
    public static String showConfirmDialog(final FragmentActivity activity, final CharSequence title, final CharSequence message, final Action yesAction, final Action noAction) {
        final FragmentManager fm = activity.getSupportFragmentManager();
        final DialogBuilder builder = new DialogBuilder(activity, title);
        builder.setIcon(IoniconsIcons.ion_help);
        builder.setMessage(message);
        builder.addAction(new DialogAction(android.R.string.yes, yesAction));
        builder.addAction(new DialogAction(android.R.string.no, noAction));
        return AppDialogFragment.showDialog(fm, builder);
    }

    /**
     * The map lives only in memory, so a fragment the framework restores with its old arguments in
     * a fresh process finds no entry, logs and dismisses itself, leaving registrationKey null.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = this.getArguments();
        if (bundle != null && bundle.containsKey("registration")) {
            final String key = bundle.getString("registration");
            if (!RegistrationsCache.INSTANCE.isRegistered(key)) {
                Logger.log("App Dialog Fragment was not registered");
                this.dismiss();
            } else {
                this.registrationKey = key;
            }
        } else {
            Logger.log("App Dialog Fragment was not registered");
            this.dismiss();
        }
    }

    /**
     * Falls back to the superclass's plain dialog whenever no builder is available, which covers
     * the cases rejected in onCreate.
     */
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final DialogBuilder builder = this.registrationKey != null ? RegistrationsCache.INSTANCE.find(this.registrationKey) : null;
        if (builder == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        return builder.build();
    }

    /**
     * Removing the entry here means builders and their callbacks are not kept after the dialog
     * goes away; the null check skips fragments that never registered.
     */
    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        if (this.registrationKey != null) {
            RegistrationsCache.INSTANCE.unregister(this.registrationKey);
        }
    }

    /**
     * The window animation is set in onStart because the dialog and its window exist by then.
     */
    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setWindowAnimations(R.style.Animation_AppCompat_Dialog_SlideInTopFadeOut);
    }

    /**
     * Process-wide store, as a single enum constant, mapping keys to builders; it has no size
     * limit, so entries leave only through unregister.
     */
    private enum RegistrationsCache {
        INSTANCE; // Implements singleton behavior

        /**
         * A lookup for an absent key returns null, which onCreateDialog treats as unregistered.
         */
        private final Map<String, DialogBuilder> mCache;

        RegistrationsCache() {
            this.mCache = new HashMap<>();
        }

        public boolean isRegistered(final String key) {
            return this.mCache.containsKey(key);
        }

        public DialogBuilder find(final String key) {
            return this.mCache.get(key);
        }

        /**
         * Returns the builder previously stored under the key, or null; showDialog ignores the
         * result.
         */
        public DialogBuilder register(final String key, final DialogBuilder registration) {
            return this.mCache.put(key, registration);
        }

        /**
         * Returns the removed builder, or null when the key is absent, so a second call for the
         * same key just returns null.
         */
        public DialogBuilder unregister(final String key) {
            return this.mCache.remove(key);
        }
    }
}
