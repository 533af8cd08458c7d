/*
 * Holds a contact's vCard data: names, organization, email, URL, avatar as both a bitmap and raw
 * bytes, and an ordered list of typed phone numbers. Most members are plain setters and getters
 * that store values as given. insertPhoneNumber keeps preferred numbers grouped at the front of
 * the list in insertion order. getPhoneList hands out a shallow copy of that list.
 */
package com.lanvino.common.controller.contacts.buddy;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.lanvino.common.R;

import java.util.ArrayList;
import java.util.Iterator;

public class VCard {
    /**
     * General
     */
    private String account;

    private String jid;

    private String formattedName;
    private String givenName;
    private String familyName;
    private String organization;
    private ArrayList<PhoneNumberType> phoneNumber = new ArrayList<PhoneNumberType>();
    /**
     * The bitmap and rawAvatar are set independently; nothing in this class keeps them in step.
     */
    private Bitmap avatar = null;
    private byte[] rawAvatar;
    private String email = null;
    private String url;
    private String collab;
    private String softphone;

    public VCard() {
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }

    public void setJid(String id) {
        jid = id;
    }

    public String getJid() {
        return jid;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getOrganization() {
        return organization;
    }

    public void setFormattedName(String formattedName) {
        this.formattedName = formattedName;
    }

    public String getFormattedName() {
        return formattedName;
    }

    public void setGivenName(String name) {
        givenName = name;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setFamilyName(String name) {
        familyName = name;
    }

    public String getFamilyName() {
        return familyName;
    }

    /**
     * Each constant carries a string resource id used for its localized label.
     */
    public static enum EPhoneType {
        Home(R.string.tHome),
        Work(R.string.tWork),
        Voice(R.string.tVoice),
        Fax(R.string.tFax),
        PagerVCard(R.string.tPagerVCard),
        Cell(R.string.tCell),
        Video(R.string.tVideo),
        Bbs(R.string.tBbs),
        Modem(R.string.tModem),
        Isdn(R.string.tIsdn),
        Pcs(R.string.tPcs),
        Preferred(R.string.tPreferred);

        @StringRes
        private int nameResource;

        EPhoneType(@StringRes int nameResource) {
            this.nameResource = nameResource;
        }

        /**
         * Without a Context the label is the constant's enum name, e.g. Cell gives "Cell"; with
         * one it is the localized resource string.
         */
        public String getName(@Nullable Context context) {
            return context == null
                    ? this.name()
                    : context.getString(nameResource);
        }
    }


    /**
     * A non-static inner class, so each entry keeps a reference to the VCard that created it; its
     * fields are public and mutable.
     */
    public class PhoneNumberType {
        public EPhoneType phoneType;
        public String number;
        public boolean isPreferred;
    }

    public void insertPhoneNumber(EPhoneType phone, String number, boolean preferred) {
        PhoneNumberType entry = new PhoneNumberType();
        entry.phoneType = phone;
        entry.number = number;
        entry.isPreferred = preferred;

        // Preferred entries go after the existing run of preferred entries at the head of the
        // list. Example: [P1 pref, P2 pref, N1] plus preferred P3 counts index 2, stops at N1, and
        // gives [P1, P2, P3, N1]. Non-preferred entries are appended at the end, so insertions
        // through this method keep every preferred entry ahead of every non-preferred one.
        if (preferred) {
            int index = 0;
            for (PhoneNumberType phoneType : phoneNumber) {
                if (phoneType.isPreferred) {
                    index += 1;
                } else {
                    break;
                }
            }
            phoneNumber.add(index, entry);
        } else {
            phoneNumber.add(entry);
        }
    }

    public ArrayList<PhoneNumberType> getPhoneList() {
        // clone copies the list but not the entries, so reordering the result leaves this VCard
        // alone while changing an entry's fields changes it here too.
        return (ArrayList<PhoneNumberType>) phoneNumber.clone();
    }

    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
    }

    public Bitmap getAvatar() {
        return avatar;
    }

    public byte[] getRawAvatar() {
        return rawAvatar;
    }

    public void setRawAvatar(byte[] rawAvatar) {
        this.rawAvatar = rawAvatar;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getCollab() {
        return collab;
    }

    public void setCollab(String collab) {
        this.collab = collab;
    }

    public String getSoftphone() {
        return softphone;
    }

    public void setSoftphone(String softphone) {
        this.softphone = softphone;
    }
}
