package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads SDK's process-wide holder; every ConfigFlag registers itself in its flag registry when
 * it is built.
 */
public final class AppInstance {
    public static final AppInstance instance = new AppInstance();

    public final FlagRegistry flagRegistry = new FlagRegistry();

    public static final class FlagRegistry {
        public final List<ConfigFlag> flags = new ArrayList<>();
        public final List<ConfigFlag<String>> stringFlags = new ArrayList<>();
        public final List<ConfigFlag<String>> remoteStringFlags = new ArrayList<>();
    }
}
