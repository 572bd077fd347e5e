package unnamed;

/** Transforms a range of a byte array. */
public interface ByteTransformer {
    byte[] transform(byte[] bytes, int offset, int length);
}
