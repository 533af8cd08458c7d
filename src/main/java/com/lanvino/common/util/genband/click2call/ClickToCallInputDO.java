/*
 * Holds the calling and called party strings for a click-to-call request and exposes them to
 * ksoap2 through KvmSerializable, with index 0 for ctcFromParty and index 1 for ctcToParty.
 * getProperty, getPropertyInfo and setProperty must keep this index order, and getPropertyCount
 * must match it, or a value is paired with the wrong name. Equality and hashing cover both fields
 * and treat null as a value.
 */
package com.lanvino.common.util.genband.click2call;

import java.util.Hashtable;

import org2.ksoap2.serialization.KvmSerializable;
import org2.ksoap2.serialization.PropertyInfo;

/**
 * Click to call data object.
 */
public class ClickToCallInputDO implements KvmSerializable {
    private String ctcFromParty;
    private String ctcToParty;

    public ClickToCallInputDO() {
    }

    public ClickToCallInputDO(String ctcFromParty, String ctcToParty) {
        setCtcFromParty(ctcFromParty);
        setCtcToParty(ctcToParty);
    }

    public String getCtcFromParty() {
        return ctcFromParty;
    }

    public void setCtcFromParty(String ctcFromParty) {
        this.ctcFromParty = ctcFromParty;
    }

    public String getCtcToParty() {
        return ctcToParty;
    }

    public void setCtcToParty(String ctcToParty) {
        this.ctcToParty = ctcToParty;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Worked example: with both fields null the result is 31 * (31 * 1 + 0) + 0 = 961.
        result = prime * result + ((ctcFromParty == null) ? 0 : ctcFromParty.hashCode());
        result = prime * result + ((ctcToParty == null) ? 0 : ctcToParty.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing runtime classes means an instance of a subclass never equals a
        // ClickToCallInputDO, even with the same field values.
        if (getClass() != obj.getClass())
            return false;
        ClickToCallInputDO other = (ClickToCallInputDO) obj;
        if (ctcFromParty == null) {
            if (other.ctcFromParty != null)
                return false;
        } else if (!ctcFromParty.equals(other.ctcFromParty))
            return false;
        if (ctcToParty == null) {
            if (other.ctcToParty != null)
                return false;
        } else if (!ctcToParty.equals(other.ctcToParty))
            return false;
        return true;
    }

    @Override
    public Object getProperty(int index) {
        // An index other than 0 or 1 returns null instead of throwing.
        switch (index) {
            case 0:
                return ctcFromParty;
            case 1:
                return ctcToParty;
            default:
                break;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 2;
    }

    @Override
    public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable properties, PropertyInfo info) {
        switch (index) {
            case 0:
                // Both properties are declared with ksoap2's string type, under the field names
                // themselves.
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "ctcFromParty";
                break;

            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "ctcToParty";
                break;

            default:
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                // A null value throws NullPointerException here, and a value that is not a string
                // is stored as its toString form. Indexes other than 0 and 1 are ignored.
                this.ctcFromParty = value.toString();
                break;
            case 1:
                this.ctcToParty = value.toString();
                break;
            default:
                break;
        }

    }
}
