/*
 * Stand-in for kSOAP 2's KvmSerializable under the package name org2.ksoap2.serialization, which no
 * served artifact has: an object written into a SOAP message as a list of indexed properties.
 */
package org2.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable {

    Object getProperty(int index);

    int getPropertyCount();

    /** Fills in info's name and type for the property at index. */
    void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);

    void setProperty(int index, Object value);
}
