/*
 * A single type for objects that are both Initializable and Cloneable.
 */
package unnamed;

public interface CloneableInitializable extends Initializable, Cloneable {
}
