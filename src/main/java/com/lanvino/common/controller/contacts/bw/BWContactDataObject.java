/*
 * Holds the directory fields of one contact as twelve strings and supplies its sort order and
 * index letter for the contact list. Both compareTo and getIndexLetter read the ContactSortOrder
 * setting through Controllers.get() on every call, so the order and letters follow the current
 * setting without rebuilding the objects, but a list sorted earlier keeps its old order until
 * sorted again.
 */
package com.lanvino.common.controller.contacts.bw;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.contacts.ContactsSortBy;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.customelements.internal.views.indexer.IndexedItem;

public class BWContactDataObject implements Comparable<BWContactDataObject>, IndexedItem {

    @NonNull private String mUserID;
    @NonNull private String mFirstName;
    @NonNull private String mLastName;
    @NonNull private String mNumber;
    @NonNull private String mExtension;
    @NonNull private String mImpId;
    @NonNull private String mBridgeId;
    @NonNull private String mRoomId;
    @NonNull private String mEmail;
    @NonNull private String mZip;
    @NonNull private String mLocation;
    @NonNull private String mMobileNumber;

    /**
     * Each argument is stored unchanged in the field of the same position.
     */
    public BWContactDataObject(@NonNull String aUserID,
                               @NonNull String aFirstName,
                               @NonNull String aLastName,
                               @NonNull String aNumber,
                               @NonNull String aExtension,
                               @NonNull String aImpId,
                               @NonNull String aBridgeId,
                               @NonNull String aRoomId,
                               @NonNull String aEmail,
                               @NonNull String aZip,
                               @NonNull String aLocation,
                               @NonNull String aMobileNumber) {
        mUserID = aUserID;
        mFirstName = aFirstName;
        mLastName = aLastName;
        mNumber = aNumber;
        mExtension = aExtension;
        mImpId = aImpId;
        mBridgeId = aBridgeId;
        mRoomId = aRoomId;
        mEmail = aEmail;
        mZip = aZip;
        mLocation = aLocation;
        mMobileNumber = aMobileNumber;
    }

    @NonNull
    public String getUserID() {
        return mUserID;
    }

    @NonNull
    public String getFirstName() {
        return mFirstName;
    }

    @NonNull
    public String getLastName() {
        return mLastName;
    }

    @NonNull
    public String getNumber() {
        return mNumber;
    }

    @NonNull
    public String getExtension() {
        return mExtension;
    }

    @NonNull
    public String getImpId() {
        return mImpId;
    }

    @NonNull
    public String getBridgeId() {
        return mBridgeId;
    }

    @NonNull
    public String getRoomId() {
        return mRoomId;
    }

    @NonNull
    public String getEmail() {
        return mEmail;
    }

    @NonNull
    public String getZip() {
        return mZip;
    }

    @NonNull
    public String getLocation() {
        return mLocation;
    }

    @NonNull
    public String getMobileNumber() {
        return mMobileNumber;
    }

    @Override
    public int compareTo(@NonNull BWContactDataObject o) {
        int ret;
        // Any sort setting other than FirstName, including LastName, takes the last-name branch
        // below.
        ContactsSortBy sortBy = ContactsSortBy.Companion.fromRawIntValue(Controllers.get().settings.getInt(ESetting.ContactSortOrder));
        if (sortBy == ContactsSortBy.FirstName) {
            // Names are compared ignoring case, with the other name breaking ties: sorting by
            // first name, "anna Berg" against "Anna Adams" has equal first names, then "Berg"
            // after "Adams" gives a positive result.
            ret = this.mFirstName.compareToIgnoreCase(o.mFirstName);
            if (ret == 0) {
                ret = this.mLastName.compareToIgnoreCase(o.mLastName);
            }
        } else {
            ret = this.mLastName.compareToIgnoreCase(o.mLastName);
            if (ret == 0) {
                ret = this.mFirstName.compareToIgnoreCase(o.mFirstName);
            }
        }
        // Zero only when both names match ignoring case, so such contacts may appear in either
        // order after sorting.
        return ret;
    }

    @Override
    public char getIndexLetter() {
        // A space is returned when the chosen name is empty.
        char c = ' ';
        ContactsSortBy sortBy = ContactsSortBy.Companion.fromRawIntValue(Controllers.get().settings.getInt(ESetting.ContactSortOrder));
        // Any sort setting other than LastName uses the first name here, the reverse default of
        // compareTo.
        if (sortBy == ContactsSortBy.LastName) {
            if (!TextUtils.isEmpty(getLastName())) {
                c = getLastName().charAt(0);
            }
        } else {
            if (!TextUtils.isEmpty(getFirstName())) {
                c = getFirstName().charAt(0);
            }
        }
        // Only letters are uppercased, e.g. "émile" gives 'É' while "3rd" gives '3' unchanged.
        if(Character.isLetter(c)) {
            c = Character.toUpperCase(c);
        }
        return c;
    }
}
