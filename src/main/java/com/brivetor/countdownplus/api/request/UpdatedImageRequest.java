package com.brivetor.countdownplus.api.request;

import org.joda.time.DateTime;

/**
 * The request parameters carrying a local image key and its update time
 */
public class UpdatedImageRequest extends RequestParams {

    public UpdatedImageRequest() {
        // Both keys are required; 2 is only the map capacity.
        super(2, "user_updated_at", "local_image_key");
    }

    public UpdatedImageRequest setLocalImageKey(String value) {
        putParam("local_image_key", value);
        return this;
    }

    public UpdatedImageRequest setUserUpdatedAt(DateTime value) {
        putParam("user_updated_at", value);
        return this;
    }
}
