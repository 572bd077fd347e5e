/*
 * Helpers for message code: hashing of bytes, longs and booleans, null checks that throw
 * NullPointerException, UTF-8 decoding, and building a copy of one message with another merged on
 * top.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class ProtoUtil {
  public static final Charset UTF8 = Charset.forName("UTF-8");
  public static final byte[] EMPTY_BYTES = new byte[0];
  public static int hashBytes(int h, byte[] bytes, int offset, int length) {
    for (int i = offset; i < offset + length; ++i) {
      // Signed bytes fold in as h * 31 + b: seed 2 with bytes {1, 2} gives 63, then 1955.
      h = 31 * h + bytes[i];
    }
    return h;
  }
  public static <T> T checkNotNull(T obj) {
    if (obj == null) {
      throw new NullPointerException();
    }
    return obj;
  }
  public static <T> T checkNotNullWithMessage(T obj, String message) {
    if (obj == null) {
      throw new NullPointerException(message);
    }
    return obj;
  }
  public static String toUtf8String(byte[] bytes) {
    return new String(bytes, UTF8);
  }
  public static int hashLong(long n) {
    // Uses the same folding and constants as Long.hashCode and Boolean.hashCode.
    return (int) (n ^ (n >>> 32));
  }
  public static int hashBoolean(boolean b) {
    return b ? 1231 : 1237;
  }
  public static int hashByteArray(byte[] bytes) {
    // Seeded with the length and never 0, since 0 becomes 1; an empty array gives 1.
    int hash = hashBytes(bytes.length, bytes, 0, bytes.length);
    return hash == 0 ? 1 : hash;
  }
  public static Object getExtensionValue(Object value, Object defaultValue) {
    MessageBuilder builder = ((MessageLiteInterface) value).toBuilder();
    MessageLiteInterface other = (MessageLiteInterface) defaultValue;
    // Both arguments must be MessageLiteInterface; the second is merged into a builder copy of the
    // first.
    return ((BaseMessage.MessageBuilder) ((AbstractMessageBuilder) builder).mergeFrom(other)).build();
  }
  static {
    Charset.forName("ISO-8859-1");
    ByteBuffer.wrap(EMPTY_BYTES);
    CodedReader.newInstance(EMPTY_BYTES, 0, EMPTY_BYTES.length);
  }

}
