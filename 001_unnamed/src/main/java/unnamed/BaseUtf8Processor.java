/*
 * Base for UTF-8 encoders, validators and decoders: a static routine writes a CharSequence into a
 * ByteBuffer as UTF-8, while subclasses supply array and buffer encoding, incremental validation
 * and decoding. isValidUtf8 is built on partialIsValidUtf8 by starting from state 0 and treating a
 * result of 0 as valid.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public abstract class BaseUtf8Processor {
    /**
     * Writes use absolute puts starting at the buffer's position, and the position is moved past
     * the output only after every character is written, so a failure leaves the position where it
     * was.
     */
    public static void encodeUtf8(CharSequence sequence, ByteBuffer buffer) {
        int length = sequence.length();
        int position = buffer.position();
        int index = 0;
        try {
            // Leading ASCII characters are written one byte each.
            while (index < length) {
                char c = sequence.charAt(index);
                if (c >= '\u0080') {
                    break;
                }
                buffer.put(position + index, (byte) c);
                index++;
            }
            // An all-ASCII input needs no more work; for example "abc" written at position 5
            // leaves the position at 8.
            if (index == length) {
                ((Buffer) buffer).position(position + index);
                return;
            }
            position += index;
            while (index < length) {
                char c = sequence.charAt(index);
                if (c < '\u0080') {
                    buffer.put(position, (byte) c);
                } else if (c < '\u0800') {
                    buffer.put(position++, (byte) (c >>> 6 | 0xc0));
                    buffer.put(position, (byte) (c & 0x3f | 0x80));
                } else if (c < '\ud800' || '\udfff' < c) {
                    buffer.put(position++, (byte) (c >>> 12 | 0xe0));
                    buffer.put(position++, (byte) (c >>> 6 & 0x3f | 0x80));
                    buffer.put(position, (byte) (c & 0x3f | 0x80));
                } else {
                    // A surrogate that is last in the sequence, or that does not form a valid
                    // high-low pair with the next char (a lone low surrogate, for example), raises
                    // UnpairedSurrogateException.
                    if (index + 1 == length) {
                        throw new UnpairedSurrogateException(index, length);
                    }
                    char low = sequence.charAt(++index);
                    if (!Character.isSurrogatePair(c, low)) {
                        throw new UnpairedSurrogateException(index, length);
                    }
                    int codePoint = Character.toCodePoint(c, low);
                    buffer.put(position++, (byte) (codePoint >>> 18 | 0xf0));
                    buffer.put(position++, (byte) (codePoint >>> 12 & 0x3f | 0x80));
                    buffer.put(position++, (byte) (codePoint >>> 6 & 0x3f | 0x80));
                    buffer.put(position, (byte) (codePoint & 0x3f | 0x80));
                }
                // Each branch leaves position on its last written byte, so this step moves it to
                // the next free slot.
                index++;
                position++;
            }
            ((Buffer) buffer).position(position);
        } catch (IndexOutOfBoundsException e) {
            // Writing past the limit surfaces as IndexOutOfBoundsException from put and is
            // rethrown as ArrayIndexOutOfBoundsException naming the character being written.
            int bufferPosition = buffer.position();
            int failedIndex = Math.max(index, position - buffer.position() + 1) + bufferPosition;
            char failedChar = sequence.charAt(index);
            throw new ArrayIndexOutOfBoundsException("Failed writing " + failedChar + " at index " + failedIndex);
        }
    }

    public abstract int encodeToArray(CharSequence sequence, byte[] bytes, int offset, int length);

    public abstract void encodeToBuffer(CharSequence sequence, ByteBuffer buffer);

    public final boolean isValidUtf8(byte[] byArray, int offset, int limit) {
        if (this.partialIsValidUtf8(0, byArray, offset, limit) == 0) {
            return true;
        }
        return false;
    }

    public abstract int partialIsValidUtf8(int state, byte[] bytes, int offset, int limit);

    public abstract String decodeUtf8(byte[] bytes, int offset, int size) throws ProtocolParseException;
}
