/*
 * Exposes its single field to ksoap2 as property 0. getPropertyCount bounds the indexes,
 * getPropertyInfo names and types the property, and getProperty and setProperty read and write it.
 * An index must mean the same field in all four methods.
 */
package com.lanvino.common.util.genband.pwa;

import java.util.Hashtable;

import org2.ksoap2.serialization.KvmSerializable;
import org2.ksoap2.serialization.PropertyInfo;

/**
 * Presence authorization data object: the address URI of the user to authorize, ban or block.
 */
public class PresenceAuthorizationUserDO implements KvmSerializable {
    private String userAddress;

    public PresenceAuthorizationUserDO() {
    }

    /**
     * Index 0 is userAddress; any other index returns null.
     */
    @Override
    public Object getProperty(int index) {
        return index == 0 ? userAddress : null;
    }

    @Override
    public int getPropertyCount() {
        // Adding a property means raising this count and handling the new index in each of the
        // other three methods.
        return 1;
    }

    @Override
    public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable properties, PropertyInfo info) {
        // For any other index, info is left as the caller passed it.
        if (index == 0) {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "userAddress";
        }
    }

    /**
     * Stores value.toString(), so a null value throws NullPointerException. Unknown indexes are
     * ignored.
     */
    @Override
    public void setProperty(int index, Object value) {
        if (index == 0) {
            this.userAddress = value.toString();
        }
    }
}
