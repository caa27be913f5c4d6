package com.brivetor.countdownplus.api.request;

import com.brivetor.lib.types.Dimensions;

/**
 * The request object used to convert dimensions into a request parameter object
 * The 'width' and 'height' fields are required.
 */
public class DimensionsRequest extends RequestParams {

    public DimensionsRequest() {
        // Both dimensions are required; 2 is only the map capacity.
        super(2, "width", "height");
    }

    /**
     * Returns null for null input.
     */
    public static DimensionsRequest fromDimensions(Dimensions dimensions) {
        if (dimensions == null) {
            return null;
        }

        DimensionsRequest request = new DimensionsRequest();
        request.setDimensions(dimensions);
        return request;
    }

    /**
     * Applies the given dimensions to this request
     *
     * @param dimensions The dimensions to apply
     */
    public DimensionsRequest setDimensions(Dimensions dimensions) {
        // Null dimensions clear both keys, so the request then fails validation.
        if (dimensions == null) {
            putParam("width", null);
            putParam("height", null);
        } else {
            putParam("width", dimensions.getWidth());
            putParam("height", dimensions.getHeight());
        }
        return this;
    }
}
