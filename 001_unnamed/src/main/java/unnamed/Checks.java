/*
 * Static argument checks and small comparison helpers. The shared IDENTITY equivalence delegates
 * to equalsNullSafe, and identity() returns that one instance cast to the caller's type parameter.
 */
package unnamed;

public final class Checks {
    public static final Equivalence<Object, Object> IDENTITY =
            new NullSafeEquals();

    public static int checkPositive(int value, String name) {
        if (value <= 0)
            throw new IllegalArgumentException(name + " > 0 required but it was " + value);
        return value;
    }

    public static int compareLongs(long x, long y) {
        // Returns -1, 0 or 1 by comparing the values directly; for example, (3, 7) gives -1.
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }

    public static <T> Equivalence<T, T> identity() {
        // An unchecked cast, so every caller shares the same IDENTITY instance.
        return (Equivalence<T, T>)IDENTITY;
    }

    public static <T> T requireNonNull(T reference, String message) {
        if (reference == null) throw new NullPointerException(message);
        return reference;
    }

    public static boolean equalsNullSafe(Object a, Object b) {
        // Two nulls are equal because a == b. A null a with a non-null b is unequal, and a
        // non-null a falls through to a.equals(b).
        return (a == b) || ((a != null) && a.equals(b));
    }

    public static final class NullSafeEquals implements Equivalence<Object, Object> {
        public boolean equivalent(Object a, Object b) {
            return Checks.equalsNullSafe(a, b);
        }
    }
}
