package com.lanvino.common.util;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Masks personal data in log lines before they leave the device: e-mail style and SIP
 * addresses, IPv4 addresses and phone numbers (runs of six or more digits).
 */
public final class LogAnonymizer {

    private static final Pattern ADDRESS = Pattern.compile("(?i)((?:sips?|tel):)?[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+");
    private static final Pattern IPV4 = Pattern.compile("\\b\\d{1,3}(\\.\\d{1,3}){3}\\b");
    private static final Pattern PHONE_NUMBER = Pattern.compile("\\+?\\d{6,}");

    private LogAnonymizer() {
    }

    private static String anonymizeLine(String line) {
        String result = ADDRESS.matcher(line).replaceAll("$1<address>");
        result = IPV4.matcher(result).replaceAll("<ip>");
        return PHONE_NUMBER.matcher(result).replaceAll("<number>");
    }

    /**
     * The anonymized lines, each ended by a line break.
     */
    public static String anonymizeLinesToString(List<String> lines) {
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            sb.append(anonymizeLine(line)).append('\n');
        }
        return sb.toString();
    }
}
