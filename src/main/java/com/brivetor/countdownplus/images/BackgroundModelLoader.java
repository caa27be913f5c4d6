/*
 * Lets Glide load a Background from an image pack. buildLoadData splits the background's path into
 * two parts and hands them to an ImagePacks.ImagePackFetcher, keyed by the full path. handles
 * accepts null and sources 0 and 3, and the nested factory builds one loader per call from
 * App.from(context).
 */
package com.brivetor.countdownplus.images;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.ImagePacks;
import com.brivetor.countdownplus.data.db.models.Background;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;
import timber.log.Timber;

public class BackgroundModelLoader implements ModelLoader<Background, InputStream> {

  /**
   * App instance handed to every fetcher this loader creates.
   */
  private final App app;

  public BackgroundModelLoader(App app) {
    this.app = app;
  }

  @Nullable
  @Override
  public LoadData<InputStream> buildLoadData(
      @NonNull Background model, int width, int height, @NonNull Options options) {

    // With no path there is nothing to fetch, so Glide gets no load data for this model.
    if (model.getPath() == null) {
      return null;
    }

    String path = model.getPath();
    // A null result means the path could not be split, so the load is abandoned after logging.
    String[] parts = Background.splitNonWebUri(path);

    if (parts == null) {
      Timber.wtf("Could not decode bundle parts for bundle background source with path: %s", path);
      return null;
    }

    // Keying the cache on the raw path means two backgrounds with the same path share one cached
    // image.
    return new LoadData<>(
        new ObjectKey(path), new ImagePacks.ImagePackFetcher(app, parts[0], parts[1]));
  }

  // Only sources 0 and 3 are served from image packs.
  @Override
  public boolean handles(@NonNull Background model) {
    return model == null
        || model.getSource() == 0
        || model.getSource() == 3;
  }

  /**
   * Registered with Glide in CountdownPlusGlideModule; build is called by Glide, not by app code.
   */
  public static final class BackgroundLoaderFactory implements ModelLoaderFactory<Background, InputStream> {

    private final Context context;

    public BackgroundLoaderFactory(Context context) {
      this.context = context;
    }

    @NonNull
    @Override
    public ModelLoader<Background, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
      return new BackgroundModelLoader(App.from(context));
    }

    @Override
    public void teardown() {

    }
  }
}
