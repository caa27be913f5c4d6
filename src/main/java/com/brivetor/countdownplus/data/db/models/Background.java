/*
 * Persistent background image record whose image can come from a local path or from URLs; for
 * equality it is identified by source, path, imageUrl and contentHash. Most setters call markDirty
 * only on a real change, but setPosition and setSyncedAt store the value without it, so reordering
 * and sync timestamps do not by themselves make the row dirty. getUriParts and splitNonWebUri
 * decide whether the path or image URL is a non-web scheme:rest reference. getFileName extracts
 * the file name for path-based backgrounds.
 */
package com.brivetor.countdownplus.data.db.models;

import android.text.TextUtils;

import com.brivetor.lib.utils.ArrayUtils;

import com.annimon.stream.Objects;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class Background extends BaseEntity {

    private Long id;

    /**
     * Numeric source kind; isCustomSource treats 2, 4 and 5 as custom, and getFileName handles
     * only 1.
     */
    private int source;

    private String path;

    private String imageUrl;

    private String thumbnailUrl;

    private String fullUrl;

    /**
     * Exposed as the entity's tag through getTag and setTag, and part of equality.
     */
    private String contentHash;

    private DateTime syncedAt;
    private DateTime updatedAt;

    private long position;


    public Background() {
        super();
    }


    // ---------------------------------------------------------------------------------------------
    // --- Setters
    // ---------------------------------------------------------------------------------------------

    /**
     * Does not mark the entity dirty.
     */
    public void setPosition(long position) {
        if (this.position != position)
            this.position = position;
    }

    public void setId(Long id) {
        if (!Objects.equals(this.id, id)) {
            this.id = id;
            markDirty();
        }
    }

    public void setImageUrl(String imageUrl) {
        if (!Objects.equals(this.imageUrl, imageUrl)) {
            this.imageUrl = imageUrl;
            markDirty();
        }
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        if (!Objects.equals(this.thumbnailUrl, thumbnailUrl)) {
            this.thumbnailUrl = thumbnailUrl;
            markDirty();
        }
    }

    public void setFullUrl(String fullUrl) {
        if (!Objects.equals(this.fullUrl, fullUrl)) {
            this.fullUrl = fullUrl;
            markDirty();
        }
    }

    public void setPath(String path) {
        if (!Objects.equals(this.path, path)) {
            this.path = path;
            markDirty();
        }
    }

    public void setSource(int source) {
        if (this.source != source) {
            this.source = source;
            markDirty();
        }
    }

    public void setSyncedAt(DateTime syncedAt) {
        if (!Objects.equals(this.syncedAt, syncedAt)) {
            this.syncedAt = syncedAt;
            // does not mark the entity dirty
        }
    }

    public void setUpdatedAt(DateTime updatedAt) {
        if (!Objects.equals(this.updatedAt, updatedAt)) {
            this.updatedAt = updatedAt;
            markDirty();
        }
    }

    @Override
    public String getTag() {
        return contentHash;
    }

    @Override
    public void setTag(String contentHash) {
        if (!Objects.equals(this.contentHash, contentHash)) {
            this.contentHash = contentHash;
            markDirty();
        }
    }

    @Override
    public boolean equals(Object o) {
        // Two backgrounds are equal when source, path, imageUrl and contentHash match; id,
        // thumbnail and full URLs, timestamps and position are ignored. hashCode hashes the same
        // four fields to stay consistent with this.
        Background other;
        return (o instanceof Background)
                && Objects.equals(source, (other = (Background)o).source)
                && Objects.equals(path, other.path)
                && Objects.equals(imageUrl, other.imageUrl)
                && Objects.equals(contentHash, other.contentHash);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(source, path, imageUrl, contentHash);
    }

    /**
     * Method required by BaseEntity.
     */
    @Override
    public boolean isValid() {
        return daoSession != null;
    }

    public void attach(DaoSession daoSession) {
        this.daoSession = daoSession;

        if (daoSession != null)
            daoSession.getBackgroundDao();
    }

    // ---------------------------------------------------------------------------------------------
    // --- API Methods
    // ---------------------------------------------------------------------------------------------

    /**
     * Can be based both on path or URL.
     */
    public String[] getUriParts() {
        // Path wins over imageUrl: imageUrl is only examined when the path yields no parts.
        String[] uriParts = splitNonWebUri(path);
        if (ArrayUtils.isNotEmpty(uriParts)) {
            return uriParts;
        }

        uriParts = splitNonWebUri(imageUrl);
        if (uriParts != null) {
            return uriParts;
        }

        return null;
    }

    private static final List<String> allowedSchemes = Arrays.asList("http", "https", "file");

    public static String[] splitNonWebUri(String uri) {
        if (TextUtils.isEmpty(uri))
            return null;

        String[] uriParts = uri.split(":");
        if (uriParts.length == 2) {
            String scheme = uriParts[0].toLowerCase(Locale.US);
            if (!allowedSchemes.contains(scheme)) {
                return uriParts;
            }
        }
        return null;
    }

    public boolean hasUriParts() {
        // True when either the path or the image URL has a non-web scheme with exactly one colon.
        return !ArrayUtils.isEmpty(getUriParts());
    }

    /**
     * Membership is checked against three fixed source codes; any other value, including 1, is not
     * custom.
     */
    public boolean isCustomSource() {
        return source == 2 || source == 4 ||
               source == 5;
    }

    public String getFileName() {
        if (source == 1 && !TextUtils.isEmpty(path)) {
            // Takes the last separator-delimited segment, so "/dir/img.jpg" gives "img.jpg". A
            // path made only of separators splits to an empty array, and the length check then
            // makes the method return null.
            String[] splits = path.split(File.separator);
            if (splits.length > 0)
                return splits[splits.length - 1];
        }

        return null;
    }


    @Override
    public String toString() {
        return String.format(Locale.US, "Background %d: source=%d path='%s' imageUrl='%s' syncedAt='%s' updatedAt='%s'",
            id, source, path, imageUrl, syncedAt, updatedAt);
    }


    public long getPosition() {
        return position;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public String getPath() {
        return path;
    }

    public int getSource() {
        return source;
    }

    public DateTime getSyncedAt() {
        return syncedAt;
    }

    public DateTime getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Constructor
     */
    public Background(
            Long id,
          int source,
          String path,
          String imageUrl,
          String thumbnailUrl,
          String fullUrl,
          String contentHash,
          DateTime syncedAt,
          DateTime updatedAt,
          long position) {
        this.id = id;
        this.source = source;
        this.path = path;
        this.imageUrl = imageUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.fullUrl = fullUrl;
        this.contentHash = contentHash;
        this.syncedAt = syncedAt;
        this.updatedAt = updatedAt;
        this.position = position;
    }

    /**
     * Constructor
     */
    public Background(Long id) { this.id = id; }

    private transient DaoSession daoSession;
}
