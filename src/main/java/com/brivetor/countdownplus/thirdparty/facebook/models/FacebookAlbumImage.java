/*
 * Represents one photo from a Facebook album together with the sizes it is offered in, read from
 * Graph API JSON, and picks the best size for a target area. fromJson reads the id, picture and
 * source strings and turns each entry of the images array into a FacebookSourceImage, dropping
 * entries that fail to parse. selectUrl chooses among those sizes and falls back to the picture
 * URL. The object is Parcelable, with the size list written as a typed list.
 */
package com.brivetor.countdownplus.thirdparty.facebook.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivetor.lib.types.Dimensions;
import com.brivetor.lib.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import timber.log.Timber;

public class FacebookAlbumImage implements Parcelable {

    private String id;
    private String albumId;
    private String pictureUrl;
    private String sourceUrl;

    // available source images
    private List<FacebookSourceImage> images;

    public FacebookAlbumImage(String id,
                              String albumId,
                              String pictureUrl,
                              String sourceUrl,
                              List<FacebookSourceImage> images) {
        this.id = id;
        this.albumId = albumId;
        this.pictureUrl = pictureUrl;
        this.sourceUrl = sourceUrl;
        this.images = images;
    }

    /**
     * albumId comes from the caller, not the JSON. A missing id, picture, source or images key
     * throws and returns null, while an images value that is present but not an array gives an
     * empty list.
     */
    public static FacebookAlbumImage fromJson(String albumId, JSONObject source) {
        try {
            // parse simple object
            String id = source.getString("id");
            String pictureUrl = source.getString("picture");
            String sourceUrl = source.getString("source");

            // parse image array
            List<FacebookSourceImage> images;
            Object imagesElement = source.get("images");
            if (imagesElement instanceof JSONArray) {
                JSONArray imagesJson = (JSONArray) imagesElement;
                int count = imagesJson.length();
                images = new ArrayList<>(count);
                for (int index = 0; index < count; index++) {
                    FacebookSourceImage image = FacebookSourceImage.fromJson(imagesJson.getJSONObject(
                            index));
                    // Entries that FacebookSourceImage.fromJson cannot read come back null and are
                    // skipped, so one bad size does not lose the whole photo.
                    if (image != null) {
                        images.add(image);
                    }
                }
            } else {
                images = Collections.emptyList();
            }

            return new FacebookAlbumImage(id, albumId, pictureUrl, sourceUrl, images);
        } catch (Exception ex) {
            Timber.w(ex, "Failed to parse facebook image from response");
        }
        return null;
    }

    /**
     * Picks the smallest-area image whose width and height both reach the request, or pictureUrl
     * if none does. For a 300x200 request over 130x130, 480x360 and 960x720, the first is too
     * small, the second fits with area 172800, and the third fits but has area 691200, so 480x360
     * wins. A 1000x800 request matches none and returns pictureUrl.
     */
    public String selectUrl(Dimensions dimensions) {
        if (CollectionUtils.isEmpty(images)) {
            return pictureUrl;
        }

        FacebookSourceImage outputImage = null;
        for (FacebookSourceImage image : images) {
            if (image.getWidth() >= dimensions.getWidth() &&
                    image.getHeight() >= dimensions.getHeight()) {
                // select the smallest suitable image
                if (outputImage == null || image.getArea() < outputImage.getArea()) {
                    // The strict less-than keeps the earlier image when two fitting images have
                    // the same area.
                    outputImage = image;
                }
            }
        }
        return outputImage == null ? pictureUrl : outputImage.getUrl();
    }

    public Uri selectUri(Dimensions dimensions) {
        String outputImage = selectUrl(dimensions);
        // Returns null instead of parsing when selectUrl gives null, for example when pictureUrl
        // is null and no image fits.
        return outputImage == null ? null : Uri.parse(outputImage);
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.albumId);
        dest.writeString(this.pictureUrl);
        dest.writeString(this.sourceUrl);
        // createTypedArrayList in the Parcel constructor rebuilds this as an ArrayList, so the
        // read order there must match these writes.
        dest.writeTypedList(this.images);
    }

    protected FacebookAlbumImage(Parcel in) {
        this.id = in.readString();
        this.albumId = in.readString();
        this.pictureUrl = in.readString();
        this.sourceUrl = in.readString();
        this.images = in.createTypedArrayList(FacebookSourceImage.CREATOR);
    }

    public static final Parcelable.Creator<FacebookAlbumImage> CREATOR = new Parcelable.Creator<FacebookAlbumImage>() {
        @Override
        public FacebookAlbumImage createFromParcel(Parcel source) {
            return new FacebookAlbumImage(source);
        }

        @Override
        public FacebookAlbumImage[] newArray(int size) {
            return new FacebookAlbumImage[size];
        }
    };
}
