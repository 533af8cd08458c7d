/*
 * quote wraps text in double quotes and escapes it; unquote reverses every escape that quote
 * writes, so unquote(quote(s)) gives s back.
 */
package com.lanvino.common.controller.settings.core.utils;

/**
 * Quotes a string as a JSON string literal and reads such a literal back.
 */
public final class SettingsJsonEncoder {

    private SettingsJsonEncoder() {
    }

    public static String quote(String value) {
        // The capacity covers the two quotes; escapes grow the builder as needed.
        StringBuilder sb = new StringBuilder(value.length() + 2);
        sb.append('"');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.append('"').toString();
    }

    /**
     * Text that is not enclosed in double quotes is returned unchanged.
     */
    public static String unquote(String value) {
        // Requiring at least two characters keeps a lone '"' from counting as both the opening and
        // the closing quote.
        if (value.length() < 2 || value.charAt(0) != '"' || value.charAt(value.length() - 1) != '"') {
            return value;
        }
        StringBuilder sb = new StringBuilder(value.length());
        int end = value.length() - 1;
        for (int i = 1; i < end; i++) {
            char c = value.charAt(i);
            // A backslash right before the closing quote has nothing left to escape, so it is kept
            // as is.
            if (c != '\\' || i + 1 >= end) {
                sb.append(c);
                continue;
            }
            char e = value.charAt(++i);
            switch (e) {
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'n': sb.append('\n'); break;
                case 'r': sb.append('\r'); break;
                case 't': sb.append('\t'); break;
                case 'u':
                    sb.append((char) Integer.parseInt(value.substring(i + 1, i + 5), 16));
                    // Skips the four digits; the loop's i++ then moves past the last one.
                    i += 4;
                    break;
                // Any other escaped character, such as a quote or a backslash, stands for itself.
                default: sb.append(e);
            }
        }
        return sb.toString();
    }
}
