/*
 * Turns a camera or gallery activity result into a cropped image file in the activity's cache
 * directory. from gives a Builder that holds the gallery MIME type and the UCrop.Options.
 * fromCamera and fromGallery both go through pick, which maps the result on the io scheduler
 * through toResponse. toResponse runs decode (for a uri), then crop, then save, and each step
 * reads its limits from the same option bundle.
 */
package app.media.picker.rx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.miguelbcr.ui.rx_paparazzo2.entities.FileData;
import com.miguelbcr.ui.rx_paparazzo2.entities.Response;
import com.yalantis.ucrop.UCrop;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import rx_activity_result2.Result;
import rx_activity_result2.RxActivityResult;

/**
 * Picks one image from the camera or the gallery and crops it to the given UCrop.Options: centre
 * crop to the aspect ratio, scaled down to the max result size, compressed with the format and
 * quality. Emits one Response; its data is null unless the result code is RESULT_OK.
 */
public final class ImagePicker {

    private ImagePicker() {
    }

    public static Builder from(Activity activity) {
        return new Builder(activity);
    }

    public static final class Builder {
        private final Activity activity;
        private String mimeType = "image/*";
        /**
         * With an empty options bundle there is no aspect ratio and no max size, so nothing is
         * subsampled, cropped or scaled, and save writes a JPEG at quality 90.
         */
        private UCrop.Options options = new UCrop.Options();

        Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Only fromGallery uses this type; the camera intent ignores it.
         */
        public Builder mimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder cropWith(UCrop.Options options) {
            this.options = options;
            return this;
        }

        public Observable<Response<Activity, FileData>> fromCamera() {
            return pick(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        }

        public Observable<Response<Activity, FileData>> fromGallery() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(mimeType);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            return pick(intent);
        }

        /**
         * observeOn moves decoding, cropping and file writing off the main thread. An IOException
         * thrown in toResponse reaches the subscriber as onError.
         */
        private Observable<Response<Activity, FileData>> pick(Intent intent) {
            return RxActivityResult.on(activity)
                    .startIntent(intent)
                    .observeOn(Schedulers.io())
                    .map(this::toResponse);
        }

        private Response<Activity, FileData> toResponse(Result<Activity> result) throws IOException {
            Intent data = result.data();
            // A RESULT_OK answer without data is reported as RESULT_CANCELED. Any other result
            // code passes through unchanged. In both cases the Response data is null.
            if (result.resultCode() != Activity.RESULT_OK || data == null) {
                return new Response<>(result.targetUI(), null,
                        result.resultCode() == Activity.RESULT_OK ? Activity.RESULT_CANCELED : result.resultCode());
            }
            Bitmap source = null;
            // A returned uri takes precedence over a thumbnail in the extras.
            if (data.getData() != null) {
                source = decode(data.getData());
            } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                // Camera apps without an output uri return a thumbnail in the "data" extra.
                source = (Bitmap) data.getExtras().get("data");
            }
            // decode also yields null when BitmapFactory cannot read the stream, so unreadable
            // content fails here.
            if (source == null) {
                throw new IOException("No image was returned");
            }
            return new Response<>(result.targetUI(), save(crop(source)), Activity.RESULT_OK);
        }

        private Bitmap decode(Uri uri) throws IOException {
            Bundle bundle = options.getOptionBundle();
            int maxX = bundle.getInt(UCrop.EXTRA_MAX_SIZE_X, 0);
            int maxY = bundle.getInt(UCrop.EXTRA_MAX_SIZE_Y, 0);

            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            // The sample doubles only while halving it again keeps both sides at or above the max.
            // For example, a 4000x3000 image with a max of 1000x1000 gets sample 2 (2000x1500),
            // because sample 4 would give a height of 750.
            int sample = 1;
            if (maxX > 0 && maxY > 0) {
                while (bounds.outWidth / (sample * 2) >= maxX && bounds.outHeight / (sample * 2) >= maxY) {
                    sample *= 2;
                }
            }
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = sample;
            // The bounds pass consumed the first stream, so the uri is opened again for the real
            // decode.
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, decode);
            }
        }

        private Bitmap crop(Bitmap source) {
            Bundle bundle = options.getOptionBundle();
            float ratioX = bundle.getFloat(UCrop.EXTRA_ASPECT_RATIO_X, 0f);
            float ratioY = bundle.getFloat(UCrop.EXTRA_ASPECT_RATIO_Y, 0f);
            int maxX = bundle.getInt(UCrop.EXTRA_MAX_SIZE_X, 0);
            int maxY = bundle.getInt(UCrop.EXTRA_MAX_SIZE_Y, 0);

            Bitmap bitmap = source;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // For example, a ratio of 16:9 on a 1000x1000 bitmap gives cropHeight
            // round(1000/1.778) = 563. That fits the height, so the window is 1000x563, offset (0,
            // 218).
            if (ratioX > 0 && ratioY > 0) {
                // Largest centred window of the wanted aspect ratio.
                float ratio = ratioX / ratioY;
                int cropWidth = width;
                int cropHeight = Math.round(width / ratio);
                if (cropHeight > height) {
                    cropHeight = height;
                    cropWidth = Math.round(height * ratio);
                }
                // The clamps keep the window within the bitmap and at least one pixel wide and
                // high, whatever the rounding did.
                cropWidth = Math.max(1, Math.min(cropWidth, width));
                cropHeight = Math.max(1, Math.min(cropHeight, height));
                bitmap = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
                width = cropWidth;
                height = cropHeight;
            }
            if (maxX > 0 && maxY > 0 && (width > maxX || height > maxY)) {
                // One factor for both sides keeps the aspect ratio. For example, 1000x563 with a
                // max of 500x500 gives scale 0.5, which yields 500x282.
                float scale = Math.min((float) maxX / width, (float) maxY / height);
                bitmap = Bitmap.createScaledBitmap(bitmap,
                        Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
            }
            return bitmap;
        }

        private FileData save(Bitmap bitmap) throws IOException {
            Bundle bundle = options.getOptionBundle();
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            String formatName = bundle.getString(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME);
            if (formatName != null) {
                // valueOf throws IllegalArgumentException when the stored name is not a
                // CompressFormat constant.
                format = Bitmap.CompressFormat.valueOf(formatName);
            }
            int quality = bundle.getInt(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90);
            // Any format other than PNG or JPEG is named and typed as WebP.
            String extension = format == Bitmap.CompressFormat.PNG ? ".png" : format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
            String mime = format == Bitmap.CompressFormat.PNG ? "image/png" : format == Bitmap.CompressFormat.JPEG ? "image/jpeg" : "image/webp";

            // The millisecond timestamp gives each pick its own file name in the cache directory.
            File file = new File(activity.getCacheDir(), "picked_image_" + System.currentTimeMillis() + extension);
            try (OutputStream out = new FileOutputStream(file)) {
                if (!bitmap.compress(format, quality, out)) {
                    throw new IOException("Could not write the picked image");
                }
            }
            return new FileData(file, file.getName(), mime);
        }
    }
}
