/*
 * Abstract reader of tag-delimited encoded messages: subclasses supply tag reading, field
 * skipping, scalar and nested-message reads, and a stack of byte limits. newInstance builds an
 * ArrayCodedReader over a slice of a byte array and limits it to that slice. The base also tracks
 * a recursion limit and offers ZigZag decoding of signed values.
 */
package unnamed;

import java.io.IOException;

public abstract class CodedReader {

    /**
     * Maximum nesting depth for nested messages; 100 until setRecursionLimit changes it.
     */
    public int recursionLimit = 100;

    public int tag;

    public FieldReader extensionRegistry;

    /**
     * Reads buf from off for len bytes and limits reads to those len bytes; an
     * InvalidMessageException from pushLimit becomes an IllegalArgumentException, so callers
     * handle no checked exception.
     */
    public static CodedReader newInstance(byte[] buf, int off, int len) {
        ArrayCodedReader codedInputStream = new ArrayCodedReader(buf, off, len, false, null);
        try {
            codedInputStream.pushLimit(len);
            return codedInputStream;
        } catch (InvalidMessageException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public CodedReader() {
    }

    public CodedReader(CodedReaderAccess access) {
    }

    public abstract int getBytesUntilLimit();

    public abstract boolean isAtEnd() throws IOException;

    public abstract int readTag() throws IOException;

    public abstract void checkLastTagWas(int i) throws InvalidMessageException;

    public abstract boolean skipField(int i) throws IOException;

    public abstract double readDouble() throws IOException;

    public abstract float readFloat() throws IOException;

    public abstract int readInt32() throws IOException;

    public abstract long readInt64() throws IOException;

    public abstract boolean readBool() throws IOException;

    public abstract <T extends ProtoMessage> T readMessage(MessageParser<T> parser, ExtensionLookup extensions) throws IOException;

    public abstract int pushLimit(int i) throws InvalidMessageException;

    public abstract void popLimit(int i) throws IOException;

    /**
     * Returns the previous limit so a caller can restore it; zero is accepted, while a negative
     * value throws and leaves the limit unchanged.
     */
    public final int setRecursionLimit(int i) {
        if (i >= 0) {
            int i2 = this.recursionLimit;
            this.recursionLimit = i;
            return i2;
        }
        throw new IllegalArgumentException(BuilderUtil.buildIntStrInt(47, "Recursion limit cannot be negative: ", i));
    }

    /**
     * Maps 0, 1, 2, 3, 4 to 0, -1, 1, -2, 2; for 3, -(3 & 1) is -1 and -1 ^ (3 >>> 1) is -2.
     */
    public static int decodeZigZag32(int i) {
        return (-(i & 1)) ^ (i >>> 1);
    }

    /**
     * Same mapping over 64-bit values; the unsigned shift keeps the sign bit from spreading.
     */
    public static long decodeZigZag64(long j) {
        return (-(j & 1)) ^ (j >>> 1);
    }

}
