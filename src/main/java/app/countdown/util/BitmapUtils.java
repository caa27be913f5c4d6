package app.countdown.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {
    /**
     * A null bitmap is ignored.
     */
    private static void recycleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        bitmap.recycle();
    }

    /**
     * Crops center of the source image according to the given crop bounds
     * @param source Bitmap to crop
     * @param width Width of the crop
     * @param height Height of the crop
     * @return Cropped image (can be the same bitmap as source image)
     */
    public static Bitmap cropCenter(Bitmap source, int width, int height) {
        if (source == null) {
            return null;
        }

        // A recycled bitmap is returned as-is because its pixels can no longer be read.
        if (source.isRecycled()) {
            return source;
        }

        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // Offsets centre the crop. A 1000x800 source with a 600x600 crop gives left 200 and top
        // 100.
        int left = (int) ((sourceWidth - width) * 0.5f);
        int top = (int) ((sourceHeight - height) * 0.5f);

        // A crop larger than the source gets a negative offset. Clamping sets it to 0 and shrinks
        // the size to the source, so width 1200 on a 1000-wide source becomes left 0, width 1000.
        if (left < 0) {
            left = 0;
        }

        if (top < 0) {
            top = 0;
        }

        if (left + width > sourceWidth) {
            width = sourceWidth - left;
        }

        if (top + height > sourceHeight) {
            height = sourceHeight - top;
        }

        // A width or height of 0 or less makes createBitmap throw IllegalArgumentException.
        return Bitmap.createBitmap(source, left, top, width, height);
    }

    /**
     * Scales down a bitmap according to given desired size. If source bitmap is smaller than desired
     * dimensions, it will not scale, otherwise at least one of the bounds fits desired dimensions
     *
     * @param source Bitmap to scale. Can be recycled in the process
     * @param width Desired width of the scaled image
     * @param height Desired height of the scaled image
     * @return Scaled image (can be the same bitmap as source image)
     */
    public static Bitmap scaleDown(Bitmap source, int width, int height) {
        if (source == null) {
            return null;
        }

        if (source.isRecycled()) {
            return source;
        }

        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // If either side already matches, nothing is scaled, even when the other side is larger.
        if (sourceWidth == width || sourceHeight == height) {
            return source;
        }

        // The smaller ratio is used so the result still covers both requested sides. A 2000x1000
        // source to 500x500 gives ratios 4 and 2, so scale 2 and a 1000x500 result.
        float widthScale = sourceWidth / (float) width;
        float heightScale = sourceHeight / (float) height;
        float scale = widthScale < heightScale ? widthScale : heightScale;

        if (scale <= 1.0f) {
            // never upscale
            return source;
        }

        int scaledWidth = (int) (sourceWidth / scale);
        int scaledHeight = (int) (sourceHeight / scale);

        Bitmap result = Bitmap.createScaledBitmap(source, scaledWidth, scaledHeight, true);

        // The source is recycled only when a new bitmap came back. Callers must not touch source
        // afterwards.
        if (result != source) {
            recycleBitmap(source);
        }

        return result;
    }

    /**
     * Decodes an image file, sampled down by powers of two so that it stays at least as large as
     * the requested size, then scaled down to fit it. Returns null when the file can't be decoded.
     * @param path Path of the image file
     * @param width Desired width
     * @param height Desired height
     * @param config Preferred pixel format, or null for the default
     */
    public static Bitmap decodeFile(String path, int width, int height, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }

        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= width
                && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        if (config != null) {
            options.inPreferredConfig = config;
        }

        return scaleDown(BitmapFactory.decodeFile(path, options), width, height);
    }

    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) throws Exception {
        // Null or recycled bitmaps return false without creating the file. Otherwise the file is
        // created or overwritten.
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }

        FileOutputStream stream = new FileOutputStream(file);
        boolean success =  bitmap.compress(format, quality, stream);
        stream.close();

        return success;
    }
}
