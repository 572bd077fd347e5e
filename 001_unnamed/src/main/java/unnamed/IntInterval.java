package unnamed;

/**
 * A closed range of int values with a step of one.
 */
public final class IntInterval extends IntRangeBase implements ClosedInterval<Integer> {

    // Creates an empty range (1..0); the instance is not kept.
    static {
        new IntInterval(1, 0);
    }

    public IntInterval(int first, int last) {
        super(first, last, 1);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof IntInterval) {
            return isEmpty() && ((IntInterval) obj).isEmpty() || (first == ((IntInterval) obj).first && last == ((IntInterval) obj).last);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return isEmpty() ? -1 : (first * 31) + last;
    }

    @Override
    public boolean isEmpty() {
        return first > last;
    }

    @Override
    public String toString() {
        return first + ".." + last;
    }
}
