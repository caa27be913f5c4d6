/*
 * Wraps a failure from a sync call and sorts it into one of four kinds: HTTP error, network
 * IOException, not-ready or unexpected. HTTP errors also keep the status code, the X-Request-Id
 * header, and the error body both as raw text and as an ApiErrorResponse parsed with the given
 * Jackson mapper. Every other kind leaves these fields null, or -1 for the code.
 */
package com.brivetor.countdownplus.sync;

import android.text.TextUtils;

import com.brivetor.countdownplus.api.models.response.ApiErrorResponse;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import timber.log.Timber;

import retrofit2.HttpException;

public class SyncException extends Exception {

    /**
     * Values returned by getKind.
     */
    public static final int UNEXPECTED = 0, HTTP = 1, NETWORK = 2, NOT_READY = 3;

    private final int mKind;
    private final int mHttpCode;
    private final String mRequestId;
    private final String mBodyString;
    private final ApiErrorResponse mErrorResponse;

    public SyncException(Throwable t, ObjectMapper mapper) {
        // t must be non-null, because its message is read before any type check.
        super(t.getMessage(), t);

        if (t instanceof HttpException) {
            mKind = HTTP;
            HttpException httpException = (HttpException) t;
            mHttpCode = httpException.code();
            mRequestId = httpException.response().headers().get("X-Request-Id");

            byte[] bytes = null;
            ApiErrorResponse response = null;
            try {
                // Any failure here, including a missing error body, is caught and logged. The
                // finally block still assigns both final fields, so a body that was read but
                // failed to parse keeps its text, with a null parsed response.
                bytes = httpException.response().errorBody().bytes();
                response = mapper.readValue(bytes, ApiErrorResponse.class);
            } catch (Exception e) {
                Timber.e(e, "Error while deserializing Api error response");
            } finally {
                mErrorResponse = response;
                mBodyString = bytes == null ? null : new String(bytes);
            }
        } else if (t instanceof IOException) {
            mKind = NETWORK;
            mHttpCode = -1;
            mRequestId = null;
            mErrorResponse = null;
            mBodyString = null;
        } else if (t instanceof NotReadyException) {
            mKind = NOT_READY;
            mHttpCode = -1;
            mRequestId = null;
            mErrorResponse = null;
            mBodyString = null;
        } else if (t.getCause() != null && t.getCause() instanceof NotReadyException) {
            mKind = NOT_READY;
            mHttpCode = -1;
            mRequestId = null;
            mErrorResponse = null;
            mBodyString = null;
        } else {
            mKind = UNEXPECTED;
            mHttpCode = -1;
            mRequestId = null;
            mErrorResponse = null;
            mBodyString = null;
        }
    }

    public static SyncException notReady(String msg) {
        if (TextUtils.isEmpty(msg))
            msg = "Api setup is not ready for requests";

        // The null mapper is never read, because the NotReadyException branch parses nothing.
        return new SyncException(new NotReadyException(msg), null);
    }

    public String getBodyString() {
        return mBodyString;
    }

    public ApiErrorResponse getErrorResponse() {
        return mErrorResponse;
    }

    public int getHttpCode() {
        return mHttpCode;
    }

    public int getKind() {
        return mKind;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public static final class NotReadyException extends RuntimeException {

        public NotReadyException(String msg) {
            super(msg);
        }
    }
}
