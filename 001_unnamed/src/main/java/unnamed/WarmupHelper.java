package unnamed;

/**
 * The factory of the push channels that are not registered automatically.
 */
public final class WarmupHelper {
    public static final Warmup.Provider NONE = () -> null;

    private WarmupHelper() {
    }

    // No channel needs a step before its factory runs; kept for the providers that call it.
    public static void prepare() {
    }
}
