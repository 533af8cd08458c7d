/*
 * A SIP-type buddy that stores a contact id and, when the inherited display name is empty, shows
 * its IM address with the domain removed. toBundle describes the buddy only by filter type, the
 * "SIP" sub-type and that contact id.
 */
package com.lanvino.common.controller.contacts.buddy;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.util.GlobalConstants;

public class SipBuddy extends Buddy {
    @NonNull
    private String mContactId;

    public SipBuddy() {
        // Starts as an empty string so the @NonNull contract holds before setContactId is ever
        // called.
        mContactId = "";
    }

    @NonNull
    @Override
    public String getDisplayName() {
        String displayName = super.getDisplayName();
        if (TextUtils.isEmpty(displayName)) {
            // Fallback when the base display name is null or empty.
            displayName = ImpsUtils.removeDomainFromAddress(getImAddress());
        }
        return displayName;
    }

    public void setContactId(@NonNull String contactId) {
        mContactId = contactId;
    }

    @NonNull
    public String getContactId() {
        return mContactId;
    }

    @Override
    public EBuddyType getBuddyType() {
        return EBuddyType.SIP;
    }

    @Override
    public String getQueryData() {
        return "";
    }

    @Override
    public String getQueryDataType() {
        return "";
    }

    @Override
    public int getImageId() {
        return 0;
    }

    @Override
    public Bundle toBundle() {
        Bundle b = new Bundle();
        b.putSerializable("CONTACT_TYPE", GlobalConstants.EContactsFilterType.BUDDIES);
        b.putString("CONTACT_SUB_TYPE", "SIP");
        // The contact id is the only identifying value in the bundle, so an empty id yields a
        // bundle with no usable identity.
        b.putString("CONTACT_ID", mContactId);
        return b;
    }
}
