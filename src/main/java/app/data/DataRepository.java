package app.data;

import android.net.Uri;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.AppFiles;
import com.brivetor.countdownplus.app.ImagePacks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.prefs.adapters.AppPreferences;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches image-pack files (a pack's JSON manifest and its images) from the app's server into the
 * pack directory (AppFiles.getPackDir). A file already on disk is served without a download.
 * Files are read from "image_packs/{sku}/{file name}" under the base URL of the current ApiEnv.
 */
public class DataRepository {

    /**
     * One step of a download: progress is 0..100, and complete is true once file holds the whole
     * download.
     */
    public static final class DownloadResult {
        public final File file;
        public final int progress;
        public final boolean complete;

        public DownloadResult(File file, int progress, boolean complete) {
            this.file = file;
            this.progress = progress;
            this.complete = complete;
        }
    }

    /**
     * Where an image can be loaded from: the downloaded file, or else the thumbnail on the server.
     */
    public static final class ImageSource {
        public final Uri uri;
        public final boolean local;

        public ImageSource(Uri uri, boolean local) {
            this.uri = uri;
            this.local = local;
        }
    }

    private final App app;
    private final AppPreferences prefs;
    private final OkHttpClient client;

    public DataRepository(App app, AppPreferences prefs) {
        this.app = app;
        this.prefs = prefs;
        this.client = new OkHttpClient();
    }

    /**
     * The pack manifest ("{sku}.json"); its update time is kept in the manifest_update_time_
     * preference of that file name.
     */
    public Observable<DownloadResult> downloadPack(String sku) {
        final String manifestFile = sku + ".json";
        final File file = AppFiles.getPackFile(app, sku, manifestFile);
        return download(sku, manifestFile, file)
                .doOnNext(result -> {
                    if (result.complete && prefs.getManifestUpdateTime(manifestFile).get() == 0L) {
                        prefs.getManifestUpdateTime(manifestFile).set(file.lastModified());
                    }
                });
    }

    public Observable<DownloadResult> downloadImage(ImagePacks.ImageSpec spec) {
        return download(spec.sku, spec.fullFilename, spec.getFile(app));
    }

    public Observable<ImageSource> getImageSource(ImagePacks.ImageSpec spec) {
        return Observable.fromCallable(() -> {
            File file = AppFiles.getImageSpecFile(app, spec);
            if (file.exists() && file.length() > 0) {
                return new ImageSource(Uri.fromFile(file), true);
            }
            return new ImageSource(Uri.parse(getFileUrl(spec.sku, spec.thumbFilename)), false);
        });
    }

    private String getFileUrl(String sku, String filename) {
        return prefs.getApiEnv().get().getBaseUrl() + "image_packs/" + sku + "/" + filename;
    }

    private Observable<DownloadResult> download(String sku, String filename, File file) {
        return Observable.<DownloadResult>create(emitter -> {
            if (file.exists() && file.length() > 0) {
                emitter.onNext(new DownloadResult(file, 100, true));
                emitter.onComplete();
                return;
            }
            fetch(getFileUrl(sku, filename), file, emitter);
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Writes to a temporary file beside the target and renames it when done, so a broken
     * download never leaves a partial file under the final name.
     */
    private void fetch(String url, File file, ObservableEmitter<DownloadResult> emitter) throws IOException {
        Request request = new Request.Builder().url(url).build();
        File tempFile = new File(file.getParentFile(), file.getName() + ".part");
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("Download failed (" + response.code() + "): " + url);
            }
            long total = body.contentLength();
            long read = 0;
            int lastProgress = -1;
            emitter.onNext(new DownloadResult(file, 0, false));
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tempFile)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    if (emitter.isDisposed()) {
                        return;
                    }
                    out.write(buffer, 0, count);
                    read += count;
                    int progress = total > 0 ? (int) (read * 100 / total) : 0;
                    if (progress != lastProgress && progress < 100) {
                        lastProgress = progress;
                        emitter.onNext(new DownloadResult(file, progress, false));
                    }
                }
            }
            if (!tempFile.renameTo(file)) {
                throw new IOException("Could not move download to " + file);
            }
        } finally {
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }
        emitter.onNext(new DownloadResult(file, 100, true));
        emitter.onComplete();
    }
}
