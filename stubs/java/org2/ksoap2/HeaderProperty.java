/*
 * Stand-in for kSOAP 2's HeaderProperty under the package name org2.ksoap2, which no served artifact
 * has: an HTTP header sent with a SOAP call.
 */
package org2.ksoap2;

public class HeaderProperty {

    private final String mKey;
    private final String mValue;

    public HeaderProperty(String key, String value) {
        mKey = key;
        mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }
}
