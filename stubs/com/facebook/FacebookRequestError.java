// Stand-in for the Facebook SDK (com.facebook.FacebookRequestError).
package com.facebook;

import androidx.annotation.Nullable;

public final class FacebookRequestError {

    private final String errorMessage;
    private final String errorUserTitle;
    private final String errorUserMessage;
    private final String errorRecoveryMessage;

    /**
     * This four-message constructor is the stub's own. The SDK builds these errors from Graph
     * responses and also carries error codes and types.
     */
    public FacebookRequestError(String errorMessage, String errorUserTitle, String errorUserMessage,
                                String errorRecoveryMessage) {
        this.errorMessage = errorMessage;
        this.errorUserTitle = errorUserTitle;
        this.errorUserMessage = errorUserMessage;
        this.errorRecoveryMessage = errorRecoveryMessage;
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
}
