package unnamed;

/** A {@code Supplier<NewsFeedView>} that applies a factory to a provider. */
public final class FactoryDelegateProvider implements DelegateProvider {
    public final ResultFactory factory;
    public final ResultProvider input;

    public FactoryDelegateProvider(ResultFactory factory, ResultProvider input) {
        this.factory = factory;
        this.input = input;
    }

    @Override
    public NewsFeedView get() {
        return factory.create(input);
    }
}
