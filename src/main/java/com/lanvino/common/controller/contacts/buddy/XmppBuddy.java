/*
 * An XMPP buddy that derives display, first and last names from several sources with fallbacks.
 * getDisplayName tries the inherited display name, then the vCard formatted name, then the vCard
 * given and family names joined by a space, then the IM address without its domain. First and last
 * names are computed lazily by parseNames and cached under mNamesCached. setDisplayName, setVCard
 * and setPresence clear that flag so the next getFirstName or getLastName recomputes.
 */
package com.lanvino.common.controller.contacts.buddy;

import android.os.Bundle;
import android.text.TextUtils;

import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.presence.BuddyPresence;
import com.lanvino.common.util.GlobalConstants;

public class XmppBuddy extends Buddy {

    private VCard mVCard;
    private boolean mNamesCached; // Flag indicating whether this instance's first and last names have been cached after the last change (vCard, presence, ....)

    @Override
    public String getDisplayName() {
        String displayName = super.getDisplayName();

        if (TextUtils.isEmpty(displayName) && mVCard != null) {
            displayName = mVCard.getFormattedName();
            if (TextUtils.isEmpty(displayName)) {
                // Example: given "Ann" and family "Lee" give "Ann Lee"; only family "Lee" gives
                // "Lee".
                if (!TextUtils.isEmpty(mVCard.getGivenName())) {
                    displayName = mVCard.getGivenName();
                }
                if (!TextUtils.isEmpty(mVCard.getFamilyName())) {
                    if (!TextUtils.isEmpty(displayName)) {
                        displayName += " ";
                    } else {
                        // Resets a null displayName to "" before appending, otherwise the
                        // concatenation would produce "nullLee".
                        displayName = "";
                    }
                    displayName += mVCard.getFamilyName();
                }
            }
        }

        // Reached when neither the base display name nor the vCard supplied anything, or no vCard
        // is set.
        if (TextUtils.isEmpty(displayName)) {
            displayName = ImpsUtils.removeDomainFromAddress(getImAddress());
        }
        return displayName;
    }

    /**
     * Splits at the first space: "Mary Ann Smith" gives first "Mary" and last "Ann Smith", and
     * "Mary" alone gives first "Mary" with a null last name. An empty or null name sets both to
     * null.
     */
    @Override
    public void setDisplayName(String name) {
        super.setDisplayName(name);
        // parse first+last name from display name
        String firstName = null;
        String lastName = null;
        if (!TextUtils.isEmpty(name)) {
            if (name.contains(" ")) {
                firstName = name.substring(0, name.indexOf(" ")).trim();
                lastName = name.substring(name.indexOf(" ")).trim();
            } else {
                firstName = name;
            }
        }
        setFirstName(firstName);
        setLastName(lastName);
        // Forces a reparse on the next name read. Because the names were just set, parseNames
        // keeps them, except that an empty name leaves both empty and sends parsing on to the
        // vCard or IM address.
        mNamesCached = false;
    }

    @Override
    public String getFirstName() {
        // Lazy parse; the flag stays set until one of the setters that change name sources clears
        // it.
        if (!mNamesCached) {
            parseNames();
        }
        return super.getFirstName();
    }

    @Override
    public String getLastName() {
        if (!mNamesCached) {
            parseNames();
        }
        return super.getLastName();
    }

    public void setVCard(VCard vCard) {
        mVCard = vCard;
        mNamesCached = false;
    }

    public VCard getVCard() {
        return mVCard;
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
    public EBuddyType getBuddyType() {
        return EBuddyType.XMPP;
    }

    @Override
    public void setPresence(BuddyPresence presence) {
        super.setPresence(presence);
        mNamesCached = false;
    }

    /**
     * Parses the first+last name from the available data (first/last name, displayName, vCard, ImAddress)
     * Parsing order/preference:
     * first/last name > displayName > vCard given+family name > imAddress
     */
    private void parseNames() {
        // The flag is set before any work; the super getters below read the stored values directly
        // and do not re-enter this override.
        mNamesCached = true;

        // all name data available from this instance
        String instanceFirstName = super.getFirstName();
        String instanceLastName = super.getLastName();
        // The base display name is used here, not this class's getDisplayName, so the vCard and
        // address fallbacks of that method do not count as instance name data.
        String instanceDisplayName = super.getDisplayName();

        // Only non-blank values are trimmed; blank ones pass through unchanged.
        if (instanceFirstName != null && !instanceFirstName.trim().equals("")) {
            instanceFirstName = instanceFirstName.trim();
        }
        if (instanceLastName != null && !instanceLastName.trim().equals("")) {
            instanceLastName = instanceLastName.trim();
        }
        if (instanceDisplayName != null && !instanceDisplayName.trim().equals("")) {
            instanceDisplayName = instanceDisplayName.trim();
        }


        // No instance names at all: the vCard given and family names are used, else the IM address
        // without its domain.
        if (TextUtils.isEmpty(instanceFirstName) && TextUtils.isEmpty(instanceLastName) && TextUtils.isEmpty(instanceDisplayName)) {

            // no names available: check vCard & impAddress
            if (mVCard != null) {
                String firstName = mVCard.getGivenName();
                String lastName = mVCard.getFamilyName();
                if (firstName != null && !firstName.trim().equals("")) {
                    firstName = firstName.trim();
                }
                if (lastName != null && !lastName.trim().equals("")) {
                    lastName = lastName.trim();
                }
                // Example: a vCard with neither name sets first name to the address's local part
                // and last name to "".
                if (TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName)) {
                    // vCard is available but does not contain names
                    firstName = ImpsUtils.removeDomainFromAddress(getImAddress());
                }
                setFirstName(firstName == null ? "" : firstName);
                setLastName(lastName == null ? "" : lastName);
            } else {
                // Without a vCard only the first name is set; the last name keeps whatever the
                // base class holds.
                setFirstName(ImpsUtils.removeDomainFromAddress(getImAddress()));
            }
        } else {
            // this instance has some name data
            if (TextUtils.isEmpty(instanceFirstName) && TextUtils.isEmpty(instanceLastName) && !TextUtils.isEmpty(instanceDisplayName)) {
                // only display name is available --> split into first+last name
                if (instanceDisplayName.contains(" ")) {
                    instanceFirstName = instanceDisplayName.substring(0, instanceDisplayName.indexOf(" ")).trim();
                    instanceLastName = instanceDisplayName.substring(instanceDisplayName.indexOf(" ")).trim();
                } else {
                    instanceFirstName = instanceDisplayName;
                }
            }

            // Nulls become "" so this branch always stores non-null first and last names.
            setFirstName(instanceFirstName == null ? "" : instanceFirstName);
            setLastName(instanceLastName == null ? "" : instanceLastName);
        }
    }


    @Override
    public Bundle toBundle() {
        Bundle b = new Bundle();
        b.putSerializable("CONTACT_TYPE", GlobalConstants.EContactsFilterType.BUDDIES);
        b.putString("CONTACT_SUB_TYPE", "XMPP");
        // Unlike the SIP variant, the bundle identifies this buddy by the key from
        // ImpsUtils.getBuddyKey.
        b.putString("KEY_BUDDY_ID", ImpsUtils.getBuddyKey(this));
        return b;
    }
}
