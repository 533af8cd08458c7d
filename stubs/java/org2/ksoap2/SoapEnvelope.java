/*
 * Stand-in for kSOAP 2's SoapEnvelope under the package name org2.ksoap2, which no served artifact
 * has. A SOAP 1.1 envelope: writes the Envelope, the header elements and the body, and reads a
 * response envelope, throwing a SOAP fault as an IOException with its fault code and string. The
 * XML is built, written and parsed with kxml2 (net.sf.kxml:kxml2).
 */
package org2.ksoap2;

import org.kxml2.kdom.Document;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;
import org2.kxml2.kdom.Element;

import java.io.IOException;

public class SoapEnvelope {

    /** SOAP 1.1, the only version spoken here. */
    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    /** Elements written into the Header, in order. */
    public Element[] headerOut;

    /**
     * The version is ignored, so the envelope is always SOAP 1.1 here, unlike kSOAP, whose
     * constructor picks the envelope and encoding namespaces by version.
     */
    public SoapEnvelope(int version) {
    }

    public void write(XmlSerializer xml) throws IOException {
        xml.setPrefix("i", XSI);
        xml.setPrefix("d", XSD);
        xml.setPrefix("c", ENC);
        xml.setPrefix("v", ENV);
        xml.startTag(ENV, "Envelope");
        xml.startTag(ENV, "Header");
        if (headerOut != null) {
            for (Element element : headerOut) {
                element.write(xml);
            }
        }
        xml.endTag(ENV, "Header");
        xml.startTag(ENV, "Body");
        xml.attribute(ENV, "encodingStyle", ENC);
        writeBody(xml);
        xml.endTag(ENV, "Body");
        xml.endTag(ENV, "Envelope");
        xml.flush();
    }

    /** Writes the content of the Body; the plain envelope has none. */
    protected void writeBody(XmlSerializer xml) throws IOException {
    }

    /** Reads a response envelope from a namespace-aware parser. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        Document document = new Document();
        document.parse(parser);
        org.kxml2.kdom.Element body = document.getRootElement().getElement(ENV, "Body");
        for (int i = 0; i < body.getChildCount(); i++) {
            if (body.getType(i) != org.kxml2.kdom.Node.ELEMENT) {
                continue;
            }
            org.kxml2.kdom.Element content = body.getElement(i);
            if (ENV.equals(content.getNamespace()) && "Fault".equals(content.getName())) {
                // A fault is thrown here as a plain IOException, unlike kSOAP's envelope, which
                // keeps a SoapFault in bodyIn for its transports to throw.
                throw new IOException(text(content, "faultcode") + ": " + text(content, "faultstring"));
            }
            parseBody(content);
            return;
        }
    }

    /** Reads the first element of a response Body that is no fault; the plain envelope ignores it. */
    protected void parseBody(org.kxml2.kdom.Element content) throws IOException {
    }

    /** The text of the child element of the given name (in no namespace), "" if there is none. */
    private static String text(org.kxml2.kdom.Element parent, String name) {
        StringBuilder text = new StringBuilder();
        int index = parent.indexOf("", name, 0);
        if (index >= 0) {
            org.kxml2.kdom.Element child = parent.getElement(index);
            for (int i = 0; i < child.getChildCount(); i++) {
                if (child.isText(i)) {
                    text.append(child.getText(i));
                }
            }
        }
        return text.toString();
    }
}
