package unnamed;

/**
 * An arithmetic progression of ints from first to last by step.
 */
public abstract class IntRangeBase {
    public final int first;
    public final int last;
    public final int step;

    public IntRangeBase(int first, int last, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        this.first = first;
        this.last = last;
        this.step = step;
    }

    public boolean isEmpty() {
        return step > 0 ? first > last : first < last;
    }
}
