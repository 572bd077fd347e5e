package unnamed;

/**
 * A {@link Warmup.Provider} that runs {@link WarmupHelper#prepare()} and supplies no warmup.
 */
public final class NullSessionFactory implements Warmup.Provider {
    public static final NullSessionFactory INSTANCE = new NullSessionFactory();

    private NullSessionFactory() {
    }

    @Override
    public final Warmup create() {
        // The prepare step always runs, but the caller always receives null.
        WarmupHelper.prepare();
        return null;
    }
}
