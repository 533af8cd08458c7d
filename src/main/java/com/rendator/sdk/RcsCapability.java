/*
 * Defines a closed set of RCS capability constants, each an id with a display description, and
 * looks them up by id. Each constant is created by add, which also appends it to REGISTRY, so the
 * registry lists them in declaration order. findById scans the registry linearly, findByIds and
 * getAll build RcsCapabilityList copies, and the static toString overloads join descriptions for
 * display.
 */
package com.rendator.sdk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class RcsCapability {
    /**
     * Declared before the constants because static fields initialize from top to bottom; if it
     * came later, add would find it null while the constants are being built.
     */
    private static final List<RcsCapability> REGISTRY = new ArrayList<RcsCapability>();

    public static final RcsCapability Unknown = add(0, "Unknown");
    public static final RcsCapability ImageShare = add(1, "Image Share");
    public static final RcsCapability VideoShare = add(2, "Video Share");

    public static final RcsCapability Chat = add(3, "Chat");
    public static final RcsCapability FullStoreAndForwardGroupChat = add(4, "Full Store and Forward Group Chat");

    public static final RcsCapability FileTransfer = add(5, "File Transfer");
    public static final RcsCapability FileTransferThumbnail = add(6, "File Transfer Thumbnail");
    public static final RcsCapability FileTransferStoreAndForward = add(7, "File Transfer Store and Forward");
    public static final RcsCapability FileTransferViaHTTP = add(8, "File Transfer via HTTP");

    public static final RcsCapability IPBasedStandaloneMessaging = add(9, "IP Based Standalone messaging");
    public static final RcsCapability VideoShareOutsideOfAVoiceCall = add(10, "Video Share outside of a voice call");

    public static final RcsCapability SocialPresenceInformation = add(11, "Social presence information");

    public static final RcsCapability IPVoiceCall = add(12, "IP Voice Call");
    public static final RcsCapability IPVideoCall = add(13, "IP Video Call");

    public static final RcsCapability RCSIPVoiceCall = add(14, "RCS IP Voice Call");
    public static final RcsCapability RCSIPVideoCall = add(15, "RCS IP Video Call");
    public static final RcsCapability RCSIPVideoCallOnly = add(16, "RCS IP Video Call Only");

    public static final RcsCapability GeolocationPUSH = add(17, "Geolocation PUSH");
    public static final RcsCapability GeolocationPULL = add(18, "Geolocation PULL");
    public static final RcsCapability GeolocationPULLUsingFileTransfer = add(19, "Geolocation PULL using File Transfer");

    /**
     * Ids are not checked for duplicates, and findById returns the first registered match.
     */
    private static RcsCapability add(int id, String description) {
        RcsCapability rcsCapability = new RcsCapability(id, description);
        REGISTRY.add(rcsCapability);
        return rcsCapability;
    }

    private final int id;
    private final String description;

    private RcsCapability(int id, String description) {
        this.id = id;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "RcsCapability[" +
               "id=" + id +
               ", description='" + description + '\'' +
               ']';
    }

    public static List<Integer> getIds(Collection<RcsCapability> capabilities) {
        List<Integer> list = new ArrayList<Integer>();
        // Keeps the input order and any duplicates; for Chat then VideoShare the list is [3, 2].
        for (RcsCapability capability : capabilities) {
            list.add(capability.id);
        }
        return list;
    }

    public static RcsCapability findById(int id) {
        for (RcsCapability capability : REGISTRY) {
            if (capability.id == id) {
                return capability;
            }
        }
        // An unknown id yields null rather than the Unknown constant with id 0.
        return null;
    }

    public static List<RcsCapability> findByIds(Collection<Integer> ids) {

        List<RcsCapability> list = new RcsCapabilityList();
        for (Integer id : ids) {
            RcsCapability capability = findById(id);
            // Ids without a constant are dropped, so the result can be shorter than the input; for
            // ids 3, 99, 5 it holds Chat and File Transfer.
            if (capability != null) {
                list.add(capability);
            }
        }
        return list;
    }

    public static List<RcsCapability> getAll() {
        RcsCapabilityList list = new RcsCapabilityList();
        // A fresh list on each call, so callers can change it without altering REGISTRY.
        list.addAll(REGISTRY);
        return list;
    }

    /**
     * An array list of RcsCapability instances
     * that provides a simple toString implementation.
     */
    private static class RcsCapabilityList extends ArrayList<RcsCapability> {
        @Override
        public String toString() {
            // Printing one of these lists shows descriptions joined by ", " instead of each
            // element's own toString.
            return RcsCapability.toString(this);
        }
    }

    public static String toString(Collection<RcsCapability> capabilities) {
        return toString(capabilities, ", ");
    }

    public static String toString(Collection<RcsCapability> capabilities, String separator) {
        return toString(capabilities, separator, null, null);
    }

    public static String toString(Collection<RcsCapability> capabilities, String separator, String prefix, String postfix) {
        if (capabilities.isEmpty()) {
            // An empty collection prints as <empty>, ignoring the prefix and postfix.
            return "<empty>";
        }

        if (separator == null) {
            separator = ",";
        }

        if (prefix == null) {
            prefix = "";
        }

        if (postfix == null) {
            postfix = "";
        }

        // Empty before the first item and the separator afterwards, so none leads or trails; Chat
        // and File Transfer with separator "; ", prefix "[" and postfix "]" give [Chat]; [File
        // Transfer].
        String prefixSeparator = "";
        StringBuilder builder = new StringBuilder();
        for (RcsCapability capability : capabilities) {
            builder.append(prefixSeparator).append(prefix).append(capability.getDescription()).append(postfix);
            prefixSeparator = separator;
        }
        return builder.toString();
    }
}
