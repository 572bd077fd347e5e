package unnamed;

/**
 * Base for a {@link Single} that wraps a single upstream source.
 */
public abstract class SingleSourceAdapter<T, U> extends Single<U> implements TypedHolder<T> {

    /**
     * Fixed at construction; subclasses decide how to consume it.
     */
    public final ObservableSource<T> source;

    public SingleSourceAdapter(ObservableSource<T> source) {
        this.source = source;
    }

}
