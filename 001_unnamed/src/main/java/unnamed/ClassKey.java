/*
 * Map key pairing a class with a nullability flag.
 */
package unnamed;

public class ClassKey {

    public final Class<?> type;

    public final boolean nullable;

    /**
     * The tag is accepted but not stored, so it plays no part in equality or hashing.
     */
    public ClassKey(Class<?> type, boolean nullable, ClassKeyTag tag) {
        this.type = type;
        this.nullable = nullable;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ClassKey)) {
            return false;
        }
        ClassKey typeKey = (ClassKey) obj;
        if (!typeKey.type.equals(this.type) || typeKey.nullable != this.nullable) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Equal keys agree on type and nullable, and both feed the hash, so equal keys always hash
        // alike.
        return ((this.type.hashCode() ^ 1000003) * 1000003) ^ Boolean.valueOf(this.nullable).hashCode();
    }
}
