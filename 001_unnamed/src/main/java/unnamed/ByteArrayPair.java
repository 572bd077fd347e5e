/*
 * Pairs two byte arrays, storing both references as given without copying them.
 */
package unnamed;

public class ByteArrayPair {
    public final byte[] first;
    public final byte[] second;

    public ByteArrayPair(byte[] first, byte[] second) {
        this.first = first;
        this.second = second;
    }
}
