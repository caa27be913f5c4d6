/*
 * Holds one available size of a Facebook photo, meaning its URL, width and height, read from one
 * entry of a photo's images array and carried across Parcels.
 */
package com.brivetor.countdownplus.thirdparty.facebook.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;
import timber.log.Timber;

public class FacebookSourceImage implements android.os.Parcelable {

    private String url;
    private int width;
    private int height;

    public FacebookSourceImage(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    /**
     * The URL is read from the source key. Any missing or mistyped field is logged and gives null,
     * which FacebookAlbumImage.fromJson skips.
     */
    public static FacebookSourceImage fromJson(JSONObject source) {
        try {
            // parse simple object
            String url = source.getString("source");
            int width = source.getInt("width");
            int height = source.getInt("height");

            return new FacebookSourceImage(url, width, height);
        } catch (Exception ex) {
            Timber.w(ex, "Failed to parse facebook source image from response");
        }
        return null;
    }

    /**
     * Computed in int arithmetic and used by FacebookAlbumImage.selectUrl to find the smallest
     * fitting size; for example, 480x360 gives 172800.
     */
    public int getArea() {
        return width * height;
    }

    public String getUrl() {
        return url;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order must match the reads in the Parcel constructor below.
        dest.writeString(this.url);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    protected FacebookSourceImage(Parcel in) {
        this.url = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public static final Parcelable.Creator<FacebookSourceImage> CREATOR = new Parcelable.Creator<FacebookSourceImage>() {
        @Override
        public FacebookSourceImage createFromParcel(Parcel source) {
            return new FacebookSourceImage(source);
        }

        @Override
        public FacebookSourceImage[] newArray(int size) {
            return new FacebookSourceImage[size];
        }
    };
}
