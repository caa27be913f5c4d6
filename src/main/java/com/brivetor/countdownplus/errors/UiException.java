/*
 * Runtime exception that carries a user-facing message plus a Context used to turn its cause into
 * readable text. The static factories resolve string resources and go through wrap, which reuses a
 * cause that is already a UiException instead of nesting it. getFullReport joins the message with
 * getDetailsText, which combines text from setDetails with a cause description that
 * getCauseDetails builds from the cause's type.
 */
package com.brivetor.countdownplus.errors;

import android.content.Context;
import android.text.TextUtils;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.sync.SyncException;

import java.net.UnknownHostException;

public class UiException extends RuntimeException {

    private final Context mContext;

    private String mDetails;
    private String mCauseDetails;

    public UiException(final Context context, final String message, final Throwable cause) {
        super(message, cause);
        mContext = context;
    }

    private String formatSyncError(final SyncException e) {
        StringBuilder sb;
        // 400, 401 and 403 append the server's error strings one per line, falling back to the raw
        // body when there is no parsed response; 404 gets only its fixed string, and every other
        // code, 500 included, gets the 500 string.
        switch (e.getHttpCode()) {
            case 400:
                sb = new StringBuilder(mContext.getString(R.string.error_http_400));
                if (e.getErrorResponse() != null) {
                    sb.append('\n').append(e.getErrorResponse().errorStringsWithDelimeter("\n"));
                } else if (!TextUtils.isEmpty(e.getBodyString())) {
                    sb.append('\n').append(e.getBodyString());
                }
                break;
            case 401:
            case 403:
                sb = new StringBuilder(mContext.getString(R.string.error_http_401_403));
                if (e.getErrorResponse() != null) {
                    sb.append('\n').append(e.getErrorResponse().errorStringsWithDelimeter("\n"));
                } else if (!TextUtils.isEmpty(e.getBodyString())) {
                    sb.append('\n').append(e.getBodyString());
                }
                break;
            case 404:
                sb = new StringBuilder(mContext.getString(R.string.error_http_404));
                break;

            case 500:
            default:
                sb = new StringBuilder(mContext.getString(R.string.error_http_500));
                break;
        }

        // The request id is appended for every code when present.
        if (!TextUtils.isEmpty(e.getRequestId())) {
            sb.append("\n").append("Request Id: ").append(e.getRequestId());
        }

        return sb.toString();
    }

    private String messageFor(final Throwable t) {
        String errorMessage = "";

        // A null cause yields the empty string, so getDetailsText adds no cause line.
        if (t == null) {
            return errorMessage;
        }

        if (t instanceof SyncException) {
            final SyncException se = (SyncException)t;

            // Kind 0 uses the exception's own localized message, 1 goes through formatSyncError, 2
            // and 3 use fixed resource strings, and any other kind falls back to the localized
            // message.
            switch (se.getKind()) {
                case 0:
                    errorMessage = se.getLocalizedMessage();
                    break;
                case 1:
                    errorMessage = formatSyncError(se);
                    break;
                case 2:
                    errorMessage = mContext.getString(R.string.error_no_internet);
                    break;
                case 3:
                    errorMessage = mContext.getString(R.string.error_not_ready);
                    break;
                default:
                    errorMessage = t.getLocalizedMessage();
                    break;
            }
        } else if (t instanceof UnknownHostException) {
            // An unresolved host gets the same no-internet string as sync kind 2.
            errorMessage = mContext.getString(R.string.error_no_internet);
        } else {
            errorMessage = t.getLocalizedMessage();
        }

        return errorMessage;
    }

    public static UiException fromResId(final Context context, final int messageId) {
        return wrap(context, context.getString(messageId), null);
    }

    public static UiException fromResWithCause(final Context context, final int messageId, final Throwable cause) {
        return wrap(context, context.getString(messageId), cause);
    }

    public static UiException wrap(final Context context, final String message, final Throwable cause) {
        // A UiException cause is returned as is, dropping the context and message arguments, so
        // setDetails on the result changes that same object.
        return (cause instanceof UiException) ?
                ((UiException)cause) :
                new UiException(context, message, cause);
    }

    public String getCauseDetails() {
        // Cached after the first call; a null result, such as a cause without a localized message,
        // is recomputed on every call.
        if (mCauseDetails == null) {
            mCauseDetails = messageFor(getCause());
        }

        return mCauseDetails;
    }

    public String getDetailsText() {
        final StringBuilder sb = new StringBuilder();

        final String causeDetails = getCauseDetails();

        if (!TextUtils.isEmpty(mDetails)) {
            sb.append(mDetails);
        }

        if (!TextUtils.isEmpty(causeDetails)) {
            // With no details set but a cause message, the result starts with a newline: "" plus
            // "\n" plus the cause text.
            sb.append("\n").append(causeDetails);
        }

        return sb.toString();
    }

    public String getFullReport() {
        final StringBuilder reportString = new StringBuilder(getLocalizedMessage());
        final String detailsText = getDetailsText();
        if (!TextUtils.isEmpty(detailsText)) {
            reportString.append("\n").append("--- Details:").append("\n").append(detailsText);
        }
        return reportString.toString();
    }

    public void setDetails(final String details) {
        mDetails = details;
    }
}
