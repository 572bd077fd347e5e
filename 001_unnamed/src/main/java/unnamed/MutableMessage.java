/*
 * Message that returns a copy of itself through copy and also declares Cloneable.
 */
package unnamed;

public interface MutableMessage extends MessageLiteInterface, Cloneable {
    MutableMessage copy();
}
