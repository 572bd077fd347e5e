/*
 * ValueProvider specialised to Long values, adding no members of its own.
 */
package unnamed;

public interface LongProvider extends ValueProvider<Long> {
}
