package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * An immutable run of bytes that the ad-block rules and the URLs they are matched against are
 * kept as; equal bytes are equal keys.
 */
public final class ByteString {
    public final byte[] bytes;
    public int hash;

    public ByteString() {
        this(new byte[0]);
    }

    public ByteString(byte[] bytes) {
        this.bytes = bytes;
    }

    public ByteString(byte[] buffer, int offset, int length) {
        this(Arrays.copyOfRange(buffer, offset, offset + length));
    }

    public ByteString(String text) {
        this(text.getBytes(StandardCharsets.UTF_8));
    }

    public static boolean isUpperCase(byte b) {
        return b >= 'A' && b <= 'Z';
    }

    /**
     * True when the length bytes of other from otherOffset equal those of this from offset; a
     * range outside either array does not match.
     */
    public boolean regionMatches(int offset, byte[] other, int otherOffset, int length) {
        if (offset < 0 || otherOffset < 0 || offset + length > bytes.length
                || otherOffset + length > other.length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (bytes[offset + i] != other[otherOffset + i]) {
                return false;
            }
        }
        return true;
    }

    public boolean startsWith(ByteString prefix) {
        return regionMatches(0, prefix.bytes, 0, prefix.bytes.length);
    }

    public boolean contains(ByteString part) {
        return indexOf(part) >= 0;
    }

    public int indexOf(ByteString part) {
        for (int i = 0; i + part.bytes.length <= bytes.length; i++) {
            if (regionMatches(i, part.bytes, 0, part.bytes.length)) {
                return i;
            }
        }
        return -1;
    }

    public ByteString substring(int start) {
        return substring(start, bytes.length);
    }

    public ByteString substring(int start, int end) {
        return new ByteString(bytes, start, end - start);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ByteString && Arrays.equals(bytes, ((ByteString) o).bytes);
    }

    @Override
    public int hashCode() {
        if (hash == 0) {
            hash = Arrays.hashCode(bytes);
        }
        return hash;
    }

    @Override
    public String toString() {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
