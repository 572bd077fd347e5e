package unnamed;

/**
 * Icon bytes kept in memory.
 */
public class ByteIcon implements FavIconSource {
    public final byte[] data;

    public ByteIcon(byte[] data) {
        this.data = data;
    }

    @Override
    public byte[] getData() {
        return data;
    }
}
