/*
 * Holds one contact's id, names, query data and image details, and is built only through the
 * nested Builder, which turns null strings into empty ones before the private constructor runs.
 * The constructor works out a first-name and a last-name index letter once. getIndexLetter then
 * chooses between them on each call by reading the contact sort-order setting from the shared
 * controllers. The same data serves two UI interfaces: as a chip entry keyed by the contact id,
 * and as a person list item with a display name and avatar URI.
 */
package com.lanvino.common.util.t9;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.contacts.ContactsSortBy;
import com.lanvino.common.controller.presence.BuddyPresence;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uireusable.datatypes.IPersonListItem;
import com.lanvino.common.uireusable.datatypes.IdentifiableChipEntry;

public final class ContactDataItem implements IdentifiableChipEntry, IPersonListItem {
    @NonNull private final String mId;
    @NonNull private final String mFirstName;
    @NonNull private final String mLastName;
    @NonNull private final String mQueryData;
    @NonNull private final String mQueryDataType;
    @Nullable private final String mImageUri;
    private int mImageId;

    private final char mFirstNameIndexLetter;
    private final char mLastNameIndexLetter;

    private ContactDataItem(@NonNull final String id,
                            @NonNull final String firstName,
                            @NonNull final String lastName,
                            @NonNull final String queryData,
                            @NonNull final String queryDataType,
                            @Nullable final String imageUri,
                            final int imageId) {
        this.mId = id;
        this.mFirstName = firstName;
        this.mLastName = lastName;
        this.mQueryData = queryData;
        this.mQueryDataType = queryDataType;
        this.mImageUri = imageUri;
        this.mImageId = imageId;

        // An empty first name falls back to the character '0'. An empty last name falls back to
        // the first-name letter, so a contact named only "anna" indexes under 'A' in either sort
        // order.
        char firstNameIndexLetter = (mFirstName.isEmpty() ? '0' : mFirstName.charAt(0));
        char lastNameIndexLetter = (mLastName.isEmpty() ? firstNameIndexLetter : mLastName.charAt(0));
        // Only letters are uppercased; digits and symbols such as '+' or '7' are kept as they are,
        // so they form their own index groups.
        mFirstNameIndexLetter = Character.isLetter(firstNameIndexLetter) ? Character.toUpperCase(firstNameIndexLetter) : firstNameIndexLetter;
        mLastNameIndexLetter = Character.isLetter(lastNameIndexLetter) ? Character.toUpperCase(lastNameIndexLetter) : lastNameIndexLetter;
    }

    @NonNull
    public String getId() {
        return mId;
    }

    @NonNull
    @Override
    public String getFirstName() {
        return mFirstName;
    }

    @NonNull
    @Override
    public String getLastName() {
        return mLastName;
    }

    @NonNull
    @Override
    public String getQueryData() {
        return mQueryData;
    }

    @NonNull
    @Override
    public String getQueryDataType() {
        return mQueryDataType;
    }

    @Nullable
    public String getImageUri() {
        return mImageUri;
    }

    @Override
    public int getImageId() {
        return mImageId;
    }

    @Override
    public char getIndexLetter() {
        // Read on every call, so a change to the sort order applies to existing items without
        // rebuilding them; any result other than LastName uses the first-name letter.
        int sortBy = Controllers.get().settings.getInt(ESetting.ContactSortOrder);
        if (ContactsSortBy.Companion.fromRawIntValue(sortBy) == ContactsSortBy.LastName) {
            return mLastNameIndexLetter;
        }
        return mFirstNameIndexLetter;
    }

    public static Builder createBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        // Includes the Object identity from super.toString, so two items with equal fields can
        // still be told apart in logs.
        return "Object ID: " + super.toString() + "\n" +
                "Contact ID: " + getId() + "\n" +
                "Name: " + getFirstName() + "\n" +
                "Last name: " + getLastName() + "\n" +
                "Image URI: " + getImageUri() + "\n" +
                "Image ID: " + getImageId();
    }

    @Override
    @NonNull
    public String getUniqueIdentifier() {
        // The chip identity is the contact id, the same value getId returns.
        return mId;
    }

    @Override
    @NonNull
    public String getDisplayName() {
        // Always joined with a space, so a contact with no last name gives "Anna " with a trailing
        // space.
        return getFirstName() + " " + getLastName();
    }

    @Override
    @Nullable
    public Uri getAvatarUri() {
        // A null or empty URI gives no avatar; because the Builder's URI default is the empty
        // string, an item built without setImageUri has none either.
        return (TextUtils.isEmpty(getImageUri()) ? null : Uri.parse(getImageUri()));
    }

    @Nullable
    @Override
    public Bitmap getPreloadedBitmap(Context context) {
        // No bitmap is held by this item, so this is always null.
        return null;
    }

    @Override
    public BuddyPresence getPresence() {
        // Presence is not tracked here; always null.
        return null;
    }

    /**
     * Every field starts with a default (empty strings, image id 0), so build() works with any
     * subset of setters called.
     */
    public static final class Builder {
        @NonNull private String mId = "";
        @NonNull private String mFirstName = "";
        @NonNull private String mLastName = "";
        @NonNull private String mQueryData = "";
        @NonNull private String mQueryDataType = "";
        @Nullable private String mImageUri = "";
        private int mImageId;

        private Builder() {
        }

        public Builder setId(@NonNull String id) {
            // Unlike the name and query setters, the id is stored without a null check and relies
            // on the @NonNull contract.
            mId = id;
            return this;
        }

        public Builder setFirstName(@Nullable String firstName) {
            // Null becomes empty here so that the constructor's isEmpty checks and getDisplayName
            // never receive null.
            mFirstName = (firstName == null ? "" : firstName);
            return this;
        }

        public Builder setLastName(@Nullable String lastName) {
            mLastName = (lastName == null ? "" : lastName);
            return this;
        }

        public Builder setQueryData(@Nullable String queryData) {
            mQueryData = (queryData == null ? "" : queryData);
            return this;
        }

        public Builder setQueryDataType(@Nullable String queryDataType) {
            mQueryDataType = (queryDataType == null ? "" : queryDataType);
            return this;
        }

        public Builder setImageUri(@Nullable String image_uri) {
            // Stored as given, null included; getAvatarUri treats null and empty alike.
            mImageUri = image_uri;
            return this;
        }

        public Builder setImageId(int imageId) {
            mImageId = imageId;
            return this;
        }

        public ContactDataItem build() {
            // Each call creates a new item from the builder's current values, so one builder can
            // produce several items.
            return new ContactDataItem(mId, mFirstName, mLastName, mQueryData, mQueryDataType, mImageUri, mImageId);
        }
    }
}
