/*
 * Shared zero-length String array, so callers need not allocate their own.
 */
package unnamed;

public class EmptyStrings {
    public static final String[] EMPTY_STRING_ARRAY = new String[0];
}
