/*
 * Glide request builder whose setters all return ImageRequest, so a chain started from
 * ImageRequestManager keeps this type to the end. Most methods call the superclass and cast its
 * result, which is this builder or a clone of it and so still an ImageRequest. transition,
 * addListener and several load overloads ignore the superclass result and return this. Instances
 * are made by ImageRequestManager.as.
 */
package com.brivetor.countdownplus.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

public class ImageRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private, so code outside this package gets instances only through
     * ImageRequestManager.
     */
    ImageRequest(Glide glide, RequestManager requestManager,
                        Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * The value is stored under the option and read later by decoders and loaders during the load.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <Y> ImageRequest<TranscodeType> set(
            @NonNull Option<Y> option,
            @NonNull Y value) {
        return (ImageRequest) super.set(option, value);
    }

    /**
     * The signature becomes part of the cache key, so changing it forces a fresh load instead of a
     * cache hit.
     */
    @SuppressWarnings("unchecked")
    @Override
    public ImageRequest<TranscodeType> signature(
            @NonNull Key signature) {
        return (ImageRequest) super.signature(signature);
    }

    @SuppressWarnings("unchecked")
    @Override
    public ImageRequest<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        return (ImageRequest) super.sizeMultiplier(sizeMultiplier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public ImageRequest<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        return (ImageRequest) super.skipMemoryCache(skipMemoryCache);
    }

    @SuppressWarnings("unchecked")
    @Override
    public ImageRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        return (ImageRequest) super.transform(transformation);
    }

    public ImageRequest<TranscodeType> transition(
            @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        super.transition(transitionOptions);
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ImageRequest<TranscodeType> useAnimationPool(boolean isTransformationRequired) {
        return (ImageRequest) super.useAnimationPool(isTransformationRequired);
    }

    @SuppressWarnings("unchecked")
    @Override
    public ImageRequest<TranscodeType> addListener(
            @Nullable RequestListener<TranscodeType> requestListener) {
        super.addListener(requestListener);
        return this;
    }

    @SuppressWarnings("NullableProblems")
    @Override
    @CheckResult
    public ImageRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {
        return (ImageRequest) super.apply(requestOptions);
    }

    @CheckResult
    public ImageRequest<TranscodeType> crossFade() {
        // The raw cast lets drawable cross-fade options be set on a builder of any TranscodeType.
        return (ImageRequest) super.transition((TransitionOptions) DrawableTransitionOptions.withCrossFade());
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @Override
    public ImageRequest<TranscodeType> clone() {
        // Object cloning keeps the runtime class, so the copy is an ImageRequest and the cast
        // holds.
        return (ImageRequest) super.clone();
    }

    @SuppressWarnings("unchecked")
    @Override
    public ImageRequest<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        return (ImageRequest) super.decode(resourceClass);
    }

    @SuppressWarnings("unchecked")
    @Override
    public ImageRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (ImageRequest) super.diskCacheStrategy(diskCacheStrategy);
    }

    @SuppressWarnings("unchecked")
    public ImageRequest<TranscodeType> dontAnimate() {
        return (ImageRequest) super.dontAnimate();
    }

    @SuppressWarnings("unchecked")
    @Override
    public ImageRequest<TranscodeType> downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (ImageRequest) super.downsample(downsampleStrategy);
    }

    public ImageRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (ImageRequest) super.encodeFormat(format);
    }

    public ImageRequest<TranscodeType> encodeQuality(int quality) {
        return (ImageRequest) super.encodeQuality(quality);
    }

    @SuppressWarnings("unchecked")
    @Override
    public ImageRequest<TranscodeType> error(@DrawableRes int drawableRes) {
        return (ImageRequest) super.error(drawableRes);
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @Override
    public ImageRequest<TranscodeType> error(Drawable drawable) {
        return (ImageRequest) super.error(drawable);
    }

    @SuppressWarnings({"CheckResult", "unchecked"})
    public ImageRequest<TranscodeType> dontTransition() {
        // Clears any transition set earlier on this builder.
        return (ImageRequest) super.transition(GenericTransitionOptions.withNoTransition());
    }

    public ImageRequest<TranscodeType> listener(
            @Nullable RequestListener<TranscodeType> requestListener) {
        // Replaces every listener set so far with this one, or with none if it is null.
        return (ImageRequest) super.listener(requestListener);
    }

    @SuppressWarnings("unchecked")
    @Override
    public ImageRequest<TranscodeType> load(@Nullable Uri resourceUri) {
        super.load(resourceUri);
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ImageRequest<TranscodeType> load(@Nullable File file) {
        super.load(file);
        return this;
    }

    /**
     * Loads an Android resource id.
     */
    public ImageRequest<TranscodeType> load(@Nullable Integer resourceId) {
        return (ImageRequest) super.load(resourceId);
    }

    @SuppressWarnings("unchecked")
    @Override
    public ImageRequest<TranscodeType> load(@Nullable Object model) {
        super.load(model);
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ImageRequest<TranscodeType> load(@Nullable String s) {
        super.load(s);
        return this;
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @Override
    public ImageRequest<TranscodeType> optionalCenterCrop() {
        return (ImageRequest) super.optionalCenterCrop();
    }

    @SuppressWarnings("CheckResult")
    @Override
    public ImageRequest<TranscodeType> optionalCenterInside() {
        return (ImageRequest) super.optionalCenterInside();
    }

    @SuppressWarnings("CheckResult")
    @Override
    public ImageRequest<TranscodeType> optionalCircleCrop() {
        return (ImageRequest) super.optionalCircleCrop();
    }

    @SuppressWarnings({"CheckResult", "unchecked"})
    @Override
    public ImageRequest<TranscodeType> override(int overrideWidth, int overrideHeight) {
        return (ImageRequest) super.override(overrideWidth, overrideHeight);
    }


    @SuppressWarnings({"CheckResult", "unchecked"})
    @Override
    public ImageRequest<TranscodeType> priority(Priority priority) {
        return (ImageRequest) super.priority(priority);
    }


}
