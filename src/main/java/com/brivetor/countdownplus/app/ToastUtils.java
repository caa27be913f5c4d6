/*
 * Builds styled toasts from the custom_toast layout, one family each for error, info, success and
 * warning. The ...Res variants resolve a string resource and call the matching ...Text variant.
 * Each ...Text variant picks an Ionicons icon, a text color and a background drawable and passes
 * them to makeToast. makeToast inflates the view, applies them and places the toast at the bottom,
 * lifted above the bottom navigation bar. Each factory returns the toast without showing it, so
 * the caller must call show().
 */
package com.brivetor.countdownplus.app;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.brivetor.countdownplus.errors.UiException;
import com.brivetor.countdownplus.lite.R;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.IoniconsIcons;

public class ToastUtils {

    public static Toast makeErrorToastRes(Context context, int messageRes, boolean longDuration) {
        return makeErrorToastText(context, context.getString(messageRes), longDuration);
    }

    public static Toast makeErrorToast(Context context, UiException error, boolean longDuration) {
        // The message is the exception's full report, not only its short message.
        return makeErrorToastText(context, error.getFullReport(), longDuration);
    }

    public static Toast makeErrorToastText(Context context, String messageText, boolean longDuration) {

        Drawable warningIcon = new IconDrawable(context, IoniconsIcons.ion_alert_circled)
            .color(Color.WHITE)
            .sizeRes(R.dimen.toast_image_dimen);
        // Errors use a white alert icon, white text and the error background.
        return makeToast(context, warningIcon, messageText, Color.WHITE, R.drawable.toast_error_bg, longDuration);
    }

    public static Toast makeInfoToastRes(Context context, int messageRes, boolean longDuration) {
        return makeInfoToastText(context, context.getString(messageRes), longDuration);
    }

    public static Toast makeInfoToastText(Context context, String messageText, boolean longDuration) {

        Drawable warningIcon = new IconDrawable(context, IoniconsIcons.ion_ios_information_outline)
            .color(Color.WHITE)
            .sizeRes(R.dimen.toast_image_dimen);
        // Info uses a white information icon, white text and the info background.
        return makeToast(context, warningIcon, messageText, Color.WHITE, R.drawable.toast_info_bg, longDuration);
    }

    public static Toast makeSuccessToastRes(Context context, int messageRes, boolean longDuration) {
        return makeSuccessToastText(context, context.getString(messageRes), longDuration);
    }

    public static Toast makeSuccessToastText(Context context, String messageText, boolean longDuration) {

        Drawable warningIcon = new IconDrawable(context, IoniconsIcons.ion_ios_checkmark_outline)
            .color(Color.WHITE)
            .sizeRes(R.dimen.toast_image_dimen);
        // Success uses a white checkmark icon, white text and the success background.
        return makeToast(context, warningIcon, messageText, Color.WHITE, R.drawable.toast_success_bg, longDuration);
    }

    public static Toast makeToast(final Context context, Drawable icon, String messageText, int textColor, int backgroundRes, boolean longDuration) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so layout attributes on the layout's root are ignored.
        View toastView = inflater.inflate(R.layout.custom_toast, null);
        // The layout must contain views with ids text and icon, or the calls below throw a
        // NullPointerException.
        TextView message = (TextView) toastView.findViewById(R.id.text);
        ImageView errorIcon = (ImageView) toastView.findViewById(R.id.icon);
        toastView.setBackgroundResource(backgroundRes);
        message.setTextColor(textColor);
        message.setText(messageText);
        errorIcon.setImageDrawable(icon);

        // place the toast above the bottom navigation
        Resources resources = context.getResources();
        float paddingDp = 10f;
        // Converts 10dp to pixels for the current density, e.g. 20px at density 2.0.
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingDp, resources.getDisplayMetrics());
        float bottomNavHeight = resources.getDimension(R.dimen.bottom_navigation_height);
        // If bottom_navigation_height were 56dp at density 2.0, the offset would be 112px plus
        // 20px padding, so 132px above the bottom edge.
        float offset = bottomNavHeight + padding;
        // The view was inflated with the caller's context and its theme, while the Toast itself
        // gets the application context.
        Toast toast = new Toast(context.getApplicationContext());
        // The cast to int drops any fractional pixel.
        toast.setGravity(Gravity.BOTTOM, 0, (int) offset);
        toast.setDuration(longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setView(toastView);

        return toast;
    }

    public static Toast makeWarningToastRes(Context context, int messageRes, boolean longDuration) {
        return makeWarningToastText(context, context.getString(messageRes), longDuration);
    }

    public static Toast makeWarningToastText(Context context, String messageText, boolean longDuration) {

        // Warnings use the warning color resource for both the icon and the text, with the warning
        // background.
        final int yellowColor = ContextCompat.getColor(context, R.color.warning);
        Drawable warningIcon = new IconDrawable(context, IoniconsIcons.ion_alert_circled)
            .color(yellowColor)
            .sizeRes(R.dimen.toast_image_dimen);
        return makeToast(context, warningIcon, messageText, yellowColor, R.drawable.toast_warning_bg, longDuration);
    }
}
