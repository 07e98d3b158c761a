/*
 * Static helpers that start a StringBuilder and append two strings to it.
 */
package text;

/**
 * Joins strings on a StringBuilder, as in building a URL from a base address and a path.
 */
public final class StringBuilderHelper {

    private StringBuilderHelper() {
    }

    public static StringBuilder create(String text) {
        return new StringBuilder(text);
    }

    /**
     * Appends first and second to the builder and returns the whole text.
     */
    public static String concat(StringBuilder builder, String first, String second) {
        // The builder itself is changed: create("ab") followed by concat with "c" and "d" returns
        // "abcd", and the builder keeps that text.
        return builder.append(first).append(second).toString();
    }
}
