/*
 * Builds Glide requests for the app's images. It loads drawables into ImageViews from resources,
 * files or URLs, fetches background bitmaps synchronously or pushes them into home-screen widgets,
 * and downloads a URL to a file behind an Observable. Each request except saveImageToFile's and
 * loadFileOrUrl's starts from requestManagerFor, which picks the manager from whatever lifecycle
 * owner the caller passes. Widget and event-image loads move onto the main thread through one
 * lazily created Handler, and their allowDiskCache flag is set by whether the countdown is an
 * EventDraft. For the file download, the shared listener records each failure's exception by
 * target, and the target takes it back out when reporting the error.
 */
package app.countdown.util;

import android.app.Activity;
import timber.log.Timber;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivetor.countdownplus.data.db.models.Background;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.images.GlideApp;
import com.brivetor.countdownplus.images.ImageRequest;
import com.brivetor.countdownplus.images.ImageRequestManager;
import com.brivetor.lib.types.Dimensions;
import com.brivetor.lib.utils.FileUtils;
import com.brivetor.lib.utils.ThreadUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.AppWidgetTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import e.c.a.i.events.draft.EventDraft;

import io.reactivex.Observable;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class ImageLoader {
    /**
     * Failure exceptions keyed by Glide target. The map is created with capacity 8, load factor
     * 0.9 and concurrency level 1, and entries leave it only through removeError.
     */
    private static final Map<Target<?>, Exception> ERRORS =
            new ConcurrentHashMap<>(8, 0.9f, 1);

    /**
     * Records the exception of each failed load by its target, so that the target's failure
     * callback can look it up with {@link #removeError}.
     */
    private static final RequestListener<Object> LISTENER = new RequestListener<Object>() {
        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Object> target,
                boolean isFirstResource) {
            ERRORS.put(target, e);
            // Returning false lets Glide go on to call the target's own onLoadFailed, which is
            // where saveImageToFile reads the exception recorded here.
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target<Object> target,
                          DataSource dataSource, boolean isFirstResource) {
            // Returning false leaves delivery of the resource to the target.
            return false;
        }
    };

    private static final AtomicReference<Handler> MAIN_HANDLER = new AtomicReference<>(null);

    /**
     * Creates a Handler on the main Looper the first time it is needed. If two threads race,
     * compareAndSet keeps only the first stored instance, so every caller posts to the same
     * Handler.
     */
    private static Handler getMainHandler() {
        if (MAIN_HANDLER.get() == null) {
            MAIN_HANDLER.compareAndSet(null, new Handler(Looper.getMainLooper()));
        }
        return MAIN_HANDLER.get();
    }

    /**
     * The listener never reads the resource or model, so the one Object-typed instance is cast to
     * whatever resource type a request needs.
     */
    @SuppressWarnings("unchecked")
    private static <T> RequestListener<T> getDefaultListener() {
        final RequestListener<Object> listener = LISTENER;
        return (RequestListener<T>) listener;
    }

    private static Exception removeError(Target<?> target) {
        return ERRORS.remove(target);
    }

    /**
     * Maps a lifecycle owner to its request manager so that requests follow that owner's
     * lifecycle. Order matters: FragmentActivity is tested before Activity, and Activity before
     * Context, because each is a subclass of the next. Null or any other type throws
     * IllegalArgumentException.
     */
    private static ImageRequestManager requestManagerFor(Object requestContext) {
        if(requestContext instanceof Fragment) {
            return GlideApp.with((Fragment) requestContext);
        } else if(requestContext instanceof FragmentActivity) {
            return GlideApp.with((FragmentActivity) requestContext);
        } else if(requestContext instanceof View) {
            return GlideApp.with((View) requestContext);
        } else if(requestContext instanceof Activity) {
            return GlideApp.with((Activity) requestContext);
        } else if(requestContext instanceof Context) {
            return GlideApp.with((Context) requestContext);
        }
        throw new IllegalArgumentException("Unsupported glide context type: " +
                (requestContext == null ? "null" : requestContext.getClass().getSimpleName()));
    }

    /**
     * Cancels any request bound to the view, using the manager for the same context that started
     * it.
     */
    public static void clearImage(Object requestContext, ImageView imageView) {
        final ImageRequestManager requestManager = requestManagerFor(requestContext);
        requestManager.clear(imageView);
    }

    /**
     * Blocks the caller for at most timeoutMillis while Glide decodes the background at exactly
     * width x height. A null background, a timeout, an interruption or a load failure all yield
     * null.
     */
    @Nullable
    private static Bitmap fetchBitmap(Object requestContext, @Nullable Background background,
            @NonNull Dimensions size, long timeoutMillis, boolean allowDiskCache) {
        if(background == null) return null;
        final Future<Bitmap> future = requestManagerFor(requestContext).asBitmap()
                .load(background)
                .override(size.getWidth(), size.getHeight())
                .skipMemoryCache(true)
                .diskCacheStrategy(allowDiskCache ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.DATA)
                .submit(size.getWidth(), size.getHeight());
        try {
            return future.get(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch(Exception e) {
            return null;
        } finally {
            // On success this is a no-op; after a timeout it cancels the still-pending load
            // without interrupting its thread.
            future.cancel(false);
        }
    }

    @Nullable
    public static Bitmap loadBitmap(Object requestContext, @Nullable Countdown countdown,
            @NonNull Dimensions size, long timeoutMillis) {
        if(countdown == null) {
            return null;
        }
        // The disk-cache flag comes from whether the countdown is an EventDraft.
        return fetchBitmap(requestContext, countdown.getBackground(), size, timeoutMillis,
                countdown instanceof EventDraft);
    }

    public static void loadResourceImage(Object requestContext, ImageView imageView,
            @DrawableRes int imageResId, @Nullable Drawable error, boolean allowDiskCache,
            @Nullable DrawableTransitionOptions transitionOption) {
        final ImageRequest<Drawable> request = requestManagerFor(requestContext).asDrawable()
                .load(imageResId)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(allowDiskCache)
                .crossFade();
        // A caller-supplied transition is used as given; otherwise a plain crossfade is built for
        // the request.
        if(transitionOption != null) {
            request.transition(transitionOption);
        } else {
            transitionOption = new DrawableTransitionOptions();
            transitionOption.crossFade();
            request.transition(transitionOption);
        }
        request.error(error).into(imageView);
    }

    public static void loadResourceImageSimple(Object requestContext, ImageView imageView,
            @DrawableRes int imageResId, boolean allowDiskCache,
            @Nullable DrawableTransitionOptions transitionOption) {
        loadResourceImage(requestContext, imageView, imageResId, null, allowDiskCache,
                transitionOption);
    }

    /**
     * Same flow as loadResourceImage, with a File as the source.
     */
    public static void loadFileImage(Object requestContext, ImageView imageView, @NonNull File file,
            @Nullable Drawable error, boolean allowDiskCache,
            @Nullable DrawableTransitionOptions transitionOption) {
        final ImageRequest<Drawable> request = requestManagerFor(requestContext).asDrawable()
                .load(file)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(allowDiskCache)
                .crossFade();
        if(transitionOption != null) {
            request.transition(transitionOption);
        } else {
            transitionOption = new DrawableTransitionOptions();
            transitionOption.crossFade();
            request.transition(transitionOption);
        }
        request.error(error).into(imageView);
    }

    public static void loadFileImageSimple(Object requestContext, ImageView imageView,
            @NonNull File file, boolean allowDiskCache,
            @Nullable DrawableTransitionOptions transitionOption) {
        loadFileImage(requestContext, imageView, file, null, allowDiskCache, transitionOption);
    }

    /**
     * Uses the application context, so these requests are not tied to an Activity or Fragment. A
     * missing file goes straight to the URL. A file that exists but fails to load triggers the URL
     * load from the target's failure callback. An empty or null URL leaves the view untouched on
     * either path.
     */
    public static void loadFileOrUrl(Context appContext, ImageView imageView,
            @NonNull File imageFile, @Nullable String fallbackUrl, boolean allowDiskCache,
            @Nullable DrawableTransitionOptions transitionOption) {
        if(!imageFile.exists()) {
            if(TextUtils.isEmpty(fallbackUrl)) return;
            final ImageRequest<Drawable> request = GlideApp.with(appContext).asDrawable().load(fallbackUrl)
                    .diskCacheStrategy(allowDiskCache ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE)
                    .skipMemoryCache(allowDiskCache);
            if(transitionOption != null) {
                request.transition(transitionOption);
            } else {
                transitionOption = new DrawableTransitionOptions();
                transitionOption.crossFade();
                request.transition(transitionOption);
            }
            request.into(imageView);
            return;
        }

        // The anonymous target needs an effectively final copy because transitionOption is
        // reassigned further down.
        final DrawableTransitionOptions transitionOptionImpl = transitionOption;
        // Falls back to the url when the file can't be loaded
        final DrawableImageViewTarget request = new DrawableImageViewTarget(imageView) {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                Timber.w("Load image from file failed: %s", imageFile);
                if(TextUtils.isEmpty(fallbackUrl)) return;
                final ImageRequest<Drawable> request = GlideApp.with(appContext).asDrawable().load(fallbackUrl)
                        .diskCacheStrategy(allowDiskCache ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE)
                        .skipMemoryCache(allowDiskCache);
                final DrawableTransitionOptions transitionOption = transitionOptionImpl != null
                        ? transitionOptionImpl : new DrawableTransitionOptions();
                if(transitionOptionImpl == null) transitionOption.crossFade();
                request.transition(transitionOption);
                request.into(imageView);
            }
        };
        final ImageRequest<Drawable> request2 = GlideApp.with(appContext).asDrawable()
                .load(imageFile)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(allowDiskCache)
                .crossFade();
        if(transitionOption != null) {
            request2.transition(transitionOption);
        } else {
            transitionOption = new DrawableTransitionOptions();
            transitionOption.crossFade();
            request2.transition(transitionOption);
        }
        // The custom target is what gives the file load its URL fallback.
        request2.into(request);
    }

    /**
     * Nothing starts until subscription, and the subscription must run on the main thread or the
     * stream errors with IllegalStateException. Glide encodes the download at the given size,
     * format and quality, the file it yields is copied to outFile, and the stream emits true once
     * and then completes.
     */
    public static Observable<Boolean> saveImageToFile(Context appContext, String url,
            File outFile, @NonNull Dimensions size, Bitmap.CompressFormat format, int quality,
            boolean allowDiskCache) {
        return Observable.create(emitter -> {
            if(!ThreadUtils.isMainThread()) {
                if(!emitter.isDisposed())
                    emitter.onError(
                            new IllegalStateException("Load event image must be invoked on main thread"));
                return;
            }
            if(TextUtils.isEmpty(url)) {
                if(!emitter.isDisposed())
                    emitter.onError(new IllegalArgumentException("Cannot fetch image from empty url string"));
                return;
            }

            // On failure, this target reads the exception that LISTENER recorded for it. Glide
            // calls the listener before the target, and the listener returns false so that the
            // target is still called.
            final Target<File> glideTarget = new com.bumptech.glide.request.target.SimpleTarget<File>() {
                @Override
                public void onResourceReady(@NonNull File resource,
                        @NonNull Transition<? super File> transition) {
                    try {
                        FileUtils.copyFile(resource, outFile);
                        emitter.onNext(true);
                        emitter.onComplete();
                    } catch(Exception e) {
                        Timber.e(e, "Error writing downloaded image from %s to %s", url, outFile);
                        if(!emitter.isDisposed()) emitter.onError(e);
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    final Exception error = removeError(this);
                    Timber.e(error, "Error loading image from %s to %s", url, outFile);
                    if(!emitter.isDisposed()) emitter.onError(error);
                }
            };

            // Disposal clears the target on the main thread, which cancels an unfinished download.
            emitter.setCancellable(() -> ThreadUtils.runOnMainThread(
                    () -> GlideApp.with(appContext).clear(glideTarget)
            ));

            GlideApp.with(appContext).asFile()
                    .load(url)
                    .encodeFormat(format)
                    .encodeQuality(quality)
                    .override(size.getWidth(), size.getHeight())
                    .diskCacheStrategy(allowDiskCache ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.DATA)
                    .listener(getDefaultListener())
                    .into(glideTarget);
        });
    }

    /**
     * URL counterpart of loadResourceImage. With allowDiskCache false, nothing is written to the
     * disk cache.
     */
    public static void loadUrlImage(Object requestContext, ImageView imageView, String url,
            @Nullable Drawable error, boolean allowDiskCache,
            @Nullable DrawableTransitionOptions transitionOption) {
        final ImageRequest<Drawable> request = requestManagerFor(requestContext).asDrawable()
                .load(url)
                .diskCacheStrategy(allowDiskCache ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE)
                .skipMemoryCache(allowDiskCache)
                .crossFade();
        if(transitionOption != null) {
            request.transition(transitionOption);
        } else {
            transitionOption = new DrawableTransitionOptions();
            transitionOption.crossFade();
            request.transition(transitionOption);
        }
        request.error(error).into(imageView);
    }

    public static void loadUrlImageSimple(Object requestContext, ImageView imageView, String url,
            boolean allowDiskCache, @Nullable DrawableTransitionOptions transitionOption) {
        loadUrlImage(requestContext, imageView, url, null, allowDiskCache, transitionOption);
    }

    /**
     * With no background, the ready-made bitmap is set straight into the remote views, and nothing
     * happens when that bitmap is null or recycled. Otherwise the background loads asynchronously,
     * and the bitmap serves only as the error image.
     */
    private static void setRemoteBitmap(Context appContext, Countdown countdown,
            Dimensions size, RemoteViews remoteViews, int elementId, int[] widgetIds,
            @Nullable Bitmap immediateBitmap) {
        if(countdown.getBackground() == null) {
            if(immediateBitmap == null || immediateBitmap.isRecycled()) return;
            remoteViews.setImageViewBitmap(elementId, immediateBitmap);
        } else {
            loadWidgetBitmap(appContext, countdown.getBackground(), size, remoteViews, elementId,
                    immediateBitmap, widgetIds, countdown instanceof EventDraft);
        }
    }

    /**
     * imageResId is the id of the image view inside updateRemoteView. AppWidgetTarget pushes the
     * decoded bitmap into that view and updates each widget in appWidgetIds. The placeholder is
     * shown only when the load fails.
     */
    private static void loadWidgetBitmap(Context appContext,
            Background background, Dimensions bitmapSize, RemoteViews updateRemoteView,
            int imageResId, @Nullable Bitmap placeholderBitmap, int[] appWidgetIds,
            boolean allowDiskCache) {
        final ImageRequest<Bitmap> request = requestManagerFor(appContext).asBitmap()
                .load(background)
                .skipMemoryCache(allowDiskCache)
                .diskCacheStrategy(allowDiskCache ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE);
        if(placeholderBitmap != null) {
            request.error(new BitmapDrawable(appContext.getResources(), placeholderBitmap));
        }
        request.into(new AppWidgetTarget(appContext, bitmapSize.getWidth(),
                bitmapSize.getHeight(), imageResId, updateRemoteView, appWidgetIds));
    }

    /**
     * Runs setRemoteBitmap directly on the main thread; from any other thread it posts the call
     * through the shared Handler.
     */
    public static void updateWidgetImage(Context appContext, Countdown countdown, Dimensions imageSize,
            RemoteViews widgetRemoteViews, int imageResId, int[] appWidgetIds, Bitmap placeholderImage) {
        if(ThreadUtils.isMainThread()) {
            setRemoteBitmap(appContext, countdown, imageSize, widgetRemoteViews, imageResId,
                    appWidgetIds, placeholderImage);
        } else {
            getMainHandler().post(() -> setRemoteBitmap(appContext, countdown, imageSize, widgetRemoteViews,
                    imageResId, appWidgetIds, placeholderImage));
        }
    }

    private static void loadIntoView(Object requestContext, final Background background,
            Dimensions bitmapSize, ImageView imageView, @DrawableRes int errorImageResId,
            boolean allowDiskCache) {
        // Clearing first cancels whatever request the view still holds before the new one is bound
        // to it.
        final ImageRequestManager requestManager = requestManagerFor(requestContext);
        requestManager.clear(imageView);
        final ImageRequest<Drawable> request = requestManager.loadAny(background)
                .skipMemoryCache(allowDiskCache)
                .diskCacheStrategy(allowDiskCache ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE)
                .crossFade()
                .dontAnimate()
                .error(errorImageResId);
        // Without a size, no override is set, so Glide sizes the load from the view.
        if(bitmapSize != null) {
            request.override(bitmapSize.getWidth(), bitmapSize.getHeight());
        }
        request.into(imageView);
    }

    public static void loadEventImage(Object requestContext, Countdown countdown, ImageView imageView,
                                      @DrawableRes int imageErrorRes) {
        // Passes a null size so that the view's own size is used.
        loadEventImageSized(requestContext, countdown, null, imageView, imageErrorRes);
    }

    public static void loadEventImageSized(Object requestContext, Countdown countdown,
            @Nullable Dimensions bitmapSize, ImageView imageView,
            @DrawableRes int imageErrorRes) {
        // In the posted case, the background is read when the post runs, not when this method is
        // called.
        if(!ThreadUtils.isMainThread()) {
            getMainHandler().post(() -> loadIntoView(requestContext, countdown.getBackground(),
                    bitmapSize, imageView, imageErrorRes, countdown instanceof EventDraft));
        } else {
            loadIntoView(requestContext, countdown.getBackground(), bitmapSize, imageView,
                    imageErrorRes, countdown instanceof EventDraft);
        }
    }
}
