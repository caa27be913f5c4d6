/*
 * Keeps the catalog of the purchasable background image packs and loads their contents. A fixed
 * list of SKUs is turned lazily into ImagePackInfo entries with preview, title and purchase data
 * looked up per SKU. observePack either replays parsed pack details from an in-memory cache or
 * downloads the pack's JSON manifest through the repository, parses it once the download completes
 * and caches the result. downloadImage turns repository progress into ImageLoadResult values.
 * ImagePackFetcher chains these for Glide: wait for the pack, find the image by id, download it
 * and hand Glide a stream of the file. The cache and the info list are guarded by this object's
 * monitor.
 */
package com.brivetor.countdownplus.app;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivetor.countdownplus.errors.UiException;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.Purchaseable;
import com.brivetor.lib.utils.CollectionUtils;
import com.brivetor.lib.utils.FileUtils;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.fasterxml.jackson.databind.ObjectMapper;

import app.data.DataRepository;
import com.annimon.stream.Collectors;
import com.annimon.stream.Objects;
import com.annimon.stream.Stream;

import timber.log.Timber;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImagePacks {

    private final DataRepository api;
    private final ObjectMapper mapper;
    /**
     * This order is the order of getPackInfos; every SKU here needs a case in getPreviewRes,
     * getTitleRes and getPurchaseable, or it gets 0 or null.
     */
    private final String[] packIds = new String[]{
        "extra_backgrounds",
        "celebration_time",
        "feel_the_rhythm",
        "lets_travel",
        "national_holidays",
        "summer_holiday",
        "patterns_pack_1",
        "patterns_pack_2",
        "patterns_pack_3",
        "patterns_pack_4",
    };

    /**
     * Maps SKU to parsed details; loadPack writes it and observePack reads it, both holding the
     * monitor of this object.
     */
    private final Map<String, ImagePackDetails> packCache;
    /**
     * Null until the first getPackInfos call builds it.
     */
    private List<ImagePackInfo> packInfos;

    public ImagePacks(DataRepository api, ObjectMapper mapper) {
        this.api = api;
        this.mapper = mapper;
        this.packInfos = null;
        this.packCache = new HashMap<>(packIds.length);
    }

    /**
     * Display and purchase data for a pack without its image list; for an SKU missing from the
     * switches the resource ids are 0 and purchaseable is null.
     */
    public static class ImagePackInfo {
        public final String sku;
        public final int previewRes;
        public final int titleRes;
        public final Purchaseable purchaseable;

        public ImagePackInfo(String sku, int previewRes, int titleRes, Purchaseable purchaseable) {
            this.sku = sku;
            this.previewRes = previewRes;
            this.titleRes = titleRes;
            this.purchaseable = purchaseable;
        }
    }

    public static final class ImagePackDetails extends ImagePackInfo {
        public final Map<String, ImageSpec> imagesById;
        public final List<ImageSpec> images;

        public ImagePackDetails(String sku, int previewRes, int titleRes, Purchaseable purchaseable,
                         File file, int version, int count, long totalSize, List<ImageSpec> images) {
            super(sku, previewRes, titleRes, purchaseable);
            this.images = images;
            // The images are keyed by spec id so the fetcher can look up an image by name.
            this.imagesById = Stream.of(images).collect(Collectors.toMap(spec -> spec.id, spec -> spec));
        }
    }

    /**
     * ready mirrors the download's complete flag, and pack is non-null only for a completed
     * download whose manifest parsed.
     */
    public static final class PackLoadState {
        public final ImagePackDetails pack;
        public final boolean ready;

        public PackLoadState(ImagePackDetails pack, int downloadProgress, boolean ready) {
            this.pack = pack;
            this.ready = ready;
        }

    }

    /**
     * Names one image of a pack: the SKU, the id used in the manifest, the thumbnail name used for
     * the cache file and the full-image name used for the file inside the pack folder.
     */
    public static final class ImageSpec implements Parcelable {

        public final String sku;
        public final String id;
        public final String thumbFilename;
        public final String fullFilename;

        public ImageSpec(String sku, String id, String thumbFilename, String fullFilename) {
            this.sku = sku;
            this.id = id;
            this.thumbFilename = thumbFilename;
            this.fullFilename = fullFilename;
        }

        public File getFile(Context context) {
            return AppFiles.getImageSpecFile(context, this);
        }

        /**
         * Equality covers all four fields, and hashCode hashes the same four, so specs work as map
         * keys and in sets.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof ImageSpec)) return false;
            ImageSpec other = (ImageSpec) obj;
            return Objects.equals(other.sku, sku) &&
                Objects.equals(other.id, id) &&
                Objects.equals(other.thumbFilename, thumbFilename) &&
                Objects.equals(other.fullFilename, fullFilename)
                ;
        }

        @Override
        public int hashCode() {
            return Objects.hash(sku, id, thumbFilename, fullFilename);
        }

        @Override
        public String toString() {
            return "Image pack Image spec: " +
                "sku=" + sku +
                ", id=" + id +
                ", thumbFilename=" + thumbFilename +
                ", fullFilename=" + fullFilename
                ;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order sku, id, thumbFilename, fullFilename must match the read order in the
         * Parcel constructor; changing one without the other swaps fields.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.sku);
            dest.writeString(this.id);
            dest.writeString(this.thumbFilename);
            dest.writeString(this.fullFilename);
        }

        protected ImageSpec(Parcel in) {
            this.sku = in.readString();
            this.id = in.readString();
            this.thumbFilename = in.readString();
            this.fullFilename = in.readString();
        }

        public static final Creator<ImageSpec> CREATOR = new Creator<ImageSpec>() {
            @Override
            public ImageSpec createFromParcel(Parcel source) {
                return new ImageSpec(source);
            }

            @Override
            public ImageSpec[] newArray(int size) {
                return new ImageSpec[size];
            }
        };
    }

    /**
     * code carries the repository's progress value and loaded its completion flag, as mapped in
     * downloadImage.
     */
    public static final class ImageLoadResult {
        public final ImageSpec spec;
        public final int code;
        public final boolean loaded;

        public ImageLoadResult(ImageSpec spec, int code, boolean loaded) {
            this.spec = spec;
            this.code = code;
            this.loaded = loaded;
        }
    }

    /**
     * The manifest must be a JSON object with an "assets" list of objects carrying id, preview and
     * image, plus numeric version, count and total_size; a missing numeric key fails with a
     * NullPointerException when it is unboxed.
     */
    private ImagePackDetails loadPack(String sku, DataRepository.DownloadResult result) throws IOException {
        Map packContents = mapper.readValue(result.file, Map.class);
        List<Map<String, String>> assets = (List<Map<String, String>>) packContents.get("assets");

        // The manifest's preview name becomes thumbFilename and its image name becomes
        // fullFilename.
        final List<ImageSpec> images = Stream.of(assets)
            .map(asset -> new ImageSpec(sku, asset.get("id"), asset.get("preview"), asset.get("image")))
            .collect(Collectors.toList());

        ImagePackDetails details = new ImagePackDetails(sku, getPreviewRes(sku), getTitleRes(sku), getPurchaseable(sku), result.file,
            ((Number) packContents.get("version")).intValue(), ((Number) packContents.get("count")).intValue(),
            ((Number) packContents.get("total_size")).longValue(), images);
        // This runs inside the Rx map of a download, on whatever thread emits, so the map write
        // takes the same lock that observePack reads under.
        synchronized (this) {
            packCache.put(sku, details);
        }
        return details;
    }
    private PackLoadState toPackState(String sku, DataRepository.DownloadResult result) throws Exception {
        // Progress emissions before completion carry a null pack, and the manifest is parsed only
        // on the complete one.
        ImagePackDetails pack = result.complete ? loadPack(sku, result) : null;
        return new PackLoadState(pack, result.progress, result.complete);
    }

    /**
     * An unknown SKU returns 0, meaning no drawable.
     */
    private static int getPreviewRes(String sku) {
        switch (sku) {
            case "patterns_pack_4": return R.drawable.iap_preview_patterns_pack_4;
            case "patterns_pack_3": return R.drawable.iap_preview_patterns_pack_3;
            case "patterns_pack_2": return R.drawable.iap_preview_patterns_pack_2;
            case "patterns_pack_1": return R.drawable.iap_preview_patterns_pack_1;
            case "lets_travel": return R.drawable.iap_preview_lets_travel;
            case "summer_holiday": return R.drawable.iap_preview_summer_holiday;
            case "celebration_time": return R.drawable.iap_preview_celebration_time;
            case "feel_the_rhythm": return R.drawable.iap_preview_feel_the_rhythm;
            case "national_holidays": return R.drawable.iap_preview_national_holidays;
            case "extra_backgrounds": return R.drawable.iap_preview_extra_backgrounds;
        }

        return 0;
    }

    private static int getTitleRes(String sku) {
        switch (sku) {
            case "patterns_pack_4": return R.string.iap_title_patterns_pack_4;
            case "patterns_pack_3": return R.string.iap_title_patterns_pack_3;
            case "patterns_pack_2": return R.string.iap_title_patterns_pack_2;
            case "patterns_pack_1": return R.string.iap_title_patterns_pack_1;
            case "lets_travel": return R.string.iap_title_lets_travel;
            case "summer_holiday": return R.string.iap_title_summer_holiday;
            case "celebration_time": return R.string.iap_title_celebration_time;
            case "feel_the_rhythm": return R.string.iap_title_feel_the_rhythm;
            case "national_holidays": return R.string.iap_title_national_holidays;
            case "extra_backgrounds": return R.string.iap_title_extra_backgrounds;
        }

        return 0;
    }

    private static Purchaseable getPurchaseable(String sku) {
        switch (sku) {
            case "patterns_pack_4": return Purchaseable.PATTERNS_PACK4;
            case "patterns_pack_3": return Purchaseable.PATTERNS_PACK3;
            case "patterns_pack_2": return Purchaseable.PATTERNS_PACK2;
            case "patterns_pack_1": return Purchaseable.PATTERNS_PACK1;
            case "lets_travel": return Purchaseable.LETS_TRAVEL;
            case "summer_holiday": return Purchaseable.SUMMER_HOLIDAY;
            case "celebration_time": return Purchaseable.CELEBRATION_TIME;
            case "feel_the_rhythm": return Purchaseable.FEEL_THE_RHYTHM;
            case "national_holidays": return Purchaseable.NATIONAL_HOLIDAYS;
            case "extra_backgrounds": return Purchaseable.EXTRA_BACKGROUNDS;
        }

        return null;
    }

    /**
     * Built on the first call and rebuilt only if the list is empty; since the SKU list is fixed
     * and non-empty, later calls return the same list.
     */
    public synchronized List<ImagePackInfo> getPackInfos() {
        if (CollectionUtils.isEmpty(packInfos)) {
            packInfos = Stream.of(packIds)
                .map(sku -> new ImagePackInfo(sku, getPreviewRes(sku), getTitleRes(sku), getPurchaseable(sku)))
                .collect(Collectors.toList());
        }

        return packInfos;
    }

    public Observable<ImageLoadResult> downloadImage(ImageSpec spec) {
        // Each repository emission becomes one result: r.progress goes to code and r.complete to
        // loaded.
        return api.downloadImage(spec).map(r -> new ImageLoadResult(spec, r.progress, r.complete));
    }

    public synchronized Observable<PackLoadState> observePack(final String packId) {
        // A cache hit emits one ready state with progress 100 and finishes; a miss starts a
        // download, so two calls before the first completes each download the pack and the later
        // parse overwrites the earlier cache entry.
        if (packCache.containsKey(packId)) {
            return Observable.just(new PackLoadState(packCache.get(packId), 100, true));
        } else {
            return api.downloadPack(packId).map(result -> toPackState(packId, result));
        }
    }

    /**
     * Glide fetcher that resolves one image name in one pack to a stream of its downloaded file,
     * reported as local data.
     */
    public static final class ImagePackFetcher implements DataFetcher<InputStream> {

        private final App app;
        private final String packId;
        private final String imageName;
        /**
         * Volatile because cancel reads it from a thread that may differ from the one that ran
         * loadData.
         */
        private volatile Disposable subscription;
        private InputStream stream;

        public ImagePackFetcher(App app, String packId, String imageName) {
            this.app = app;
            this.packId = packId;
            this.imageName = imageName;
        }

        @Override
        public void cleanup() {
            // The stream is closed before the subscription is disposed, so an image already handed
            // to Glide is released even if the download chain is still running.
            FileUtils.closeQuietly(stream);
            cancel();
        }

        @Override
        public void cancel() {
            // Copied to a local so the null check, the isDisposed check and dispose all act on the
            // same subscription.
            final Disposable localSubscription = subscription;
            if (localSubscription != null && !localSubscription.isDisposed()) {
            localSubscription.dispose();
            }
        }

        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }

        @Override
        public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
            // Emissions that are not ready or not loaded are filtered out, so the callback fires
            // once the pack is parsed and the image download completes, or with the first error
            // cast to Exception.
            subscription = app.getImagePacks()
                .observePack(packId)
                .filter(state -> state.ready)
                .flatMap(this::loadImageSpec)
                .filter(result -> result.loaded)
                .subscribe(result -> this.streamImageFile(callback, result), error -> callback.onLoadFailed((Exception) error));
        }

        private ObservableSource<ImageLoadResult> loadImageSpec(PackLoadState state) throws Exception {
            ImagePackDetails imagePack = state.pack;
            // After the ready filter a null pack means the manifest did not give details, so the
            // chain fails with a UiException that names the pack and image.
            if (imagePack != null) {
                ImageSpec imageSpec = imagePack.imagesById.get(imageName);
                return app.getImagePacks().downloadImage(imageSpec);
            }
            else {
                String errorMessage = packId + ':' + imageName;
                Timber.wtf("Could not load background image pack from bundle: %s", errorMessage);
                return Observable.error(UiException.wrap(app, app.getString(R.string.error_loading_image_pack_fmt, errorMessage), null));
            }
        }

        /**
         * The file is the pack-folder path from AppFiles.getImageSpecFile, and its length is
         * passed so Glide knows the content size. Errors while opening are logged here, and the
         * callback is called with the stream field after that.
         */
        private void streamImageFile(DataFetcher.DataCallback<? super InputStream> callback, final ImageLoadResult result) throws Exception {
            try {
                File imageFile = result.spec.getFile(app);
                long fileLength = imageFile.length();
                stream = ContentLengthInputStream.obtain(new FileInputStream(imageFile), fileLength);
            } catch (Exception ex) {
                Timber.wtf(ex, "Error reading cached image bundle");
            }
            callback.onDataReady(stream);
        }
    }
}
