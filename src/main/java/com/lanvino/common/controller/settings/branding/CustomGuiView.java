/*
 * Holds a branded view as segments of link items and converts it to and from the XML text stored
 * in the setting. composeXml writes every segment and item with all attribute values escaped, and
 * parseXml rebuilds the lists from that text through DOM. A round trip keeps names, URLs and
 * icons, with null values coming back as empty strings.
 */
package com.lanvino.common.controller.settings.branding;

import com.lanvino.common.controller.settings.core.types.SettingXml;
import com.lanvino.common.controller.settings.core.utils.SettingsLog;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A branded view made of segments of items (links), stored as XML in ESetting.CustomGuiViews:
 * <pre>
 * &lt;view&gt;
 *   &lt;segment name="..."&gt;&lt;item name="..." url="..." icon="..."/&gt;&lt;/segment&gt;
 * &lt;/view&gt;
 * </pre>
 */
public class CustomGuiView implements SettingXml.ISettingXmlData {
    private static final String TAG = "CustomGuiView";

    public static class CustomGuiViewItem {
        /**
         * Fields start as "" so composeXml and the UI never see null for a freshly built item.
         */
        public String name = "";
        public String url = "";
        public String icon = "";
    }

    public static class CustomGuiViewSegment {
        public String name = "";
        public List<CustomGuiViewItem> items = new ArrayList<CustomGuiViewItem>();
    }

    public List<CustomGuiViewSegment> segments = new ArrayList<CustomGuiViewSegment>();

    @Override
    public String composeXml() {
        // Attributes are written in double quotes, so escaping &, <, > and " is enough to keep
        // them well formed.
        StringBuilder sb = new StringBuilder("<view>");
        for (CustomGuiViewSegment segment : segments) {
            sb.append("<segment name=\"").append(escape(segment.name)).append("\">");
            for (CustomGuiViewItem item : segment.items) {
                sb.append("<item name=\"").append(escape(item.name))
                        .append("\" url=\"").append(escape(item.url))
                        .append("\" icon=\"").append(escape(item.icon)).append("\"/>");
            }
            sb.append("</segment>");
        }
        return sb.append("</view>").toString();
    }

    @Override
    public void parseXml(final String xml) {
        // Clears first so a parse replaces the view rather than appending to it.
        segments.clear();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            // A null xml throws inside the try, so it is logged like any invalid text and leaves
            // no segments.
            Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            NodeList segmentNodes = doc.getElementsByTagName("segment");
            for (int i = 0; i < segmentNodes.getLength(); i++) {
                Element segmentEl = (Element) segmentNodes.item(i);
                CustomGuiViewSegment segment = new CustomGuiViewSegment();
                segment.name = segmentEl.getAttribute("name");
                // getElementsByTagName searches all descendants of the segment, so item elements
                // nested deeper than one level are collected too.
                NodeList itemNodes = segmentEl.getElementsByTagName("item");
                // A missing attribute reads as "", matching the defaults of a new item.
                for (int j = 0; j < itemNodes.getLength(); j++) {
                    Element itemEl = (Element) itemNodes.item(j);
                    CustomGuiViewItem item = new CustomGuiViewItem();
                    item.name = itemEl.getAttribute("name");
                    item.url = itemEl.getAttribute("url");
                    item.icon = itemEl.getAttribute("icon");
                    segment.items.add(item);
                }
                segments.add(segment);
            }
        } catch (Exception e) {
            // On failure the segments parsed before the error remain in the list.
            SettingsLog.e(TAG, "parseXml - invalid custom GUI view: " + e);
        }
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        // & is replaced first; doing it later would turn the &lt; just produced into &amp;lt;.
        // Example: a"b<c becomes a&quot;b&lt;c.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
