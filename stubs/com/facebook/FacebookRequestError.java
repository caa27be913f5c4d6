// Stand-in for the Facebook SDK (com.facebook.FacebookRequestError).
package com.facebook;

import androidx.annotation.Nullable;

public final class FacebookRequestError {

    public static final int INVALID_ERROR_CODE = -1;

    private final int errorCode;
    private final String errorType;
    private final String errorMessage;
    private final String errorUserTitle;
    private final String errorUserMessage;
    private final String errorRecoveryMessage;

    public FacebookRequestError(int errorCode, String errorType, String errorMessage) {
        this(errorCode, errorType, errorMessage, null, null, null);
    }

    public FacebookRequestError(int errorCode, String errorType, String errorMessage,
                                String errorUserTitle, String errorUserMessage,
                                String errorRecoveryMessage) {
        this.errorCode = errorCode;
        this.errorType = errorType;
        this.errorMessage = errorMessage;
        this.errorUserTitle = errorUserTitle;
        this.errorUserMessage = errorUserMessage;
        this.errorRecoveryMessage = errorRecoveryMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Nullable
    public String getErrorType() {
        return errorType;
    }

    @Nullable
    public String getErrorMessage() {
        return errorMessage;
    }

    @Nullable
    public String getErrorUserTitle() {
        return errorUserTitle;
    }

    @Nullable
    public String getErrorUserMessage() {
        return errorUserMessage;
    }

    @Nullable
    public String getErrorRecoveryMessage() {
        return errorRecoveryMessage;
    }

    public FacebookException getException() {
        return new FacebookException(errorMessage);
    }

    @Override
    public String toString() {
        return "{HttpStatus: -1, errorCode: " + errorCode + ", errorType: " + errorType
                + ", errorMessage: " + errorMessage + "}";
    }
}
