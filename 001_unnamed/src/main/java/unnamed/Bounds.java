package unnamed;

/**
 * Provides lower and upper bounds.
 */
public interface Bounds {

    /**
     * Returns the lower bound.
     */
    int getLower();

    /**
     * Returns the upper bound.
     */
    int getUpper();
}
