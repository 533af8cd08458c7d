/*
 * Stand-in for kSOAP 2's SoapSerializationEnvelope under the package name org2.ksoap2.serialization,
 * which no served artifact has. It writes a SoapObject request in SOAP encoding (each property an
 * element typed with xsi:type: xsd types for strings and numbers, the mapped type for a
 * KvmSerializable, whose own properties are written inside it) and reads the response element into
 * a SoapObject (elements with child elements become nested SoapObjects, the others their text).
 */
package org2.ksoap2.serialization;

import org.xmlpull.v1.XmlSerializer;
import org2.ksoap2.SoapEnvelope;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SoapSerializationEnvelope extends SoapEnvelope {

    private final List<Object[]> mMappings = new ArrayList<>();
    private Object mBodyOut;
    private SoapObject mBodyIn;
    private int mPrefixCount;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        mBodyOut = soapObject;
    }

    /** Objects of the class are written with the type namespace:name. */
    public void addMapping(String namespace, String name, Class clazz) {
        // Mappings are used only when writing in this stub; kSOAP 2 also reads an element of a
        // mapped type into a new instance of the class and fills it through setProperty.
        mMappings.add(new Object[] {namespace, name, clazz});
    }

    /** The first property of the response element (null if it has none); a fault has been thrown by the call. */
    public Object getResponse() {
        if (mBodyIn == null || mBodyIn.properties.isEmpty()) {
            return null;
        }
        return mBodyIn.properties.get(0).value;
    }

    @Override
    protected void writeBody(XmlSerializer xml) throws IOException {
        if (mBodyOut instanceof SoapObject) {
            SoapObject request = (SoapObject) mBodyOut;
            xml.startTag(request.namespace, request.name);
            for (PropertyInfo property : request.properties) {
                writeProperty(xml, property.name, property.type, property.value);
            }
            xml.endTag(request.namespace, request.name);
        }
    }

    private void writeProperty(XmlSerializer xml, String name, Object type, Object value) throws IOException {
        String[] xsiType = value == null ? null : typeOf(type instanceof Class ? (Class) type : value.getClass());
        String prefix = null;
        if (xsiType != null) {
            prefix = xml.getPrefix(xsiType[0], false);
            if (prefix == null) {
                prefix = "t" + mPrefixCount++;
                xml.setPrefix(prefix, xsiType[0]);
            }
        }
        xml.startTag("", name);
        if (value == null) {
            xml.attribute(XSI, "nil", "true");
        } else {
            if (xsiType != null) {
                xml.attribute(XSI, "type", prefix + ":" + xsiType[1]);
            }
            if (value instanceof KvmSerializable) {
                KvmSerializable object = (KvmSerializable) value;
                for (int i = 0; i < object.getPropertyCount(); i++) {
                    PropertyInfo info = new PropertyInfo();
                    object.getPropertyInfo(i, null, info);
                    writeProperty(xml, info.name, info.type, object.getProperty(i));
                }
            } else {
                // A value of a class with no known type is written with toString and no xsi:type
                // in this stub; kSOAP 2 throws a RuntimeException for it.
                xml.text(value.toString());
            }
        }
        xml.endTag("", name);
    }

    /** {namespace, name} of the type objects of the class are written with, or null if none is known. */
    private String[] typeOf(Class clazz) {
        for (Object[] mapping : mMappings) {
            if (mapping[2] == clazz) {
                return new String[] {(String) mapping[0], (String) mapping[1]};
            }
        }
        if (clazz == String.class) {
            return new String[] {XSD, "string"};
        } else if (clazz == Integer.class) {
            return new String[] {XSD, "int"};
        } else if (clazz == Long.class) {
            return new String[] {XSD, "long"};
        } else if (clazz == Boolean.class) {
            return new String[] {XSD, "boolean"};
        }
        return null;
    }

    @Override
    protected void parseBody(org.kxml2.kdom.Element content) {
        mBodyIn = read(content);
    }

    private static SoapObject read(org.kxml2.kdom.Element element) {
        SoapObject object = new SoapObject(element.getNamespace(), element.getName());
        for (int i = 0; i < element.getChildCount(); i++) {
            if (element.getType(i) == org.kxml2.kdom.Node.ELEMENT) {
                org.kxml2.kdom.Element child = element.getElement(i);
                PropertyInfo property = new PropertyInfo();
                property.name = child.getName();
                property.value = valueOf(child);
                object.addProperty(property);
            }
        }
        return object;
    }

    private static Object valueOf(org.kxml2.kdom.Element element) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < element.getChildCount(); i++) {
            if (element.getType(i) == org.kxml2.kdom.Node.ELEMENT) {
                return read(element);
            }
            if (element.isText(i)) {
                text.append(element.getText(i));
            }
        }
        if (text.length() == 0 && "true".equals(element.getAttributeValue(XSI, "nil"))) {
            return null;
        }
        return text.toString();
    }
}
