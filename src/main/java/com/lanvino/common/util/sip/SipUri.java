/*
 * Splits a contact string into display name, user and domain with plain string searches and no
 * validation, so malformed input still yields some split. parseSipContact does the work, and cut
 * trims parameters off the user and host.
 */
package com.lanvino.common.util.sip;

/**
 * Parses SIP contacts such as {@code "Alice" <sip:alice@example.com:5060;transport=tls>}.
 */
public final class SipUri {

    private SipUri() {
    }

    /**
     * Parts of a SIP contact. Fields are never null; missing parts are empty.
     */
    public static class ParsedSipContactInfos {
        public String displayName = "";
        public String userName = "";
        public String domain = "";
    }

    /**
     * Accepts a name-addr (display name and address in angle brackets) or a bare address, with or
     * without a sip:, sips: or tel: scheme. URI parameters, headers and the port are dropped
     * from the domain. A null contact gives empty parts.
     */
    public static ParsedSipContactInfos parseSipContact(String contact) {
        ParsedSipContactInfos infos = new ParsedSipContactInfos();
        if (contact == null) {
            return infos;
        }
        String address = contact.trim();
        int open = address.indexOf('<');
        int close = address.indexOf('>', open + 1);
        // A '<' with no later '>' fails this test, so the text is treated as a bare address and
        // keeps the bracket.
        if (open >= 0 && close > open) {
            String displayName = address.substring(0, open).trim();
            // The surrounding quotes are removed only when both are present; escaped quotes inside
            // the name stay as they are.
            if (displayName.length() >= 2 && displayName.startsWith("\"") && displayName.endsWith("\"")) {
                displayName = displayName.substring(1, displayName.length() - 1);
            }
            infos.displayName = displayName;
            address = address.substring(open + 1, close).trim();
        }

        // Scheme matching ignores case, so "SIP:" is removed as well, and at most one scheme is
        // removed.
        String lower = address.toLowerCase();
        for (String scheme : new String[] {"sips:", "sip:", "tel:"}) {
            if (lower.startsWith(scheme)) {
                address = address.substring(scheme.length());
                break;
            }
        }

        // The split is at the last '@', so an '@' inside the user part stays in userName. Without
        // any '@' the whole address is the user and the domain stays empty: "tel:+15551234" gives
        // user "+15551234".
        int at = address.lastIndexOf('@');
        String user = at >= 0 ? address.substring(0, at) : address;
        String host = at >= 0 ? address.substring(at + 1) : "";
        // user parameters (tel-style ";phone-context=...") and URI parameters or headers
        infos.userName = cut(user, ";?");
        host = cut(host, ";?");
        // the port, unless the host is an IPv6 reference "[...]"
        int colon = host.lastIndexOf(':');
        // Examples: in "[::1]:5060" the last colon comes after "]", so the host becomes "[::1]";
        // "[::1]" keeps its colons because the last one comes before "]"; a host with no colon
        // compares -1 with -1 and is left unchanged.
        if (colon > host.lastIndexOf(']')) {
            host = host.substring(0, colon);
        }
        infos.domain = host;
        return infos;
    }

    /**
     * Returns the text up to, but not including, the first character that appears in delimiters,
     * or the whole text when none does.
     */
    private static String cut(String text, String delimiters) {
        for (int i = 0; i < text.length(); i++) {
            if (delimiters.indexOf(text.charAt(i)) >= 0) {
                return text.substring(0, i);
            }
        }
        return text;
    }
}
