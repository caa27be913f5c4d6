/*
 * File helpers: quiet closing, a channel-based copy, extension parsing, and MIME type lookup. The
 * lookup asks the content resolver for content URIs and otherwise maps the URL's extension.
 * copyFile relies on closeQuietly, so its finally block closes both channels while checked errors
 * from closing are dropped.
 */
package com.brivetor.lib.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Locale;

public final class FileUtils {

    public static void closeQuietly(final @Nullable Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                // ignore
            }
        }
    }

    public static void copyFile(File source, File dest) throws IOException {
        // Does nothing when the two absolute paths match ignoring case or when the source is
        // missing; an existing dest is overwritten.
        if (!source.getAbsolutePath().equalsIgnoreCase(dest.getAbsolutePath()) && source.exists()) {
            FileChannel inputChannel = null;
            FileChannel outputChannel = null;
            try {
                inputChannel = new FileInputStream(source).getChannel();
                outputChannel = new FileOutputStream(dest).getChannel();
                inputChannel.transferTo(0, inputChannel.size(), outputChannel);
            } finally {
                // Either channel may still be null if opening failed, which closeQuietly accepts.
                closeQuietly(inputChannel);
                closeQuietly(outputChannel);
            }
        }
    }

    public static @NonNull String getFileExtension(final @Nullable String filename, final @Nullable String defaultValue) {
        String extension = "";
        if (filename != null) {
            final int idx = filename.lastIndexOf('.');
            // idx > 0 skips a leading dot, so '.bashrc' and 'readme' yield no extension, while
            // 'a.tar.gz' yields 'gz'.
            if (idx > 0) {
                extension = filename.substring(idx + 1);
            }
        }
        // The default replaces only an empty extension, as from 'name.'; a null or empty default
        // leaves the empty string, so the result is never null.
        return TextUtils.isEmpty(extension) && !TextUtils.isEmpty(defaultValue) ? defaultValue : extension;
    }


    public static @Nullable String getMimeTypeFromUrl(final @Nullable String url) {
        final String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        final MimeTypeMap mime = MimeTypeMap.getSingleton();
        // MimeTypeMap keys are lowercase, so 'PHOTO.JPG' still maps to image/jpeg.
        return mime.getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
    }

    public static @Nullable String getMimeType(final @NonNull Context context, final @NonNull Uri uri) {
        // Content URIs are resolved by their provider; any other scheme, including file, falls
        // back to the extension in the URI string.
        return "content".equals(uri.getScheme()) ? context.getContentResolver().getType(uri) : getMimeTypeFromUrl(uri.toString());
    }
}
