/*
 * Glide request options whose setters all return ImageRequestOptions, so option chains keep this
 * type. Each method calls the superclass and casts its result, which is this object or a clone of
 * it. lock instead returns this directly. ImageRequestManager stores its default options as
 * instances of this class.
 */
package com.brivetor.countdownplus.images;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class ImageRequestOptions extends RequestOptions implements Cloneable {

  @Override
  public ImageRequestOptions apply(@NonNull BaseRequestOptions<?> requestOptions) {
    // Merges the given options into these; settings present in the argument overwrite those
    // already here.
    return (ImageRequestOptions) super.apply(requestOptions);
  }

  @Override
  public ImageRequestOptions clone() {
    // Object cloning keeps the runtime class, so the copy is still an ImageRequestOptions.
    return (ImageRequestOptions) super.clone();
  }

  @Override
  public ImageRequestOptions decode(@NonNull Class<?> resourceClass) {
    return (ImageRequestOptions) super.decode(resourceClass);
  }

  @Override
  public ImageRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
    return (ImageRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
  }

  @Override
  public ImageRequestOptions dontAnimate() {
    return (ImageRequestOptions) super.dontAnimate();
  }

  @Override
  public ImageRequestOptions downsample(
      @NonNull DownsampleStrategy downsampleStrategy) {
    return (ImageRequestOptions) super.downsample(downsampleStrategy);
  }

  @Override
  public ImageRequestOptions error(@DrawableRes int drawableRes) {
    return (ImageRequestOptions) super.error(drawableRes);
  }

  @Override
  public ImageRequestOptions error(Drawable drawable) {
    return (ImageRequestOptions) super.error(drawable);
  }

  @Override
  public ImageRequestOptions format(
      @NonNull DecodeFormat decodeFormat) {
    // Chooses the bitmap config used when decoding; CountdownPlusGlideModule sets ARGB_8888 as the
    // default.
    return (ImageRequestOptions) super.format(decodeFormat);
  }

  @Override
  public ImageRequestOptions autoClone() {
    // After this, changes to locked options return a modified clone instead of throwing.
    return (ImageRequestOptions) super.autoClone();
  }

  @SuppressWarnings("CheckResult")
  @Override
  public ImageRequestOptions lock() {
    // Locked options reject later changes unless autoClone was called, so a shared default cannot
    // be altered by accident.
    super.lock();
    return this;
  }

  @SuppressWarnings("CheckResult")
  @Override
  public ImageRequestOptions optionalCenterCrop() {
    return (ImageRequestOptions) super.optionalCenterCrop();
  }

  @SuppressWarnings("CheckResult")
  @Override
  public ImageRequestOptions optionalCenterInside() {
    return (ImageRequestOptions) super.optionalCenterInside();
  }

  @SuppressWarnings("CheckResult")
  @Override
  public ImageRequestOptions optionalCircleCrop() {
    return (ImageRequestOptions) super.optionalCircleCrop();
  }

  @SuppressWarnings("CheckResult")
  @Override
  public ImageRequestOptions override(int overrideWidth, int overrideHeight) {
    // Fixes the target width and height in place of the view's measured size.
    return (ImageRequestOptions) super.override(overrideWidth, overrideHeight);
  }

  @SuppressWarnings("CheckResult")
  @Override
  public ImageRequestOptions priority(Priority priority) {
    return (ImageRequestOptions) super.priority(priority);
  }

  @SuppressWarnings("CheckResult")
  @Override
  public <Y> ImageRequestOptions set(
      @NonNull Option<Y> option,
      @NonNull Y value) {
    // The value is stored under the option and read later by decoders and loaders.
    return (ImageRequestOptions) super.set(option, value);
  }

  @SuppressWarnings("CheckResult")
  @Override
  public ImageRequestOptions signature(
      @NonNull Key key) {
    // The key joins the cache key, so a different signature forces a fresh load.
    return (ImageRequestOptions) super.signature(key);
  }

  @SuppressWarnings("CheckResult")
  @Override
  public ImageRequestOptions sizeMultiplier(float sizeMultiplier) {
    // Glide rejects multipliers outside 0 to 1.
    return (ImageRequestOptions) super.sizeMultiplier(sizeMultiplier);
  }

  @SuppressWarnings("CheckResult")
  @Override
  public ImageRequestOptions skipMemoryCache(boolean skipMemoryCache) {
    // When true, results are neither read from nor written to the memory cache; disk caching is
    // unaffected.
    return (ImageRequestOptions) super.skipMemoryCache(skipMemoryCache);
  }

  @Override
  public ImageRequestOptions transform(
      @NonNull Transformation<Bitmap> transformation) {
    // The transformation is applied to the decoded bitmap before it is cached and shown.
    return (ImageRequestOptions) super.transform(transformation);
  }


  @SuppressWarnings("CheckResult")
  @Override
  public ImageRequestOptions useAnimationPool(boolean isTransformationRequired) {
    // Chooses which Glide thread pool runs the load.
    return (ImageRequestOptions) super.useAnimationPool(isTransformationRequired);
  }
}
