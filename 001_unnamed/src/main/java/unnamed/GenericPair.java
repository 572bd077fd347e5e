/*
 * Immutable pair of two possibly null values, compared and hashed by content.
 */
package unnamed;

import androidx.core.util.ObjectsCompat;


public class GenericPair<F, S> {

    final public F first;
    final public S second;

    public GenericPair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof GenericPair)) {
            return false;
        }
        GenericPair pair = (GenericPair) obj;
        // ObjectsCompat treats two nulls as equal, so a pair of nulls equals another pair of
        // nulls.
        if (ObjectsCompat.equals(pair.first, this.first) && ObjectsCompat.equals(pair.second, this.second)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int secondHash = 0;
        int firstHash = this.first == null ? 0 : this.first.hashCode();
        if (this.second != null) {
            secondHash = this.second.hashCode();
        }
        // XOR makes the hash symmetric: (a, b) and (b, a) share a hash, and equals still tells
        // them apart.
        return firstHash ^ secondHash;
    }

    @Override
    public String toString() {
        // Renders as "Pair{first second}", writing "null" for missing values.
        return BuilderUtil.newBuilderStr("Pair{").append(String.valueOf(this.first)).append(" ").append(String.valueOf(this.second)).append("}").toString();
    }
}
