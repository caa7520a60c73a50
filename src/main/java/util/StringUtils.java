/*
 * Builds one string by appending each part's text in order; a null part appends "null".
 */
package util;

/**
 * Joins its parts as text.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
