/*
 * Represents one XML element as a node in a mutable tree: element name, attributes as
 * AnalyticsAttributeData, template text with a separate real text, a CDATA flag, a list of
 * children and a back-link to the parent. addChild sets the back-link, and removeFromParent and
 * duplicateInParent edit the parent's child list through it. findNodeByTemplateValue searches the
 * subtree depth-first by attribute template value, and clone deep-copies attributes and children.
 */
package com.lanvino.common.controller.analytics.generic.xml;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class AnalyticsTreeNode implements Cloneable {
    private final String mElementName;
    private String mTemplateData;
    private boolean isCDATA;
    private String mRealData;
    private ArrayList<AnalyticsAttributeData> mAtributesList;
    private List<AnalyticsTreeNode> mChildren;

    private AnalyticsTreeNode mParent;

    /**
     * Passes null attributes, so the node starts with an empty attribute list that clone then
     * fills with copies.
     */
    private AnalyticsTreeNode(String name) {
        this(name, null);
    }

    public AnalyticsTreeNode(String elementname, Attributes atributes) {
        this.mElementName = elementname;
        mAtributesList = new ArrayList<>();
        if (atributes != null) {
            for (int i = 0; i < atributes.getLength(); i++) {
                String atrName = atributes.getQName(i);
                String atrValue = atributes.getValue(i);
                AnalyticsAttributeData atrData = new AnalyticsAttributeData(atrName, atrValue);
                mAtributesList.add(atrData);
            }
        }

        mChildren = new ArrayList<>();
    }

    /**
     * Sets the child's back-link before adding it, which removeFromParent, duplicateInParent and
     * getParent depend on; a child added twice appears twice in the list.
     */
    public void addChild(AnalyticsTreeNode child) {
        child.mParent = this;
        mChildren.add(child);
    }

    public String getElementName() {
        return mElementName;
    }

    public String getTemplateData() {
        return mTemplateData;
    }

    public void setTemplateData(String value) {
        this.mTemplateData = value;
    }

    public String getRealData() {
        return mRealData;
    }

    public void setRealData(String value) {
        this.mRealData = value;
    }

    public boolean isCDATA() {
        return isCDATA;
    }

    public void setIsCDATA(boolean isCDATA) {
        this.isCDATA = isCDATA;
    }

    public ArrayList<AnalyticsAttributeData> getAtributesList() {
        return mAtributesList;
    }

    public AnalyticsTreeNode getParent() {
        return mParent;
    }

    public List<AnalyticsTreeNode> getChildren() {
        return mChildren;
    }

    /**
     * Returns false when there is no parent or the node is not in the parent's list; equals is not
     * overridden in this class, so the match is by identity.
     */
    public boolean removeFromParent() {
        if (mParent == null) {
            return false;
        }

        for (AnalyticsTreeNode node : mParent.getChildren()) {
            if (node.equals(this)) {
                // Returning right after the remove keeps the for-each loop from advancing over the
                // changed list, which would throw ConcurrentModificationException.
                mParent.getChildren().remove(node);
                return true;
            }
        }

        return false;
    }

    public boolean duplicateInParent() {
        if (mParent == null) {
            return false;
        }

        // The copy is inserted at the original's index, so it lands just before the original:
        // children [A, B, C] with B duplicated become [A, B', B, C].
        for (int i = 0; i < mParent.getChildren().size(); i++) {
            if (mParent.getChildren().get(i).equals(this)) {
                mParent.getChildren().add(i, this.clone());
                return true;
            }
        }

        return false;
    }

    /**
     * Checks this node's own attributes first, then each child's subtree in list order, and
     * returns the first match or null; a node counts as found when any of its attributes has that
     * template value.
     */
    public AnalyticsTreeNode findNodeByTemplateValue(String pattern) {
        for (AnalyticsAttributeData atr : getAtributesList()) {
            if (TextUtils.equals(atr.getTemplateValue(), pattern)) {
                return this;
            }
        }

        for (AnalyticsTreeNode node : getChildren()) {
            AnalyticsTreeNode foundNode = node.findNodeByTemplateValue(pattern);
            if (foundNode != null) {
                return foundNode;
            }
        }

        return null;
    }

    /**
     * Looks only at direct children and returns the first one with that element name, or null.
     */
    public AnalyticsTreeNode getChildByName(String name){
        for (AnalyticsTreeNode node : getChildren()) {
            if (TextUtils.equals(name, node.getElementName())) {
                return node;
            }
        }
        return null;
    }

    /**
     * Copies template data and the CDATA flag but not mRealData, so the copy's real text starts as
     * null while its attributes keep their real values.
     */
    public AnalyticsTreeNode clone() {
        AnalyticsTreeNode clone = new AnalyticsTreeNode(mElementName);
        clone.mTemplateData = mTemplateData;
        clone.isCDATA = isCDATA;

        for(AnalyticsAttributeData atr : mAtributesList) {
            clone.mAtributesList.add(atr.clone());
        }

        for(AnalyticsTreeNode chld : mChildren) {
            AnalyticsTreeNode chldClone = chld.clone();
            chldClone.mParent = clone;
            clone.addChild(chldClone);
        }

        // The copy points at the same parent but is not added to that parent's list;
        // duplicateInParent does the insertion.
        clone.mParent = this.mParent;

        return clone;
    }

    /**
     * Prints the name and attributes only; text and children are left out.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder("name:" + mElementName + " attributes(");
        if (mAtributesList != null) {
            for (AnalyticsAttributeData atr : mAtributesList) {
                builder.append(atr.toString()).append("; ");
            }
        }
        builder.append(")");
        return builder.toString();
    }
}
