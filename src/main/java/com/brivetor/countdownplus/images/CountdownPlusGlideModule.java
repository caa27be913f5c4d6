/*
 * Configures Glide for the app. It turns off manifest module discovery and sets default request
 * options to decode ARGB_8888 with no animation. It also registers the two Background loaders so a
 * Background passed to load reaches either the image-pack path or the Uri path.
 */
package com.brivetor.countdownplus.images;

import android.content.Context;

import com.brivetor.countdownplus.data.db.models.Background;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;

public class CountdownPlusGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from also loading modules declared in the manifest.
        return false;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);
        // These defaults apply to every request unless a request overrides them.
        builder.setDefaultRequestOptions(
                new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).dontAnimate()
        );
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // The two handles methods never both accept the same non-null Background, so each such
        // model is served by exactly one of these loaders.
        registry.append(
                Background.class, InputStream.class,
                new BundleUriModelLoader.BundleUriLoaderFactory(context));
        registry.append(
                Background.class, InputStream.class,
                new BackgroundModelLoader.BackgroundLoaderFactory(context));
    }
}
