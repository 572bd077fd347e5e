package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads SDK's process-wide holder; every ConfigFlag registers itself in its flag registry when
 * it is built.
 */
public final class AppInstance {
    public static final AppInstance instance = new AppInstance();

    public final FlagRegistry flagRegistry = new FlagRegistry();
    public final ConnectionStore connectionStore = new ConnectionStore();

    /** The SDK's service connection: it hands out the native ad loader builders. */
    public static final class ConnectionStore {
        public AdLoaderBuilder newAdLoaderBuilder(Context context, String adUnitId, CachedDataHolder adapters) {
            return new AdLoaderBuilder(adUnitId);
        }
    }

    public RewardedAd createRewardedAd(Context context) {
        return new InterstitialAdManager2(context);
    }

    public static final class FlagRegistry {
        public final List<ConfigFlag> flags = new ArrayList<>();
        public final List<ConfigFlag<String>> stringFlags = new ArrayList<>();
        public final List<ConfigFlag<String>> remoteStringFlags = new ArrayList<>();
    }
}
