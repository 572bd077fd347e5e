package unnamed;

/**
 * The factory of the push channels that are not registered automatically.
 */
public final class WarmupHelper {
    public static final Warmup.Provider NONE = () -> null;

    private WarmupHelper() {
    }
}
