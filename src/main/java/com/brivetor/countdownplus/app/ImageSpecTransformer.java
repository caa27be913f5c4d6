package com.brivetor.countdownplus.app;

import lib.functional.c_2;

public final class ImageSpecTransformer implements c_2 {

    public static final ImageSpecTransformer instance = new ImageSpecTransformer();

    private ImageSpecTransformer() {}

    @Override
    public final Object apply(Object value) {
        ImagePacks.ImageSpec imageSpec = (ImagePacks.ImageSpec) value;
        ImagePacks.Loader.prepareSpec(imageSpec);
        return imageSpec;
    }
}
