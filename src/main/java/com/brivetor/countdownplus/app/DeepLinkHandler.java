/*
 * Routes an incoming URI by scheme and, for the app's own countdownplus scheme, turns a
 * countdown/new or countdown/add link into a confirmation dialog that adds a countdown. The query
 * string is copied into a Bundle and read for the title, a start date under sd or date, an
 * optional end date under ed or endDate, and a format hint fmt. The parameters are checked before
 * the dialog is shown and again inside its confirm callback, and only after confirmation is the
 * countdown inserted, saved in the background and announced with a toast.
 */
package com.brivetor.countdownplus.app;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.shared.dialogs.AppDialogFragment;

import app.countdown.DataStore;

import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.ISODateTimeFormat;

public class DeepLinkHandler {

    public static void handleDeepLink(FragmentActivity activity, Uri uri) {
        if ("countdownplus".equalsIgnoreCase(uri.getScheme())) {
            handleCountdownUri(activity, uri);
        }
        else if ("http".equalsIgnoreCase(uri.getScheme())) {
            handleHttpUri(activity, uri);
        }
    }

    private static void handleHttpUri(final Activity activity, Uri uri) {

    }

    private static void handleCountdownUri(final FragmentActivity activity, Uri uri) {

        String host = uri.getHost();
        List<String> pathSegments = uri.getPathSegments();
        String path = pathSegments != null && pathSegments.size() > 0 ? pathSegments.get(0) : null;
        Bundle queryParams = parseQueryParams(uri);

        if ("countdown".equalsIgnoreCase(host) || "countdowns".equalsIgnoreCase(host)) {
            if ("new".equalsIgnoreCase(path) || "add".equalsIgnoreCase(path)) {
                // Invalid or missing parameters end the flow silently, with no dialog or message.
                if (!hasValidCountdownParams(queryParams)) {
                    return;
                }

                App app = App.from(activity);
                String title = queryParams.getString("title");
                DateTime startDate = parseStartDate(queryParams);
                // The parsed start date is printed with the App's formatter only for the dialog
                // text; the stored countdown uses the DateTime values.
                String startDateFormatted = app.getDateTimeFormatter().print(startDate);
                String msg = activity.getString(R.string.add_countdown_format, title, startDateFormatted);
                // The lambda captures the Bundle, so the countdown is created only if the user
                // confirms the dialog.
                AppDialogFragment.showInfoDialog(
                    activity,
                    activity.getString(R.string.title_add_countdown),
                    msg,
                    () -> addCountdownFromBundle(activity, queryParams));
            }
        }
    }

    private static void addCountdownFromBundle(Activity activity, Bundle params) {
        // Checked again because the callback runs later and may receive the Bundle without the
        // earlier check.
        if (!hasValidCountdownParams(params)) {
            return;
        }

        DataStore manager = App.from(activity).getSessionManager();
        String title = params.getString("title");
        DateTime startDate = parseStartDate(params);
        DateTime endDate = parseEndDate(params);
        // endDate is null when neither ed nor endDate is present or when it fails to parse.
        Countdown countdown = manager.getCountdownManager().insertCountdown(title, startDate, endDate, null, null);
        App.from(activity).getSessionManager().getCountdownManager().saveAsync(countdown);
        String addedMessage = activity.getString(R.string.added_to_countdowns_format, title);
        Toast.makeText(activity, addedMessage, Toast.LENGTH_SHORT).show();
    }

    private static boolean hasValidCountdownParams(Bundle params) {
        String title = params.getString("title");
        String format = params.getString("fmt");
        // sd takes precedence; date is read only when sd is absent or null. A title and a
        // parseable start date are both required; the end date is not checked.
        String startDate = params.getString("sd", params.getString("date", null));
        if (!TextUtils.isEmpty(title) &&
            !TextUtils.isEmpty(startDate)) {
            DateTime parsedDate = parseDate(startDate, format);
            if (parsedDate != null) {
                return true;
            }
        }

        return false;
    }

    private static DateTime parseStartDate(Bundle params) {
        String date = params.getString("sd", params.getString("date", null));
        String format = params.getString("fmt");
        return parseDate(date, format);
    }

    private static DateTime parseDate(String date, String format) {
        if (TextUtils.isEmpty(date)) return null;
        try {
            // A fmt of ddmmyyyy, in any case, selects the pattern MM/dd/yyyy; any other or absent
            // fmt uses Joda's ISO parser, which accepts a bare date as well as a date with time
            // and offset.
            if ("ddmmyyyy".equalsIgnoreCase(format)) {
                return DateTimeFormat.forPattern("MM/dd/yyyy").parseDateTime(date);
            } else {
                return ISODateTimeFormat.dateTimeParser().parseDateTime(date);
            }
        } catch (Exception ex) {
            return null;
        }
    }

    private static DateTime parseEndDate(Bundle queryParams) {
        // ed takes precedence over endDate, and the same fmt hint as the start date applies.
        String date = queryParams.getString("ed", queryParams.getString("endDate", null));
        String format = queryParams.getString("fmt");
        return parseDate(date, format);
    }

    public static Bundle parseQueryParams(Uri uri) {
        // A null URI yields an empty Bundle. For a repeated parameter, getQueryParameter returns
        // the first decoded value, so later values are dropped.
        if (uri == null) return new Bundle();
        Set<String> queryParamNames = uri.getQueryParameterNames();
        Bundle result = new Bundle(queryParamNames.size());
        for (String param : queryParamNames) {
            String value = uri.getQueryParameter(param);
            result.putString(param, value);
        }

        return result;
    }
}
