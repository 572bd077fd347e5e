/*
 * A singleton provider. It memoizes a factory around one SequenceFilterFlags instance created in
 * the constructor, and get returns that instance.
 */
package unnamed;

public final class VideoInfoProvider implements Provider {
    public static VideoInfoProvider INSTANCE = new VideoInfoProvider();
    public final Provider<SequenceFilterFlags> provider;

    public VideoInfoProvider() {
        this.provider = ProviderUtils.memoize(new ProviderFactory<>(new SequenceFilterFlags()));
    }

    @Override
    public final Object get() {
        return (SequenceFilterFlags) this.provider.get();
    }
}
