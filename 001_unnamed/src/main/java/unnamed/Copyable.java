/*
 * Cloneable extension with an empty nested Marker interface.
 */
package unnamed;

public interface Copyable extends Cloneable {
    interface Marker {
    }
}
