/*
 * Holds one value and a list of values, and provides equality, hashing, byte serialization and
 * deep cloning. Serialization sizes the buffer with computeSize, creates a writer over it, and
 * then runs assertEmpty. computeSize returns 0 only when the value is null and the list is empty,
 * and throws NoSuchMethodError otherwise. Equality compares the two lists first and falls back to
 * serialized bytes. Hashing always goes through the serialized bytes.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class UnknownData implements Cloneable {

    public List<Object> values = new ArrayList();
    public Object value;

    public final void assertEmpty() throws IOException {
        if (this.value != null) {
            throw new NoSuchMethodError();
        }
        for (Object val : this.values) {
            throw new NoSuchMethodError();
        }
    }

    public final byte[] toByteArray() throws IOException {
        // For an empty holder the size is 0, so the result is an empty array.
        byte[] bytes = new byte[this.computeSize()];
        ProtoWriter.newInstance(bytes, bytes.length);
        this.assertEmpty();
        return bytes;
    }

    public final int computeSize() {
        if (this.value != null) {
            throw new NoSuchMethodError();
        }
        for (Object val : this.values) {
            throw new NoSuchMethodError();
        }
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof UnknownData)) {
            return false;
        }
        UnknownData other = (UnknownData) obj;
        if (this.value != null && other.value != null) {
            throw null;
        }
        // When both lists are non-null, List.equals decides, which needs the same elements in the
        // same order.
        List<Object> ownValues = this.values;
        if (ownValues != null) {
            List<Object> otherValues = other.values;
            if (otherValues != null) {
                return ownValues.equals(otherValues);
            }
        }
        // Reached only when at least one list is null; both holders are then compared by their
        // serialized bytes.
        try {
            return Arrays.equals(this.toByteArray(), other.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public final int hashCode() {
        try {
            return Arrays.hashCode(this.toByteArray()) + 527;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // The copy starts with its own empty list, so addAll copies element references into a
        // separate list; a null source list makes the copy's list null.
        UnknownData copy = new UnknownData();
        try {
            if (this.values == null) {
                copy.values = null;
            } else {
                copy.values.addAll(this.values);
            }
            // Each supported array type is cloned so the copy owns its storage. Byte-array arrays
            // and embedded-message arrays are cloned element by element, and a single embedded
            // message is cloned as well. A value of any other type leaves the copy's value null.
            if (this.value != null) {
                if (this.value instanceof EmbeddedMessage) {
                    copy.value = (EmbeddedMessage) ((EmbeddedMessage) this.value).clone();
                } else if (this.value instanceof byte[]) {
                    copy.value = ((byte[]) this.value).clone();
                } else if (this.value instanceof byte[][]) {
                    byte[][] source = (byte[][]) this.value;
                    byte[][] aCopy = new byte[source.length][];
                    copy.value = aCopy;
                    int i = 0;
                    while (i < source.length) {
                        byte[] element = source[i];
                        aCopy[i] = element.clone();
                        ++i;
                    }
                } else if (this.value instanceof boolean[]) {
                    copy.value = ((boolean[]) this.value).clone();
                } else if (this.value instanceof int[]) {
                    copy.value = ((int[]) this.value).clone();
                } else if (this.value instanceof long[]) {
                    copy.value = ((long[]) this.value).clone();
                } else if (this.value instanceof float[]) {
                    copy.value = ((float[]) this.value).clone();
                } else if (this.value instanceof double[]) {
                    copy.value = ((double[]) this.value).clone();
                } else if (this.value instanceof EmbeddedMessage[]) {
                    EmbeddedMessage[] source = (EmbeddedMessage[]) this.value;
                    EmbeddedMessage[] aCopy = new EmbeddedMessage[source.length];
                    copy.value = aCopy;
                    int i = 0;
                    while (i < source.length) {
                        EmbeddedMessage element = source[i];
                        aCopy[i] = (EmbeddedMessage) element.clone();
                        ++i;
                    }
                }
            }
            return copy;
        } catch (CloneNotSupportedException cns) {
            throw new AssertionError(cns);
        }
    }
}
