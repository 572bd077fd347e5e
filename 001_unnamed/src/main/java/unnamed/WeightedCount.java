/*
 * Immutable pair of an integer count and a double weight.
 */
package unnamed;

public class WeightedCount {
    public final int count;
    public final double weight;

    public WeightedCount(final int count, final double weight) {
        this.count = count;
        this.weight = weight;
    }
}
