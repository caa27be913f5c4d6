/*
 * Holds a non-negative integer width and height that can travel through a Parcel. Constructors and
 * setters clamp negative input to zero, while the parcel path writes and reads the two ints in a
 * fixed order without that clamp. CREATOR uses that path to rebuild an equal copy. Equality and
 * hashing use both fields, and the helpers report whether the size is non-empty and whether
 * another size fits inside it.
 */
package com.brivetor.lib.types;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

public class Dimensions implements Parcelable {

    /**
     * Builds each instance with the no-arg constructor and then readFromParcel, so both fields
     * come straight from the parcel.
     */
    public static final Creator<Dimensions> CREATOR = new Creator<Dimensions>() {
        @Override
        public Dimensions createFromParcel(Parcel source) {
            Dimensions val = new Dimensions();
            val.readFromParcel(source);
            return val;
        }

        @Override
        public Dimensions[] newArray(int size) {
            return new Dimensions[size];
        }
    };

    private int width;
    private int height;

    public Dimensions() {}

    public Dimensions(final int width, final int height) {
        setWidth(width);
        setHeight(height);
    }

    public static Dimensions of(final int width, final int height) {
        return new Dimensions(width, height);
    }

    //region dimensions
    public int getWidth() {
        return width;
    }

    public void setWidth(final int width) {
        // A negative width such as -5 is stored as 0; zero itself is kept, and isValid then
        // rejects it.
        this.width = width < 0 ? 0 : width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(final int height) {
        this.height = height < 0 ? 0 : height;
    }

    public void setSize(final int width, final int height) {
        setWidth(width);
        setHeight(height);
    }

    /**
     * Halves each side as a double and truncates, so a 5 by 3 size gives the point (2, 1).
     */
    public final Point getCenter() {
        return new Point((int)(width / 2.0), (int)(height / 2.0));
    }
    //endregion

    //region helpers
    public final boolean isValid() {
        // A size with either side at 0, such as 10 by 0, counts as invalid.
        return width > 0 && height > 0;
    }

    /**
     * A size fits when neither of its sides is larger than this one's, so equal sizes count as
     * contained; a null argument never fits.
     */
    public boolean canContain(final Dimensions boundings) {
        if (boundings == null) {
            return false;
        } else if (width >= boundings.getWidth() && height >= boundings.getHeight()) {
            return true;
        } else {
            return false;
        }
    }
    //endregion

    //region common overrides
    @Override
    public String toString() {
        return "Dimensions{" +
                "width=" + width +
                ", height=" + height +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || Dimensions.class != obj.getClass()) {
            return false;
        }
        final Dimensions dimensions = (Dimensions) obj;
        return width != dimensions.width || height != dimensions.height ? false : true;
    }

    @Override
    public int hashCode() {
        // Mixes the fields with a multiplier of 31, so 2 by 3 hashes to 31*2+3 = 65, consistent
        // with equals comparing the same two fields.
        int result = width;
        result = 31 * result + height;
        return result;
    }
    //endregion

    //region parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
    }

    /**
     * Must read in the order writeToParcel wrote, width then height; values are stored as read,
     * without the setters' clamping.
     */
    public void readFromParcel(Parcel source) {
        width = source.readInt();
        height = source.readInt();
    }
    //endregion
}
