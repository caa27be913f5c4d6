/*
 * Holds one Facebook photo album read from a Graph API JSON object and carries it between Android
 * components as a Parcelable. fromJson reads id, count and name and builds the album, whose
 * constructor derives a small picture URL from the album id and the current Facebook access token.
 */
package com.brivetor.countdownplus.thirdparty.facebook.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.facebook.AccessToken;

import java.util.Locale;

import org.json.JSONObject;
import timber.log.Timber;

public class FacebookAlbum implements Parcelable {

    private String id;
    private String name;
    private String pictureUrl;
    private int count;

    public FacebookAlbum(String id, String name, int count) {
        this.id = id;
        this.name = name;
        // The token is read once, at construction, so the URL keeps whichever token was current at
        // that moment.
        this.pictureUrl = String.format(Locale.US,
                "https://graph.facebook.com/%s/picture?type=small&access_token=%s",
                id,
                AccessToken.getCurrentAccessToken().getToken());
        this.count = count;
    }

    /**
     * Any missing or mistyped field, or any exception thrown by the constructor, is logged and
     * gives a null return, so callers must check for null.
     */
    public static FacebookAlbum fromJson(JSONObject source) {
        try {
            // parse simple object
            String id = source.getString("id");
            int count  = source.getInt("count");
            String name = source.getString("name");

            return new FacebookAlbum(id, name, count);
        } catch (Exception ex) {
            Timber.w(ex, "Error parsing facebook album response");
            return null;
        }
    }

    public Uri getPictureUri() {
        // An empty or null URL gives Uri.EMPTY, so this never returns null.
        return TextUtils.isEmpty(pictureUrl) ? Uri.EMPTY : Uri.parse(pictureUrl);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.pictureUrl);
        dest.writeInt(this.count);
    }

    /**
     * Reads pictureUrl back as written instead of rebuilding it, so no access token is needed to
     * restore an album from a Parcel.
     */
    protected FacebookAlbum(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.pictureUrl = in.readString();
        this.count = in.readInt();
    }

    public static final Parcelable.Creator<FacebookAlbum> CREATOR = new Parcelable.Creator<FacebookAlbum>() {
        @Override
        public FacebookAlbum createFromParcel(Parcel source) {
            return new FacebookAlbum(source);
        }

        @Override
        public FacebookAlbum[] newArray(int size) {
            return new FacebookAlbum[size];
        }
    };
}
