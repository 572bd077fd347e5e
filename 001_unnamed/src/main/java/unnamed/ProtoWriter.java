/*
 * Serializes protocol-buffer fields into a byte array wrapped as a ByteBuffer, with static helpers
 * that predict each field's encoded size. Integers become base-128 varints, and strings, byte
 * arrays and nested messages become a varint byte length followed by their bytes. Writes go
 * straight into the buffer and fail with BufferOverflowError when it lacks room. writeLazyMessage
 * shares the buffer with a second writer and uses lastFlushPosition to pass it the bytes this
 * writer wrote since their last hand-off.
 */
package unnamed;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ReadOnlyBufferException;

public final class ProtoWriter {
    /**
     * The position is the write cursor and the limit ends the writable region.
     */
    public final ByteBuffer buffer;
    /**
     * Created over the same buffer on the first writeLazyMessage call, then reused.
     */
    public ProtoWriterInternal nestedWriter;
    public int lastFlushPosition;

    /**
     * Counts UTF-8 bytes by starting from the UTF-16 length and adding the extra bytes each
     * non-ASCII unit needs: one below U+0800, two above it, and two for a surrogate pair, whose
     * two units already count as two. For example, "aé€" starts at 3, gains 1 for é and 2 for €,
     * and gives 6.
     */
    public static int utf8Length(CharSequence sequence) {
        int length = sequence.length();
        int i;
        for (i = 0; i < length && sequence.charAt(i) < 128; i++)
            ;

        int j;
        for (j = length; i < length; i++) {
            char c = sequence.charAt(i);
            if (c < 2048) {
                // (127 - c) >>> 31 is 1 when c is above 127 and 0 otherwise.
                j += 127 - c >>> 31;
            } else {
                int k = sequence.length();

                // From the first unit at or above U+0800, the rest of the string is counted into a
                // long. The total is added on the last iteration, and the break below ends the
                // outer loop.
                for (long l = 0L; i < k; ++i) {
                    char ch2 = sequence.charAt(i);
                    if (ch2 < 2048) {
                        l += (long)(127 - ch2 >>> 31);
                    } else {
                        l += 2L;
                        // A surrogate must start a valid pair, which codePointAt shows by
                        // returning a supplementary code point; the low half is then skipped.
                        if ('\ud800' <= ch2 && ch2 <= '\udfff') {
                            if (Character.codePointAt(sequence, i) < 65536)
                                throw new IllegalArgumentException(BuilderUtil.buildIntStrInt(39, "Unpaired surrogate at index ", i));
                            ++i;
                        }
                    }
                    if (i + 1 >= k) {
                        j += (int)l;
                    }
                }

                break;
            }
        }

        // Adding 2^32 in the message restores the true count.
        if (j < length) {
            // the length wrapped around
            throw new IllegalArgumentException("UTF-8 length does not fit in int: " + (j + 4294967296L));
        } else {
            return j;
        }
    }

    /**
     * Adds the varint length prefix to the byte count: 200 UTF-8 bytes need a 2-byte prefix,
     * giving 202.
     */
    public static int computeStringSize(String s) {
        int j = utf8Length((CharSequence)s);
        int i = computeUInt32SizeNoTag(j);
        return i + j;
    }

    public static ProtoWriter newInstance(byte[] buffer, int bufferSize) {
        return new ProtoWriter(buffer, 0, bufferSize);
    }

    /**
     * Encodes from out's position and advances it past the bytes written; running out of room ends
     * in BufferOverflowException on both paths.
     */
    public static void encodeUtf8(CharSequence in, ByteBuffer out) {
        if (out.isReadOnly()) {
            throw new ReadOnlyBufferException();
        }
        int i = 0;
        // Array-backed buffers are filled through the backing array with a local index, and the
        // buffer position is set once at the end.
        if (out.hasArray()) {
            try {
                byte[] bytes = out.array();
                int offset = out.arrayOffset() + out.position();
                int remaining = out.remaining();
                int length = in.length();
                int limit = remaining + offset;

                // leading ASCII characters are copied directly
                for (; i < length; i++) {
                    int index = i + offset;
                    if (index >= limit) {
                        break;
                    }
                    char c = in.charAt(i);
                    if (c >= 128) {
                        break;
                    }
                    bytes[index] = (byte) c;
                }

                int position;
                if (i == length) {
                    position = offset + length;
                } else {
                    position = offset + i;
                    for (; i < length; i++) {
                        char c = in.charAt(i);
                        // A unit without room in its own branch falls through to the last branch.
                        // Its four-byte check throws there, and the catch below turns that into
                        // BufferOverflowException.
                        if (c < 128 && position < limit) {
                            bytes[position++] = (byte) c;
                        } else if (c < 2048 && position <= limit - 2) {
                            // 960 and 480 differ from 0xC0 and 0xE0 only above bit 7, which the
                            // byte cast drops, so they give the two- and three-byte lead bytes.
                            // For example, é (0xE9) becomes 0xC3 0xA9.
                            bytes[position++] = (byte) (960 | c >>> 6);
                            bytes[position++] = (byte) (c & 63 | 128);
                        } else if ((c < '\ud800' || '\udfff' < c) && position <= limit - 3) {
                            bytes[position++] = (byte) (480 | c >>> 12);
                            bytes[position++] = (byte) (c >>> 6 & 63 | 128);
                            bytes[position++] = (byte) (c & 63 | 128);
                        } else {
                            if (position > limit - 4) {
                                throw new ArrayIndexOutOfBoundsException("Failed writing " + c + " at index " + position);
                            }
                            // A high surrogate followed by its low half is written as one
                            // four-byte code point and both units are consumed; anything else is
                            // unpaired.
                            int next = i + 1;
                            if (next != in.length()) {
                                char low = in.charAt(next);
                                if (Character.isSurrogatePair(c, low)) {
                                    int codePoint = Character.toCodePoint(c, low);
                                    bytes[position++] = (byte) (240 | codePoint >>> 18);
                                    bytes[position++] = (byte) (codePoint >>> 12 & 63 | 128);
                                    bytes[position++] = (byte) (codePoint >>> 6 & 63 | 128);
                                    bytes[position++] = (byte) (codePoint & 63 | 128);
                                    i = next;
                                    continue;
                                }
                                i = next;
                            }
                            throw new IllegalArgumentException("Unpaired surrogate at index " + --i);
                        }
                    }
                }
                ((Buffer) out).position(position - out.arrayOffset());
                return;
            } catch (ArrayIndexOutOfBoundsException e) {
                BufferOverflowException overflow = new BufferOverflowException();
                overflow.initCause(e);
                throw overflow;
            }
        }

        int length = in.length();
        for (; i < length; i++) {
            int c = in.charAt(i);
            if (c >= 128) {
                // For a non-ASCII unit the leading bytes are put here, and c is rewritten into the
                // final continuation byte, which the shared put below writes.
                int next;
                if (c < 2048) {
                    next = c >>> 6 | 960;
                } else {
                    if (c >= '\ud800' && '\udfff' >= c) {
                        int lowIndex = i + 1;
                        if (lowIndex != in.length()) {
                            char low = in.charAt(lowIndex);
                            if (Character.isSurrogatePair((char) c, low)) {
                                int codePoint = Character.toCodePoint((char) c, low);
                                out.put((byte) (codePoint >>> 18 | 240));
                                out.put((byte) (codePoint >>> 12 & 63 | 128));
                                out.put((byte) (codePoint >>> 6 & 63 | 128));
                                out.put((byte) (codePoint & 63 | 128));
                                i = lowIndex;
                                continue;
                            }
                            i = lowIndex;
                        }
                        throw new IllegalArgumentException(BuilderUtil.buildIntStrInt(39, "Unpaired surrogate at index ", --i));
                    }
                    out.put((byte) (c >>> 12 | 480));
                    next = c >>> 6 & 63 | 128;
                }
                out.put((byte) next);
                c = c & 63 | 128;
            }
            out.put((byte) c);
        }
    }

    public final void writeRawByte(int value) throws IOException {
        byte b = (byte) value;

        if (!this.buffer.hasRemaining()) {
            throw new BufferOverflowError(this.buffer.position(), this.buffer.limit());
        } else {
            this.buffer.put(b);
        }
    }

    /**
     * The wire type fills the low three bits, so field 2 with wire type 2 gives 18, a single byte.
     */
    public final void writeTag(int fieldNumber, int wireType) throws IOException {
        int x = fieldNumber << 3 | wireType;
        this.writeUInt32NoTag(x);
    }

    public static int computeInt64Size(int fieldNumber, long value) {
        int i = computeTagSize(fieldNumber);
        int j = computeUInt64SizeNoTag(value);
        return i + j;
    }

    public static int computeTaggedStringSize(int fieldNumber, String value) {
        int i = computeTagSize(fieldNumber);
        int j = computeStringSize(value);
        return i + j;
    }

    /**
     * Tag, varint length and body: field 1 with a 300-byte body gives 1 + 2 + 300 = 303.
     */
    public static int computeMessageSize(int fieldNumber, MessageLite2 value) {
        int i = computeTagSize(fieldNumber);
        int j = value.getSerializedSize();
        return computeUInt32SizeNoTag(j) + j + i;
    }

    public static int computeByteArraySize(int fieldNumber, byte[] value) {
        int i = computeTagSize(fieldNumber);
        int j = value.length;
        return computeUInt32SizeNoTag(j) + j + i;
    }

    public final void writeUInt64(int fieldNumber, long value) throws IOException {
        writeTag(fieldNumber, 0);
        writeUInt64NoTag(value);
    }

    public final void writeString(int fieldNumber, String value) throws IOException {
        writeTag(fieldNumber, 2);

        try {
            // Each UTF-16 unit takes at most three UTF-8 bytes, so length * 3 bounds the byte
            // count, and equal prefix sizes for both mean the prefix size is fixed. For example,
            // 40 units give 40 and 120, both one byte. 50 units give 50 and 150, one and two
            // bytes, so the else branch counts bytes first.
            int i = computeUInt32SizeNoTag(value.length());
            int endSize = computeUInt32SizeNoTag(value.length() * 3);
            int startSize;

            if (i == endSize) {
                // the length prefix size is known: encode in place, then fill in the prefix
                int resumePosition = this.buffer.position();
                // Moving the position past the limit would throw IllegalArgumentException, so room
                // for the reserved prefix is checked first.
                if (this.buffer.remaining() < i) {
                    throw new BufferOverflowError(resumePosition + i, this.buffer.limit());
                } else {
                    ((Buffer) this.buffer).position(resumePosition + i);
                    encodeUtf8(value, this.buffer);
                    int endPosition = this.buffer.position();
                    ((Buffer) this.buffer).position(resumePosition);
                    // This is the number of bytes encodeUtf8 actually wrote, not counting the
                    // reserved prefix.
                    startSize = endPosition - resumePosition - i;
                    writeUInt32NoTag(startSize);
                    ((Buffer) this.buffer).position(endPosition);

                }
            } else {
                startSize = utf8Length(value);
                writeUInt32NoTag(startSize);
                encodeUtf8(value, this.buffer);
            }
        } catch (BufferOverflowException e) {
            // Overflow inside encodeUtf8 is reported with the position where writing stopped.
            BufferOverflowError boe = new BufferOverflowError(this.buffer.position(), this.buffer.limit());
            boe.initCause(e);
            throw boe;
        }
    }

    /**
     * The wire type bits never change the varint size. Field 15 gives 120 and one byte; field 16
     * gives 128 and two.
     */
    public static int computeTagSize(int fieldNumber) {
        return computeUInt32SizeNoTag(fieldNumber << 3);
    }

    /**
     * Each varint byte carries 7 bits, so the masks test whether value fits in 7, 14 and so on up
     * to 56 bits. For example, 300 fits in 14 bits and needs 2 bytes.
     */
    public static int computeUInt64SizeNoTag(long value) {

        if ((value & ~0x7FL) == 0L) {
            return 1;
        } else {
            if ((value & ~0x3FFFL) == 0L) {
                return 2;
            }

            if ((value & ~0x1FFFFFL) == 0L) {
                return 3;
            }

            if ((value & ~0xFFFFFFFL) == 0L) {
                return 4;
            }

            if ((value & ~0x7FFFFFFFFL) == 0L) {
                return 5;
            }

            if ((value & ~0x3FFFFFFFFFFL) == 0L) {
                return 6;
            }

            if ((value & ~0x1FFFFFFFFFFFFL) == 0L) {
                return 7;
            }

            if ((value & ~0xFFFFFFFFFFFFFFL) == 0L) {
                return 8;
            }

            // Nine bytes hold 63 bits; a value with the top bit set, such as any negative long,
            // needs ten.
            if ((value & 0x8000000000000000L) == 0L) {
                return 9;
            }

            return 10;
        }
    }

    /**
     * Emits the low 7 bits with 0x80 set while higher bits remain, then the last group plain. For
     * example, 300 is written as 0xAC 0x02.
     */
    public final void writeUInt64NoTag(long value) throws IOException {
        for (; (value & ~0x7FL) != 0L; value >>>= 7) {
            this.writeRawByte((int) ((value & 0x7FL) | 0x80L));
        }

        this.writeRawByte((int) value);
    }

    /**
     * The last mask sends anything beyond 28 bits, including every negative int, to 5 bytes.
     */
    public static int computeUInt32SizeNoTag(int value) {
        if ((value & ~0x7F) == 0) {
            return 1;
        } else {
            if ((value & ~0x3FFF) == 0) {
                return 2;
            }

            if ((value & ~0x1FFFFF) == 0) {
                return 3;
            }

            if ((value & 0xf0000000) == 0) {
                return 4;
            }
            return 5;

        }
    }

    public final void writeInt32(int fieldNumber, int value) throws IOException {
        writeTag(fieldNumber, 0);
        if (value >= 0) {
            writeUInt32NoTag(value);
        } else {
            // A negative int is sign-extended to a long and written as a 10-byte varint, the size
            // computeInt32SizeNoTag reports. For example, -1 becomes nine 0xFF bytes and a final
            // 0x01.
            writeUInt64NoTag(value);
        }

    }

    public static int computeInt32SizeNoTag(int value) {
        if (value >= 0) {
            return computeUInt32SizeNoTag(value);
        }
        return 10;
    }

    public final void writeUInt32NoTag(int value) throws IOException {
        for (; (value & ~0x7F) != 0; value >>>= 7) {
            this.writeRawByte((value & 0x7F) | 0x80);
        }
        this.writeRawByte(value);

    }

    public final void writeMessage(int fieldNumber, MessageLite2 entry) throws IOException {

        writeTag(fieldNumber, 2);

        // A negative memoizedSize is taken as not yet computed, so getSerializedSize is called
        // before the cached size is written as the length prefix.
        if (entry.memoizedSize < 0) {
            entry.getSerializedSize();
        }

        writeUInt32NoTag(entry.memoizedSize);
        entry.writeTo(this);
    }

    public final void writeLazyMessage(int fieldNumber, LazyMessage message) throws IOException {
        // Before the nested writer writes, any bytes this writer added since the last hand-off are
        // copied to it so that it continues after them.
        if (this.nestedWriter == null) {
            this.nestedWriter = ProtoWriterInternal.newInstance(this.buffer);
            this.lastFlushPosition = this.buffer.position();
        } else if (this.lastFlushPosition != this.buffer.position()) {
            this.nestedWriter.writeRawBytes(this.buffer.array(), this.lastFlushPosition, this.buffer.position() - this.lastFlushPosition);
            this.lastFlushPosition = this.buffer.position();
        }

        this.nestedWriter.writeMessage(fieldNumber, message);
        this.nestedWriter.flush();
        // After the flush, everything up to the current position counts as handed off.
        this.lastFlushPosition = this.buffer.position();
    }

    public final void writeByteArray(int fieldNumber, byte[] value) throws IOException {
        this.writeTag(fieldNumber, 2);
        this.writeUInt32NoTag(value.length);

        int i = value.length;
        if (this.buffer.remaining() < i) {
            throw new BufferOverflowError(this.buffer.position(), this.buffer.limit());
        } else {
            this.buffer.put(value, 0, i);
        }
    }

    public ProtoWriter(byte[] buffer, int offset, int length) {
        this.buffer = ByteBuffer.wrap(buffer, offset, length);
        this.buffer.order(ByteOrder.LITTLE_ENDIAN);
    }
}
