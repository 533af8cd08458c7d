/*
 * Stand-in for kSOAP 2's SoapObject under the package name org2.ksoap2.serialization, which no
 * served artifact has: an element of a SOAP body (namespace and name) with its named properties, as
 * a request is built or a response was read.
 */
package org2.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    final String namespace;
    final String name;
    final List<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(PropertyInfo property) {
        properties.add(property);
        return this;
    }

    /** The value of the first property of that name: a String, a nested SoapObject, or null. */
    public Object getProperty(String name) {
        for (PropertyInfo property : properties) {
            if (name.equals(property.name)) {
                return property.value;
            }
        }
        // A name no property has gives null in this stub, unlike kSOAP 2, whose getProperty throws
        // a RuntimeException.
        return null;
    }
}
