/*
 * Stand-in for kXML 2's kdom Node under the package name org2.kxml2.kdom, which no served artifact
 * has: it is kxml2's own org.kxml2.kdom.Node (net.sf.kxml:kxml2), node types included.
 */
package org2.kxml2.kdom;

public class Node extends org.kxml2.kdom.Node {
}
