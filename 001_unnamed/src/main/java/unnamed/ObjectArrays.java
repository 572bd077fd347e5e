/*
 * Array helpers that treat null entries as absent: the hash and equality skip nulls, so arrays
 * that differ only in nulls hash and compare alike. A shared UTF-8 charset, a sentinel object and
 * a copy of unknown message fields are also provided.
 */
package unnamed;

import java.nio.charset.Charset;

public final class ObjectArrays {
    public static final Charset UTF8;
    public static final Object sSentinel;

    static {
        Charset forName = Charset.forName("UTF-8");
        UTF8 = forName;
        Charset.forName("ISO-8859-1");
        sSentinel = new Object();
    }

    /**
     * A null array hashes to 0; each non-null element folds in as hash * 31 + element hash, so {a,
     * null} and {a} hash the same.
     */
    public static int arrayHashCode(Object[] values) {
        int length = values == null ? 0 : values.length;
        int hash = 0;
        for (int i = 0; i < length; i++) {
            Object value = values[i];
            if (value != null) {
                hash = (hash * 31) + value.hashCode();
            }
        }
        return hash;
    }

    /**
     * Copies unknown fields by cloning, so the two messages do not share a FieldArray; when the
     * source has none, the target is left unchanged.
     */
    public static void copyStateTo(ExtendableMessage from, ExtendableMessage to) throws CloneNotSupportedException {
        FieldArray fields = from.unknownFields;
        if (fields != null) {
            to.unknownFields = (FieldArray) fields.clone();
        }
    }

    // Compares two arrays element by element, ignoring null entries.
    public static boolean arrayEquals(Object[] first, Object[] second) {
        int length = first == null ? 0 : first.length;
        int length2 = second == null ? 0 : second.length;
        int i = 0;
        int i2 = 0;
        while (true) {
            // Both cursors skip null slots, so {a, null, b} equals {a, b}, and null or empty
            // arrays equal arrays of only nulls. The arrays differ when one runs out of non-null
            // elements before the other.
            if (i >= length || first[i] != null) {
                while (i2 < length2 && second[i2] == null) {
                    i2++;
                }
                boolean firstDone = i >= length;
                boolean secondDone = i2 >= length2;
                if (firstDone && secondDone) {
                    return true;
                }
                if (firstDone != secondDone) {
                    return false;
                }
                if (!first[i].equals(second[i2])) {
                    return false;
                }
                i++;
                i2++;
            } else {
                i++;
            }
        }
    }
}
