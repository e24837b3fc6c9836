/*
 * Stand-in for the host platform: written from the callers in the plug-in folders, not the host's own code.
 */
package de.cynolin.core.utils.common;

/**
 * String helpers.
 */
public final class StringUtils {

    private static final char SEPARATOR = ':';

    private static final char ESCAPE = '\\';

    private StringUtils() {}

    public static String format(String format, Object... args) {
        return String.format(format, args);
    }

    /**
     * Joins the parts with ':' after escaping ':' and the backslash in each, so the parts can be told apart again.
     */
    public static String escapeAndConcat(String[] parts) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                builder.append(SEPARATOR);
            }
            for (char c : parts[i].toCharArray()) {
                if (c == SEPARATOR || c == ESCAPE) {
                    builder.append(ESCAPE);
                }
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
