/*
 * Measures and checks UTF-8 encoding. The byte-level processor is chosen once, at class
 * initialization.
 */
package unnamed;

public final class Utf8Utils {
    /**
     * The unsafe processor is used only when both unsafe array and memory access exist and the
     * runtime is not libcore-only.
     */
    public static final Utf8Processor utf8Processor =
            (UnsafeAccess.hasUnsafeArrayAccess && UnsafeAccess.hasUnsafeMemoryAccess)
                    && !RuntimeEnvironment.isLibcoreOnly()
                    ? new UnsafeUtf8Processor()
                    : new SafeUtf8Processor();

    /**
     * The incompleteByte methods return -1 when any byte exceeds its limit. Otherwise they pack
     * the bytes by XOR into one int: byte1 in the low bits, byte2 shifted by 8, byte3 by 16.
     */
    public static int incompleteByte1(int byte1) {
        return (byte1 > -12) ? -1 : byte1;
    }

    public static int incompleteByte2(int byte1, int byte2) {
        return (byte1 > -12 || byte2 > -65) ? -1 : byte1 ^ (byte2 << 8);
    }

    public static int incompleteByte3(int byte1, int byte2, int byte3) {
        return (byte1 > -12 || byte2 > -65 || byte3 > -65) ? -1 : byte1 ^ (byte2 << 8) ^ (byte3 << 16);
    }

    /**
     * Starts from one byte per UTF-16 char and adds the extra bytes. A 2-byte char adds 1 and a
     * 3-byte char adds 2. A surrogate pair adds 2 to its 2 base bytes for 4 in total, and the low
     * half is skipped. An unpaired surrogate throws.
     */
    public static int encodedLength(CharSequence sequence) {
        int utf16Length = sequence.length();
        int utf8Length = utf16Length;
        int i = 0;
        while (i < utf16Length && sequence.charAt(i) < 128) {
            i++; // one byte per ASCII char
        }
        for (; i < utf16Length; i++) {
            char c = sequence.charAt(i);
            if (c < 2048) {
                utf8Length += ((127 - c) >>> 31); // one byte per char for c < 128, two bytes per char
                // otherwise.
            } else {
                // Count the rest, including three- and four-byte sequences.
                int generalLength = 0;
                int length = sequence.length();
                for (; i < length; i++) {
                    char ch = sequence.charAt(i);
                    if (ch < 2048) {
                        generalLength += (127 - ch) >>> 31;
                    } else {
                        generalLength += 2;
                        if (Character.isSurrogate(ch)) {
                            int cp = Character.codePointAt(sequence, i);
                            if (cp < 65536) {
                                throw new UnpairedSurrogateException(i, length);
                            }
                            i++;
                        }
                    }
                }
                utf8Length += generalLength;
                break;
            }
        }
        // A total below the char count can only come from int wraparound; the message adds 2^32 to
        // show the real size.
        if (utf8Length < utf16Length) {
            throw new IllegalArgumentException(
                    "UTF-8 length does not fit in int: " + (utf8Length + (1L << 32)));
        }
        return utf8Length;
    }

    public static boolean isValidUtf8(byte[] bytes, int index, int limit) {
        // A final state of 0 means the range ends on a complete, valid sequence.
        return utf8Processor.partialIsValidUtf8(0, bytes, index, limit) == 0;
    }

    /**
     * Precondition: index ≥ 1 and limit - index is 0, 1 or 2. bytes[index-1] is the lead byte and
     * the rest follow it; any other count throws AssertionError.
     */
    public static int partialStateAt(byte[] bytes, int index, int limit) {
        byte byte1 = bytes[index - 1];
        int nextByteCount = limit - index;
        switch (nextByteCount) {
            case 0:
                return incompleteByte1(byte1);
            case 1:
                byte byte2 = bytes[index];
                return incompleteByte2(byte1, byte2);
            case 2:
                byte byte2b = bytes[index];
                byte byte3 = bytes[index + 1];
                return incompleteByte3(byte1, byte2b, byte3);
            default:
                throw new AssertionError();
        }
    }
}
