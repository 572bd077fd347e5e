/*
 * Static helpers for Java-style hashing of byte arrays and primitives, null checks, UTF-8 decoding
 * and merging two proto messages through a builder.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class ByteUtil {

    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public static final byte[] EMPTY_BYTES;

    static {
        Charset.forName("ISO-8859-1");
        EMPTY_BYTES = new byte[0];
        ByteBuffer.wrap(EMPTY_BYTES);
        // Size check of the empty buffer; it cannot fail for a zero length.
        int length = EMPTY_BYTES.length;
        if (length < 0) {
            throw new IllegalArgumentException(ParseFailure.negativeSize());
        }
        if (length > Integer.MAX_VALUE) {
            throw new IllegalArgumentException(ParseFailure.sizeLimitExceeded());
        }
    }

    /**
     * Folds len bytes starting at off into h with the multiply-by-31 rule. Bytes are signed, so
     * 0xFF adds -1. For example, h=1 with bytes {2,3} gives 1*31+2=33, then 33*31+3=1026.
     */
    public static int updateHash(int h, byte[] buf, int off, int len) {
        for (int i = off; i < off + len; i++) {

            h = h * 31 + buf[i];
        }
        return h;
    }

    public static int hashLong(long n) {
        // Folds the high 32 bits onto the low 32 bits, the same way Long.hashCode does.
        return (int) (n ^ (n >>> 32));
    }

    public static int hashBoolean(boolean b) {
        // Uses the same two constants as Boolean.hashCode.
        return b ? 1231 : 1237;
    }

    public static int hashBytes(byte[] bytes) {
        // Seeds the hash with the array length and maps a result of 0 to 1, so this never returns
        // 0. An empty array seeds 0, stays 0 and returns 1.
        int h = updateHash(bytes.length, bytes, 0, bytes.length);
        return h == 0 ? 1 : h;
    }

    public static <T> T checkNotNull(T arr) {
        if (arr == null) {
            throw new NullPointerException();
        }
        return arr;
    }

    public static Object mergeMessage(Object destination, Object source) {
        // Both arguments must be ProtoMessage instances, or a ClassCastException is thrown. The
        // destination's contents are copied into a builder, the source is merged on top, and
        // buildPartial produces the result.
        ProtoBuilder builder = ((ProtoMessage) destination).toBuilder();
        ProtoMessage message = (ProtoMessage) source;
        return ((GeneratedProto.Builder) ((BaseProtoBuilder) builder).mergeFrom(message)).buildPartial();
    }

    public static <T> T checkNotNullWithMessage(T reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }

    public static String toUtf8String(byte[] bytes) {
        return new String(bytes, UTF_8);
    }
}
