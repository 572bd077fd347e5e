/*
 * Declares resetting and swapping a field at a raw offset inside a message object, with two shared
 * implementations.
 */
package unnamed;

public abstract class FieldUpdater {

    public static final FieldUpdater UNSAFE_ACCESSOR = new ListFieldCopier(null);

    public static final FieldUpdater SAFE_ACCESSOR = new AndroidListFieldSchema(null);

    public abstract void resetField(Object msg, long offset);
    public abstract <L> void swapField(Object msg, Object source,  long offset);

    public FieldUpdater(ConstructorTag tag) {
    }
}
