/*
 * A stream subscriber that also decides which values match.
 */
package unnamed;

public interface ItemFilter<T> extends StreamSubscriber<T> {
    boolean matches(T value);
}
