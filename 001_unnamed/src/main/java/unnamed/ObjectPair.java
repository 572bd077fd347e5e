/*
 * Class constructed from two objects, with no members beyond its constructor.
 */
package unnamed;

public class ObjectPair {
    public ObjectPair(Object first, Object second) {
    }
}
