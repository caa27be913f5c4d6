/*
 * Request parameters carrying one user_updated_at timestamp, set through a chainable method that
 * returns the same instance.
 */
package com.brivetor.countdownplus.api.request;

import org.joda.time.DateTime;

public class UserUpdatedAtAttributes extends RequestParams {

    public UserUpdatedAtAttributes() {
        super(1, "user_updated_at");
    }

    public UserUpdatedAtAttributes withUserUpdatedAt(DateTime userUpdatedAt) {
        putParam("user_updated_at", userUpdatedAt);
        return this;
    }
}
