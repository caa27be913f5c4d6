/*
 * Resolves the file and folder paths the app uses, split between public external storage (the
 * Pictures subfolder, and a top-level app folder that holds logs), private folders from
 * Context.getDir (backgrounds, downloaded image packs, profile images) and the cache directories.
 * Each ...Dir getter creates a missing folder with mkdirs before returning it. File getters only
 * build a File and leave creating the file to the caller. Pack files nest as
 * ext/images/<sku>/<filename>, so any getter that goes through getPackDir also creates that pack's
 * folder.
 */
package com.brivetor.countdownplus.app;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppFiles {

    public static File getPicturesDir(Context context) {
        File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File appDir = new File(picturesDir, "countdownplus");
        if (!appDir.exists()) appDir.mkdirs();
        return appDir;
    }

    public static File getLogsDir(Context context) {
        File appDir = getAppDir(context);
        File logsDir = new File(appDir, "logs");
        if (!logsDir.exists()) logsDir.mkdirs();
        return logsDir;
    }

    /**
     * logs.zip sits beside the logs folder, in its parent, which is the app folder from getAppDir;
     * calling this also creates the logs folder as a side effect.
     */
    public static File getLogsZipFile(Context context) {
        File logsDir = getLogsDir(context);
        return new File(logsDir.getParentFile(), "logs.zip");
    }

    public static File getAppDir(Context context) {
        File appDir = Environment.getExternalStoragePublicDirectory("countdownplus");
        if (!appDir.exists()) appDir.mkdirs();
        return appDir;
    }

    public static File getBackgroundsDir(Context context) {
        File baseDir = context.getDir("backgrounds", Context.MODE_PRIVATE);
        if (!baseDir.exists()) baseDir.mkdirs();
        return baseDir;
    }

    public static File getImageSpecFile(Context context, ImagePacks.ImageSpec spec) {
        return getPackFile(context, spec.sku, spec.fullFilename);
    }

    public static File getPackFile(Context context, String sku, String filename) {
        File dir = getPackDir(context, sku);
        return new File(dir, filename);
    }

    /**
     * The cache entry is flat in the cache dir and named sku + "_" + thumbnail name, e.g. sku
     * "lets_travel" with thumb "a.jpg" gives "lets_travel_a.jpg", so equal thumbnail names from
     * different packs do not collide; no folder is created.
     */
    public static File getCacheImageFile(Context context, ImagePacks.ImageSpec spec) {
        File baseDir = context.getCacheDir();
        File extPicturesDir = new File(baseDir, spec.sku + "_" + spec.thumbFilename);
        return extPicturesDir;
    }

    public static File getExtImagesDir(Context context) {
        // use internal storage for packs
        File baseDir = context.getDir("ext", Context.MODE_PRIVATE);
        File extPicturesDir = new File(baseDir, "images");
        if (!extPicturesDir.exists()) extPicturesDir.mkdirs();
        return extPicturesDir;
    }

    public static File getPackDir(Context context, String sku) {
        File extPicturesDir = getExtImagesDir(context);
        File packDir = new File(extPicturesDir, sku);
        if (!packDir.exists()) packDir.mkdirs();
        return packDir;
    }

    public static String getAvatarExtension() {
        // Cuts off the 7 characters of "avatar.", so this returns "jpg" without a dot; it must
        // stay in step with the name used in getAvatarFile.
        return "avatar.jpg".substring(7);
    }

    public static File getAvatarFile(Context context) {
        File profileImagesDir = getProfileImagesDir(context);
        return new File(profileImagesDir, "avatar.jpg");
    }

    /**
     * The temp file lives in the cache dir, apart from the final avatar in the private profile
     * images folder.
     */
    public static File getAvatarTempFile(Context context) {
        File baseDir = context.getCacheDir();
        return new File(baseDir, "avatar.tmp.jpg");
    }

    public static String getCoverExtension() {
        // Cuts off the 6 characters of "cover.", giving "jpg" without a dot, matching the name in
        // getCoverFile.
        return "cover.jpg".substring(6);
    }

    public static File getCoverFile(Context context) {
        File profileImagesDir = getProfileImagesDir(context);
        return new File(profileImagesDir, "cover.jpg");
    }

    public static File getCoverTempFile(Context context) {
        File baseDir = context.getCacheDir();
        return new File(baseDir, "cover.tmp.jpg");
    }

    public static File getProfileImagesDir(Context context) {
        // use internal storage for profile images
        File baseDir = context.getDir("profile", Context.MODE_PRIVATE);
        File extPicturesDir = new File(baseDir, "images");
        if (!extPicturesDir.exists()) extPicturesDir.mkdirs();
        return extPicturesDir;
    }

    /**
     * Creates the Pictures/countdownplus folder through getPicturesDir but only builds the path of
     * the file inside it.
     */
    public static File getPicturesFile(Context context, String filename) {
        File picturesDir = getPicturesDir(context);
        File appDir = new File(picturesDir, filename);
        return appDir;
    }

    public static File getTimestampedFile(Context context, Date now, String prefix, String extension) {
        // Locale.US keeps the digits ASCII whatever the device locale, and the pattern stops at
        // minutes, so two calls in the same minute with the same prefix and extension return the
        // same file.
        String nowText = new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(now);
        // A null prefix becomes empty and the extension gets a dot only if it lacks one, e.g.
        // prefix "IMG_" with "png" or ".png" both give IMG_ plus the twelve digits plus ".png"; a
        // null extension adds nothing.
        String filename = (prefix == null ? "" : prefix) + nowText;
        if (extension != null) {
            String ext = extension.startsWith(".") ? extension : "." + extension;
            filename += ext;
        }
        return getPicturesFile(context, filename);
    }

    public static File getExternalCacheFile(Context context, String path) {
        // getExternalCacheDir returns null when shared storage is unavailable, and File(null,
        // path) then treats path as a plain relative or absolute path.
        return new File(context.getExternalCacheDir(), path);
    }
}
