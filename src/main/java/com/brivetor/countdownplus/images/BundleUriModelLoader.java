/*
 * Turns a Background into a Uri and passes it to Glide's own Uri-to-Data loader, which does the
 * actual fetching. Sources 2, 4 and 5 parse the stored path directly. Source 1 uses the downloaded
 * file in the backgrounds directory if it exists, and otherwise a remote URL picked from the
 * requested width and height. handles takes every non-null background except sources 0 and 3,
 * which is the complement of BackgroundModelLoader.handles.
 */
package com.brivetor.countdownplus.images;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.AppFiles;
import com.brivetor.countdownplus.data.db.models.Background;
import com.brivetor.lib.types.Dimensions;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.File;
import java.io.InputStream;

public class BundleUriModelLoader<Data> implements ModelLoader<Background, Data> {

  private final ModelLoader<Uri, Data> uriLoader;
  private final App app;
  /**
   * Read once at construction, so config changes made later do not affect an existing loader.
   */
  private final Dimensions previewSize;
  private final Dimensions fullSize;

  public BundleUriModelLoader(App app, ModelLoader<Uri, Data> uriLoader) {
    this.app = app;
    this.uriLoader = uriLoader;

    previewSize = app.getConfigManager().getMediumImageSize();
    fullSize = app.getConfigManager().getFullImageSize();

    app.getConfigManager().getThumbImageSize();
  }

  @Nullable
  @Override
  public LoadData<Data> buildLoadData(
      @NonNull Background background, int width, int height, @NonNull Options options) {

    Uri uri = toUri(background, width, height);

    // A null Uri yields no load data, which leaves this model unhandled for this request.
    return uri == null ? null : uriLoader.buildLoadData(uri, width, height, options);
  }

  @Nullable
  private Uri toUri(Background background, int width, int height) {
    if (background == null) {
      return null;
    }

    String path = background.getPath();

    switch (background.getSource()) {
      case 2:
      case 4:
      case 5:
        return Uri.parse(path);

      // If no branch below returns, control falls through to default and yields null. This happens
      // when the path is null and there is no image URL, or when the file is missing and there is
      // no image URL.
      case 1:
        // Prefer the downloaded file, fall back to the remote image URL.
        if (path == null && background.getImageUrl() != null) {
          return Uri.parse(pickUrl(background, width, height));
        } else if (path != null) {
          // The stored path is relative to the app's backgrounds directory, not absolute.
          File file = new File(AppFiles.getBackgroundsDir(app), path);
          if (file.exists()) {
            return Uri.fromFile(file);
          } else if (background.getImageUrl() != null) {
            return Uri.parse(pickUrl(background, width, height));
          }
        }
      default:
        return null;
    }
  }

  /**
   * Checks run in order and the first match wins: fullUrl when previewSize can contain the
   * requested size, thumbnailUrl when fullSize can contain it, else imageUrl. A missing URL skips
   * its branch, so imageUrl is the last resort.
   */
  private String pickUrl(Background background, int width, int height) {
    Dimensions dimensions = Dimensions.of(width, height);

    if (previewSize.canContain(dimensions) && background.getFullUrl() != null) {
      return background.getFullUrl();
    } else if (fullSize.canContain(dimensions) && background.getThumbnailUrl() != null) {
      return background.getThumbnailUrl();
    } else {
      return background.getImageUrl();
    }
  }

  // Sources 0 and 3 are left to the image pack loader.
  @Override
  public boolean handles(@NonNull Background background) {
    // A null model is reported as handled; toUri then returns null, so no load is built.
    if (background == null) {
      return true;
    }
    int source = background.getSource();
    return source != 0 && source != 3;
  }

  public static final class BundleUriLoaderFactory implements ModelLoaderFactory<Background, InputStream> {

    private final Context context;

    public BundleUriLoaderFactory(Context context) {
      this.context = context;
    }

    @NonNull
    @Override
    public ModelLoader<Background, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
      // The delegate is whatever Glide has registered for Uri to InputStream, so file and network
      // Uris reuse Glide's built-in loaders.
      return new BundleUriModelLoader<>(App.from(context), multiFactory.build(Uri.class, InputStream.class));
    }

    @Override
    public void teardown() {

    }
  }
}
