package unnamed;

import android.content.Context;

/**
 * Holds the ads service's remote creators that the ad creators call, and reports when an ad
 * format falls back to its local stand-in.
 */
public final class AdFactory {
    public final AdManagerCreatorProvider remoteCreator;
    public final MobileAdsSettingsRemoteCreator settingsCreator;
    public final RewardedVideoCreatorClient rewardedVideoCreator;

    public AdFactory(AdManagerCreatorProvider remoteCreator, MobileAdsSettingsRemoteCreator settingsCreator,
                     RewardedVideoCreatorClient rewardedVideoCreator) {
        this.remoteCreator = remoteCreator;
        this.settingsCreator = settingsCreator;
        this.rewardedVideoCreator = rewardedVideoCreator;
    }

    public static void reportFallback(Context context, String flow) {
        ProviderUtils.warn("The ads service is not available, using the local fallback for " + flow);
    }
}
