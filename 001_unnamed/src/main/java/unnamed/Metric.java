package unnamed;

/**
 * T is meant to be the concrete subclass itself, which gives mergeFrom its typed argument.
 */
public abstract class Metric<T extends Metric<?>> {

    public abstract JsonElement toSample(boolean isMinimal);

    public abstract void fromSample(JsonElement jsonValue);

    /**
     * Merge other metric to this metric
     *
     * @param other metric to be merged with this metric
     * @throws IllegalArgumentException thrown if {@code other} is of another class than this metric
     */
    @SuppressWarnings("unchecked")
    public void merge(Metric<?> other) throws IllegalArgumentException {
        // Merging null is a no-op.
        if (other == null) {
            return;
        }
        // The runtime classes must be identical. The unchecked cast below then holds as long as
        // the subclass declares T as its own type.
        if (this.getClass() != other.getClass()) {
            throw new IllegalArgumentException("can't merge " + other.getClass().getSimpleName() + " to " + this.getClass().getSimpleName());
        }

        mergeFrom((T) other);
    }

    public abstract void mergeFrom(T other) throws IllegalArgumentException;
}
