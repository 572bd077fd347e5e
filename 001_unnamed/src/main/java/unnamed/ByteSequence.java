package unnamed;

/**
 * An immutable sequence of bytes.
 */
public abstract class ByteSequence {

    public abstract byte byteAt(int index);

    public abstract int size();

    public abstract String toStringUtf8();
}
