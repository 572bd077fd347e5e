/*
 * Keeps one global Defaults in a volatile field, visible across threads.
 */
package unnamed;

public final class SharedDefaults {
    public static volatile Defaults instance = new Defaults(null);
}
