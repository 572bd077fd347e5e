/*
 * Takes a duration in its constructor but keeps nothing, so instances carry no state.
 */
package unnamed;

public final class DurationHolder {
    public DurationHolder(long duration) {
    }
}
