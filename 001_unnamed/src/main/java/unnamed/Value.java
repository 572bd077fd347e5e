/*
 * Immutable int wrapper compared by value. equals requires the exact Value class, the hash is the
 * int itself, and DEFAULT wraps 0.
 */
package unnamed;

public final class Value {
    public static final Value DEFAULT = new Value(0);
    public final int value;

    public Value(int value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Value.class != o.getClass()) return false;
        return this.value == ((Value) o).value;
    }

    @Override
    public int hashCode() {
        return this.value;
    }
}
