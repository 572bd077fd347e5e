package unnamed;

/**
 * Holds bytes under a key; subclasses say how the bytes are obtained.
 */
public abstract class ByteContainer {
    public final byte[] key;

    public ByteContainer(byte[] key) {
        this.key = key;
    }

    public abstract byte[] getBytes();
}
