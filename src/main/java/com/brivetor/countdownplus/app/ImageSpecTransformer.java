/*
 * Singleton mapper that casts each input to ImagePacks.ImageSpec, prepares it in place through
 * ImagePacks.Loader.prepareSpec, and returns that same object.
 */
package com.brivetor.countdownplus.app;

import lib.functional.Mapper;

public final class ImageSpecTransformer implements Mapper {

    public static final ImageSpecTransformer instance = new ImageSpecTransformer();

    private ImageSpecTransformer() {}

    @Override
    public final Object apply(Object value) {
        ImagePacks.ImageSpec imageSpec = (ImagePacks.ImageSpec) value;
        ImagePacks.Loader.prepareSpec(imageSpec);
        return imageSpec;
    }
}
