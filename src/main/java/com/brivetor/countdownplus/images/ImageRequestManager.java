/*
 * Glide request manager that builds ImageRequest objects. Glide's asBitmap, asDrawable, asFile and
 * load methods all go through as, so overriding as makes every builder they return an
 * ImageRequest, and the casts below rely on that. setRequestOptions makes sure the options it
 * stores are ImageRequestOptions.
 */
package com.brivetor.countdownplus.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class ImageRequestManager extends RequestManager {

    public ImageRequestManager(Glide glide, Lifecycle lifecycle,
                               RequestManagerTreeNode treeNode, Context context) {

        super(glide, lifecycle, treeNode, context);
    }

    @Override
    @NonNull
    @CheckResult
    public <ResourceType> ImageRequest<ResourceType> as(
            @NonNull Class<ResourceType> resourceClass) {
        // Every typed builder from this manager starts here, carrying the manager's current
        // default options.
        return new ImageRequest<>(glide, this, resourceClass, context);
    }

    @Override
    @NonNull
    @CheckResult
    public ImageRequest<Bitmap> asBitmap() {
        return (ImageRequest<Bitmap>) super.asBitmap();
    }

    @Override
    @NonNull
    @CheckResult
    public ImageRequest<Drawable> asDrawable() {
        return (ImageRequest<Drawable>) super.asDrawable();
    }

    @CheckResult
    public ImageRequest<File> asFile() {
        return (ImageRequest) super.asFile();
    }

    @CheckResult
    public ImageRequest<Drawable> loadUri(@Nullable Uri uri) {
        // Glide's load methods build through asDrawable, so these helpers always produce Drawable
        // requests.
        return (ImageRequest) super.load(uri);
    }

    @CheckResult
    public ImageRequest<Drawable> loadFile(@Nullable File file) {
        return (ImageRequest) super.load(file);
    }

    public ImageRequest<Drawable> loadAny(Object object) {
        // A Background passed here goes to the loaders registered in CountdownPlusGlideModule.
        return (ImageRequest) super.load(object);
    }

    public ImageRequest<Drawable> loadString(@Nullable String string) {
        return (ImageRequest) super.load(string);
    }

    // Options are always wrapped in ImageRequestOptions before being stored.
    @Override
    protected void setRequestOptions(@NonNull RequestOptions toApply) {
        if (toApply instanceof ImageRequestOptions) {
            super.setRequestOptions(toApply);
        } else {
            // apply copies the settings onto a new instance, so the stored object is a copy, not
            // the caller's own options.
            super.setRequestOptions(new ImageRequestOptions().apply(toApply));
        }
    }
}
