/*
 * Pairs two non-negative float amounts, used and available, and carries them across a Parcel. The
 * setters clamp negatives to zero, while the parcel path writes and reads the floats in a fixed
 * order without that clamp. StorageUtils fills it with megabyte figures.
 */
package com.brivetor.lib.types;

import android.os.Parcel;
import android.os.Parcelable;

public class Gauge implements Parcelable {

    public static final Creator<Gauge> CREATOR = new Creator<Gauge>() {
        @Override
        public Gauge createFromParcel(Parcel source) {
            Gauge val = new Gauge();
            val.readFromParcel(source);
            return val;
        }

        @Override
        public Gauge[] newArray(int size) {
            return new Gauge[size];
        }
    };

    private float used;
    private float available;

    public Gauge() {}

    public Gauge(final float used, final float available) {
        setUsed(used);
        setAvailable(available);
    }

    public float getAvailable() {
        return available;
    }

    public void setAvailable(final float available) {
        // A negative value such as -2.5f is stored as 0; each field is clamped on its own, and
        // nothing relates used to available.
        this.available = available < 0 ? 0 : available;
    }

    public float getUsed() {
        return used;
    }

    public void setUsed(final float used) {
        this.used = used  < 0 ? 0 : used;
    }

    //region common overrides
    @Override
    public String toString() {
        return "Gauge{" +
                "used=" + used +
                ", available=" + available +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || Gauge.class != obj.getClass()) {
            return false;
        }
        final Gauge gauge = (Gauge) obj;
        // Equal only when both floats match exactly under primitive comparison.
        return used != gauge.used || available != gauge.available ? false : true;
    }

    @Override
    public int hashCode() {
        // Float.floatToIntBits turns each float into an int before mixing with a multiplier of 31,
        // matching the field-by-field equals.
        int result = Float.floatToIntBits(used);
        result = 31 * result + Float.floatToIntBits(available);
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
        dest.writeFloat(used);
        dest.writeFloat(available);
    }

    /**
     * Reads used before available, matching writeToParcel; changing one order without the other
     * would swap the fields.
     */
    public void readFromParcel(Parcel source) {
        used = source.readFloat();
        available = source.readFloat();
    }
    //endregion
}
