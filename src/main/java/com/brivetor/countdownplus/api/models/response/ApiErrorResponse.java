package com.brivetor.countdownplus.api.models.response;

import java.util.List;

/**
 * A JSON:API error document: {"errors": [...]}.
 */
public class ApiErrorResponse {

    private List<ApiError> errors;

    public List<ApiError> getErrors() {
        return errors;
    }

    public void setErrors(List<ApiError> errors) {
        this.errors = errors;
    }

    /**
     * The message of each error (see {@link ApiError#resolvedMessage()}) joined by the delimiter;
     * empty when there are no errors.
     */
    public String errorStringsWithDelimeter(String delimiter) {
        StringBuilder sb = new StringBuilder();
        if (errors != null) {
            for (ApiError error : errors) {
                if (error == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(delimiter);
                }
                sb.append(error.resolvedMessage());
            }
        }
        return sb.toString();
    }
}
