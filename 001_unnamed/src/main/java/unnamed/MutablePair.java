/*
 * Holds two mutable values of one type, with value-based equality and hashing over both slots.
 */
package unnamed;

public class MutablePair<T> {
    public T first;
    public T second;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MutablePair)) {
            return false;
        }
        MutablePair<?> other = (MutablePair<?>) o;
        // A slot matches when both sides are the same reference, including both null, or when
        // equals holds.
        if (other.first == this.first || (other.first != null && other.first.equals(this.first))) {
            if (other.second == this.second || (other.second != null && other.second.equals(this.second))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // XOR of the two slot hashes, with null counted as 0. A swapped pair gets the same hash,
        // and a pair with two equal slots hashes to 0.
        return (this.first == null ? hash : this.first.hashCode()) ^ (this.second != null ? this.second.hashCode() : hash);
    }

    @Override
    public String toString() {
        return BuilderUtil.newBuilderStr("Pair{").append(String.valueOf(this.first)).append(" ").append(String.valueOf(this.second)).append("}").toString();
    }
}
