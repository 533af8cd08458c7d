/*
 * One emergency address held as seven strings, plus a display format for it. Every setter turns
 * null into an empty string. The controller compares the hash of two items to decide whether the
 * address changed, and the copy constructor carries the hash along with the other fields. Fields
 * are read only inside this class, except the hash.
 */
package com.lanvino.common.controller.e911;

import android.text.TextUtils;

public class E911AddressItem {

    private String mStreetNumber;
    private String mStreetName;
    private String mSuiteApt;
    private String mCity;
    private String mProvince;
    private String mPostalCode;
    private String mHash;

    /**
     * Every field starts empty, so the hash comparison and the formatter work before any data
     * arrives.
     */
    E911AddressItem() {
        mStreetNumber = new String();
        mStreetName = new String();
        mSuiteApt = new String();
        mCity = new String();
        mProvince = new String();
        mPostalCode = new String();
        mHash = new String();
    }

    /**
     * Stores the values as given, without the null-to-empty rule that the setters apply.
     */
    E911AddressItem(String streetNumber, String streetName, String suiteApt, String city, String province, String postalCode, String hashCode) {
        mStreetNumber = streetNumber;
        mStreetName = streetName;
        mSuiteApt = suiteApt;
        mCity = city;
        mProvince = province;
        mPostalCode = postalCode;
        mHash = hashCode;
    }

    /**
     * Copies field references. Strings are immutable, so later setter calls on the source do not
     * change the copy.
     */
    public E911AddressItem(E911AddressItem item) {
        this(item.getStreetNumber(), item.getStreetName(), item.getSuite(), item.getCity(), item.getProvince(), item.getPostalCode(), item.getHash());
    }

    private String getStreetNumber() {
        return mStreetNumber;
    }

    private String getStreetName() {
        return mStreetName;
    }

    private String getSuite() {
        return mSuiteApt;
    }

    private String getCity() {
        return mCity;
    }

    private String getProvince() {
        return mProvince;
    }

    private String getPostalCode() {
        return mPostalCode;
    }

    /**
     * The only public getter. The other fields are read only within this class.
     */
    public String getHash() {
        return mHash;
    }

    /**
     * Null becomes an empty string. Each setter below follows the same rule.
     */
    public void setStreetNumber(String streetNumber) {
        if (streetNumber == null) {
            mStreetNumber = new String();
        } else {
            mStreetNumber = streetNumber;
        }
    }

    public void setStreetName(String streetName) {
        if (streetName == null) {
            mStreetName = new String();
        } else {
            mStreetName = streetName;
        }
    }

    public void setSuiteApartment(String suiteApartment) {
        if (suiteApartment == null) {
            mSuiteApt = new String();
        } else {
            mSuiteApt = suiteApartment;
        }
    }

    public void setCity(String city) {
        if (city == null) {
            mCity = new String();
        } else {
            mCity = city;
        }
    }

    public void setProvince(String province) {
        if (province == null) {
            mProvince = new String();
        } else {
            mProvince = province;
        }
    }

    public void setPostalCode(String postalCode) {
        if (postalCode == null) {
            mPostalCode = new String();
        } else {
            mPostalCode = postalCode;
        }
    }

    public void setHash(String hashCode) {
        if (hashCode == null) {
            mHash = new String();
        } else {
            mHash = hashCode;
        }
    }

    public String getFormattedE911Address() {
        //Structure: <street number> <street name> [<suite/apartment>], <city> <postal code>
        //Street number, street name, city and postal code are required; suite/apartment is optional.
        if(TextUtils.isEmpty(mStreetNumber) || TextUtils.isEmpty(mStreetName) || TextUtils.isEmpty(mCity) || TextUtils.isEmpty(mPostalCode)) {
            // Any missing required part gives an empty result. Province and hash never appear in
            // the text. For example, number "5", name "N", suite "S", city "C" and postal code "P"
            // give "5 N S, C P".
            return new String();
        } else {
            if (TextUtils.isEmpty(mSuiteApt)) {
                return mStreetNumber + " " + mStreetName + ", " + mCity + " " + mPostalCode;
            } else {
                return mStreetNumber + " " + mStreetName + " " + mSuiteApt + ", " + mCity + " " + mPostalCode;
            }
        }
    }
}
