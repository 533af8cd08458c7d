/*
 * Holds one favorite contact as five fields (id, name, preferred address, preferred action and
 * image URI) and carries it through several channels. StorIO column annotations bind the fields to
 * the Favorites table that the resolver classes read and write. The Parcel constructor and
 * writeToParcel move an item between Android components in a fixed field order. The person-list
 * and indexed-item methods present the item in lists. Instances come from the Builder, the public
 * constructor, the parcel CREATOR, or the package-private constructor that the get resolver fills
 * in field by field.
 */
package com.lanvino.common.controller.contacts.local.favorites;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvino.common.controller.presence.BuddyPresence;
import com.lanvino.common.customelements.internal.views.indexer.IndexedItem;
import com.lanvino.common.uireusable.datatypes.IPersonListItem;
import com.lanvino.common.uireusable.datatypes.IdentifiableDataItem;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings("WeakerAccess")
@StorIOSQLiteType(table = FavoriteDataItemTable.NAME)
public class FavoriteDataItem implements IndexedItem, IdentifiableDataItem, Serializable, Parcelable, IPersonListItem {
	
	/**
	 * Explicit serialization version, so Java serialization does not derive one from the class
	 * structure.
	 */
	private static final long serialVersionUID = 1L;

    /**
     * These are the values the ActionType annotation allows for preferredAction. NONE is also what
     * an int field holds when it is never set, for example from a Builder without
     * setPreferredAction.
     */
    public static final int ACTION_TYPE_NONE = 0;
    public static final int ACTION_TYPE_CALL = 1;
    public static final int ACTION_TYPE_MESSAGE = 2;

	/**
	 * Key column: the delete and update queries match rows by this value, and getUniqueIdentifier
	 * returns it as text.
	 */
	@StorIOSQLiteColumn(name = FavoriteDataItemTable.ID_COLUMN, key = true)
	public int id;

	/**
	 * "Unknown" remains only if an item made by the no-argument constructor is not given a name
	 * afterwards; the get resolver overwrites it from the cursor.
	 */
	@NonNull
	@StorIOSQLiteColumn(name = FavoriteDataItemTable.NAME_COLUMN)
	public String name = "Unknown";

	@Nullable
	@StorIOSQLiteColumn(name = FavoriteDataItemTable.PREFERRED_ADDRESS_COLUMN)
	public String preferredAddress;

	@SuppressWarnings("WeakerAccess")
    @ActionType
    @StorIOSQLiteColumn(name = FavoriteDataItemTable.PREFERRED_ACTION_COLUMN)
	public int preferredAction;

	@Nullable
	@StorIOSQLiteColumn(name = FavoriteDataItemTable.IMAGE_URI_COLUMN)
	public String imageUri;

	/**
	 * Left empty for the get resolver, which assigns every field from the cursor right after
	 * construction.
	 */
	FavoriteDataItem() {
	}

	@SuppressWarnings("WeakerAccess")
    public FavoriteDataItem(int id, @NonNull String name, @Nullable String preferredAddress, @ActionType int preferredAction, @Nullable String imageUri) {
		this.id = id;
		this.name = name;
		this.preferredAddress = preferredAddress;
		this.preferredAction = preferredAction;
		this.imageUri = imageUri;
	}

	/**
	 * Reads in exactly the order writeToParcel writes (int, string, string, int, string); changing
	 * the order on either side would shift values into the wrong fields.
	 */
	protected FavoriteDataItem(@NonNull Parcel in) {
        id = in.readInt();
        name = in.readString();
        preferredAddress = in.readString();
        preferredAction = in.readInt();
        imageUri = in.readString();
    }

	public static Builder builder(int id, @NonNull String name) {
		return new Builder(id, name);
	}

// IndexedItem

    @Override
    public char getIndexLetter() {
        // Returns the first character of name unchanged, so name must be non-empty. No case change
        // is applied here, so 'a' and 'A' stay distinct.
        return name.charAt(0);
    }

    /**
     * Takes the two required values in its constructor and the three optional ones through chained
     * setters. Optional values that are never set stay null, and preferredAction stays
     * ACTION_TYPE_NONE.
     */
    public static class Builder {

		private int mId;
		@NonNull
		private String mName;

		@Nullable
		private String mPreferredAddress;
		@ActionType
		private int mPreferredAction;
		@Nullable
		private String mImageUri;

		public Builder(int id, @NonNull String name) {
			this.mId = id;
			this.mName = name;
		}

		public Builder setPreferredAddress(@Nullable String preferredAddress) {
			this.mPreferredAddress = preferredAddress;
			return this;
		}

		public Builder setPreferredAction(@ActionType int preferredAction) {
			this.mPreferredAction = preferredAction;
			return this;
		}

		public Builder setImageUri(@Nullable String imageUri) {
			this.mImageUri = imageUri;
			return this;
		}

		public FavoriteDataItem build() {
			return new FavoriteDataItem(mId, mName, mPreferredAddress, mPreferredAction, mImageUri);
		}
	}

    /**
     * Source-only constraint for lint checks; at runtime preferredAction is a plain int and any
     * value can be stored in it.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ACTION_TYPE_NONE, ACTION_TYPE_CALL, ACTION_TYPE_MESSAGE})
    public @interface ActionType {}

    /**
     * Compares all five fields and treats two null preferredAddress or imageUri values as equal.
     * It relies on name being non-null, as its annotation states.
     */
    @Override
    @SuppressWarnings("SimplifiableIfStatement")
    public boolean equals(Object o) {
        if (this == o) return true;
        if ((o instanceof FavoriteDataItem) == false) return false;

        FavoriteDataItem that = (FavoriteDataItem) o;

        if (id != that.id) return false;
        if (preferredAction != that.preferredAction) return false;
        if (name.equals(that.name) == false) return false;
        if ((preferredAddress != null) ? (preferredAddress.equals(that.preferredAddress) == false): (that.preferredAddress != null)) return false;
        return (imageUri != null) ? imageUri.equals(that.imageUri) : (that.imageUri == null);
    }

    /**
     * Mixes the same five fields as equals with a factor of 31, so equal items get equal hashes; a
     * null string adds 0. For id 7 the first step is 7*31 + name.hashCode().
     */
    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + name.hashCode();
        result = 31 * result + (preferredAddress != null ? preferredAddress.hashCode() : 0);
        result = 31 * result + preferredAction;
        result = 31 * result + (imageUri != null ? imageUri.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "FavoriteDataItem{" +
                "mId=" + id +
                ", mName='" + name + '\'' +
                ", mPreferredAddress='" + preferredAddress + '\'' +
                ", mPreferredAction=" + preferredAction +
                ", mImageUri='" + imageUri + '\''+
                '}';
    }

// IdentifiableDataItem

	@NonNull
	@Override
	public String getUniqueIdentifier() {
		// Decimal text of id, for example id 42 gives "42".
		return String.valueOf(id);
	}
    
// Parcelable

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(preferredAddress);
        dest.writeInt(preferredAction);
        dest.writeString(imageUri);
	}

    /**
     * Required by the Parcelable contract; Android reads this static field to rebuild items
     * through the Parcel constructor.
     */
    public static final Creator<FavoriteDataItem> CREATOR = new Creator<FavoriteDataItem>() {
		@Override
		public FavoriteDataItem createFromParcel(@NonNull Parcel in) {
			return new FavoriteDataItem(in);
		}

		@Override
		public FavoriteDataItem[] newArray(int size) {
			return new FavoriteDataItem[size];
		}
	};


    // IPersonListItem
    @Override
    public String getFirstName() {
        return name; // FavoriteDataItem has no first/last name fields.
    }

    @Override
    public String getLastName() {
        return "";
    }

    @Override
    public int getImageId() {
        // There is no default image.
        return 0;
    }

    @NonNull
    @Override
    public String getDisplayName() {
        return name; // FavoriteDataItem has only 1 name field.
    }

    @Nullable
    @Override
    public Uri getAvatarUri() {
        // A null or empty imageUri yields no avatar; any other string is passed to Uri.parse
        // without checking its format.
        return TextUtils.isEmpty(imageUri) ? null : Uri.parse(imageUri);
    }

    /**
     * A favorite keeps no preloaded bitmap, presence or query data, so this method and the ones
     * that follow return null.
     */
    @Nullable
    @Override
    public Bitmap getPreloadedBitmap(Context context) {
        return null;
    }

    @Override
    public BuddyPresence getPresence() {
        return null;
    }

    @Override
    public String getQueryData() {
        return null;
    }

    @Override
    public String getQueryDataType() {
        return null;
    }
}
