/*
 * A shared singleton that hands out one EngagementFlags object: a memoized provider wraps a
 * factory holding a single instance, and get returns it.
 */
package unnamed;

public final class EngagementFlagsProvider implements Provider {
    public static EngagementFlagsProvider instance = new EngagementFlagsProvider();
    public final Provider<EngagementFlags> provider = ProviderUtils.memoize(new ProviderFactory<>(
        new EngagementFlags()
    ));

    @Override
    public final Object get() {
        return (EngagementFlags) this.provider.get();
    }
}
