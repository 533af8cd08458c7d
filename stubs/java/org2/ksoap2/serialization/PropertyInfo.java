/*
 * Stand-in for kSOAP 2's PropertyInfo under the package name org2.ksoap2.serialization, which no
 * served artifact has: a named property of a SOAP object, with its value and its type (a Class).
 */
package org2.ksoap2.serialization;

public class PropertyInfo {

    public static final Class STRING_CLASS = String.class;

    public String name;
    public Object type;
    Object value;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setType(Object type) {
        this.type = type;
    }
}
