/*
 * Value object for one row of the array list: an integer id, a required primary text and an
 * optional secondary text. Equality and hashing use all three fields, and a null secondary text
 * equals only another null. It is Parcelable, written and read field by field in the fixed order
 * id, primary, secondary.
 */
package com.lanvino.common.uiframework.lists.array;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class ArrayListItem implements Parcelable {


    public int id;
    @NonNull
    public String primaryText;
    @Nullable
    public String secondaryText;

    /**
     * secondaryText may be null; the adapter then hides the second line.
     */
    public ArrayListItem(int id, @NonNull String primaryText, @Nullable String secondaryText) {
        this.id = id;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    public ArrayListItem(int id, @NonNull String primaryText) {
        this(id, primaryText, null);
    }


    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof ArrayListItem)) return false;

        final ArrayListItem that = (ArrayListItem) o;

        if (id != that.id) return false;
        // Relies on the @NonNull contract for primaryText; a null primary text on this side throws
        // NullPointerException.
        if (!primaryText.equals(that.primaryText)) return false;
        return secondaryText != null ? secondaryText.equals(that.secondaryText) : that.secondaryText == null;

    }

    @Override
    public int hashCode() {
        // Example: id 2, primary "a" (hash 97), secondary null gives 31 * (31 * 2 + 97) + 0 = 31 *
        // 159 = 4929.
        int result = id;
        result = 31 * result + primaryText.hashCode();
        result = 31 * result + (secondaryText != null ? secondaryText.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ArrayListItem{" +
                "id=" + id +
                ", primaryText='" + primaryText + '\'' +
                ", secondaryText='" + secondaryText + '\'' +
                '}';
    }



    /////////////////
    // Parcelable
    /////////////////

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only an int and two strings.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull final Parcel parcel, final int i) {
        // The Parcel constructor must read in exactly this order; swapping two writes would put
        // each string into the wrong field.
        parcel.writeInt(this.id);
        parcel.writeString(this.primaryText);
        parcel.writeString(this.secondaryText);
    }

    public static final Parcelable.Creator<ArrayListItem> CREATOR = new Parcelable.Creator<ArrayListItem>() {
        @Override
        public ArrayListItem createFromParcel(@NonNull final Parcel parcel) {
            return new ArrayListItem(parcel);
        }

        @Override
        public ArrayListItem[] newArray(final int i) {
            return new ArrayListItem[i];
        }
    };


    /**
     * Used by CREATOR; readString returns null for a string written as null, so a missing
     * secondary text survives the round trip.
     */
    protected ArrayListItem(@NonNull final Parcel parcel) {
        this.id = parcel.readInt();
        this.primaryText = parcel.readString();
        this.secondaryText = parcel.readString();
    }

}
