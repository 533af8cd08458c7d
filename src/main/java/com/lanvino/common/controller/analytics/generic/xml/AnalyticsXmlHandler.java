/*
 * Builds an AnalyticsTreeNode tree from a SAX parse of an analytics template. startElement creates
 * a node, attaches it under mParentNode and makes it the new parent; endElement moves mParentNode
 * back up through getParent. characters stores trimmed text as template data on the most recently
 * started element. The first element becomes the root, returned by getReportTree once parsing
 * ends.
 */
package com.lanvino.common.controller.analytics.generic.xml;

import android.text.TextUtils;

import com.lanvino.common.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AnalyticsXmlHandler extends DefaultHandler {
    private static final String LOG_TAG = "AnalyticsXmlHandler";

    private AnalyticsTreeNode mReport;
    /**
     * Stays on the last started element even after that element ends, so text after a closing tag
     * is stored on that element rather than on the enclosing one.
     */
    private AnalyticsTreeNode mCurrentNode;
    private AnalyticsTreeNode mParentNode;
    private final StringBuilder mText = new StringBuilder();

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Chunks starting with a newline are skipped. Text that is empty after trimming is ignored,
        // and later chunks are appended to the text collected since the element started.
        if (length > 0 && ch[start] != '\n') {
            mText.append(ch, start, length);
            // The whole buffer is trimmed on each call, so chunks "ab" and "cd" leave "abcd" as
            // the template data.
            String data = mText.toString().trim();

            if (mCurrentNode != null && !TextUtils.isEmpty(data)) {
                mCurrentNode.setTemplateData(data);
            }
        }

        super.characters(ch, start, length);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        mCurrentNode = new AnalyticsTreeNode(qName, attributes);
        // Clears the text buffer so each new element collects only its own text.
        mText.setLength(0);
        if (mReport == null) {
            mReport = mCurrentNode;
            mParentNode = mReport;
        } else {
            mParentNode.addChild(mCurrentNode);
            mParentNode = mCurrentNode;
        }
        super.startElement(uri, localName, qName, attributes);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        if (mParentNode != null) {
            // After the root ends this becomes null, because the root has no parent.
            mParentNode = mParentNode.getParent();
        } else {
            Log.e(LOG_TAG, "endElement: unexpected case - error in analytics template.");
        }
    }

    public AnalyticsTreeNode getReportTree() {
        return mReport;
    }
}
