package unnamed;

/**
 * Copies a range of a byte array.
 */
public interface RangeCopier {
    byte[] copyRange(byte[] bytes, int fromIndex, int length);
}
