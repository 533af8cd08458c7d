/*
 * Stand-in for kXML 2's kdom Element under the package name org2.kxml2.kdom, which no served
 * artifact has: it is kxml2's own org.kxml2.kdom.Element (net.sf.kxml:kxml2), which builds, holds
 * and writes the element; only createElement is here, to hand out elements of this class.
 */
package org2.kxml2.kdom;

public class Element extends org.kxml2.kdom.Element {

    /** A new element of the given namespace ("" or null: none) and name. */
    @Override
    public Element createElement(String namespace, String name) {
        Element element = new Element();
        element.setNamespace(namespace == null ? "" : namespace);
        element.setName(name);
        return element;
    }
}
