/*
 * Static helpers for array hashing, array equality and extension cloning. The hash helpers skip
 * null elements. The Object and byte-array equality helpers treat null and empty arrays alike and
 * skip null elements; the int and long helpers treat a null array and an empty one as equal. The
 * static block looks up two charsets, so class initialization fails if either is missing.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.Arrays;

public final class InternalNano {
    static {
        Charset.forName("UTF-8");
        Charset.forName("ISO-8859-1");
    }

    /**
     * Null elements are skipped, so [a, null] and [a] hash alike; a null array hashes to 0.
     */
    public static int hashArray(Object[] values) {
        if (values == null) {
            return 0;
        }
        int hashCode = 0;
        for (Object value : values) {
            if (value != null) {
                hashCode = 31 * hashCode + value.hashCode();
            }
        }
        return hashCode;
    }

    /**
     * Hashes each inner array by its content, with the same null skipping as hashArray.
     */
    public static int hashByteArrays(byte[][] values) {
        if (values == null) {
            return 0;
        }
        int hashCode = 0;
        for (byte[] value : values) {
            if (value != null) {
                hashCode = 31 * hashCode + Arrays.hashCode(value);
            }
        }
        return hashCode;
    }

    /**
     * Only the extensions are copied, by clone; clone is left untouched when source has none.
     */
    public static void cloneInto(ExtendableMessage source, ExtendableMessage clone)
            throws CloneNotSupportedException {
        if (source.extensions != null) {
            clone.extensions = (IntKeyedSparseArray) source.extensions.clone();
        }
    }

    public static final Object LOCK = new Object();

    public static boolean equalsIntArrays(int[] a, int[] b) {
        // A null or empty a equals only a null or empty b.
        if (a == null || a.length == 0) {
            return b == null || b.length == 0;
        }
        return Arrays.equals(a, b);
    }

    public static boolean equalsLongArrays(long[] a, long[] b) {
        if (a == null || a.length == 0) {
            return b == null || b.length == 0;
        }
        return Arrays.equals(a, b);
    }

    /**
     * Two cursors skip nulls on their own, so [x, null, y] equals [x, y] and a null array equals
     * [null].
     */
    public static boolean equalsObjectArrays(Object[] a, Object[] b) {
        int aLength = (a == null) ? 0 : a.length;
        int bLength = (b == null) ? 0 : b.length;
        int i = 0;
        int j = 0;
        while (true) {
            while (i < aLength && a[i] == null) {
                i++;
            }

            while (j < bLength && b[j] == null) {
                j++;
            }

            boolean aAtEnd = i >= aLength;
            boolean bAtEnd = j >= bLength;
            // When only one array is exhausted, the other still holds a non-null element, so they
            // differ.
            if (aAtEnd && bAtEnd) {
                return true;
            } else if (aAtEnd != bAtEnd) {
                return false;
            } else if (!a[i].equals(b[j])) {
                return false;
            }

            ++i;
            ++j;
        }
    }

    /**
     * Same null-skipping walk as equalsObjectArrays, comparing the inner arrays by content.
     */
    public static boolean equalsByteArrays(byte[][] a, byte[][] b) {
        int aLength = (a == null) ? 0 : a.length;
        int bLength = (b == null) ? 0 : b.length;
        int i = 0;
        int j = 0;
        while (true) {
            while (i < aLength && a[i] == null) {
                i++;
            }

            while (j < bLength && b[j] == null) {
                j++;
            }

            boolean aAtEnd = i >= aLength;
            boolean bAtEnd = j >= bLength;
            if (aAtEnd && bAtEnd) {
                return true;
            } else if (aAtEnd != bAtEnd) {
                return false;
            } else if (!Arrays.equals(a[i], b[j])) {
                return false;
            }

            ++i;
            ++j;
        }
    }
}
