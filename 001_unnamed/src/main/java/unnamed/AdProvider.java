/*
 * Lists the ad sources the app knows. Each constant carries a source key, the name of its support
 * flag, a load timeout in seconds, its position config, a scope and extra flags. The shorter
 * constructors chain into the six-argument one and fill in defaults. fromSource maps a source key
 * back to its constant after rejecting blocked keys.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public enum AdProvider {
    FACEBOOK_RTB("facebook-rtb", "SupportAdMobAds", 60, PositionInfo.FACEBOOK_RTB, AdProviderScope.LEGACY_ONLY),
    FACEBOOK("facebook", "SupportFacebookAds", 60, PositionInfo.FACEBOOK),
    ADMOB("admob", "SupportAdMobAds", PositionInfo.ADMOB),
    YANDEX("yandex", "SupportYandexAds", PositionInfo.YANDEX),
    MOBVISTA("mobvista", "SupportMobvistaAds", PositionInfo.MOBVISTA),
    MYTARGET("mytarget", "SupportMyTargetAds", PositionInfo.MYTARGET),
    ADX("adx", "SupportAdxAds", PositionInfo.ADX),
    GOOGLE_TAG("googleTag", "SupportGoogleTagAds", 15, PositionInfo.GOOGLE_TAG, AdProviderScope.NON_LEGACY_ONLY,
            21),
    FACEBOOK_TAG("facebookTag", "SupportGoogleTagAds", 15, PositionInfo.FACEBOOK_TAG, AdProviderScope.NON_LEGACY_ONLY),
    GB_ONLINE("sdkGb", "SupportGbOnlineAds", 15, PositionInfo.GB_ONLINE),
    GB("operaGb", "SupportOperaGbAds", 15, PositionInfo.GB, AdProviderScope.LEGACY_ONLY);

    /**
     * Source keys that fromSource rejects with UnknownSourceException before any lookup.
     */
    public static final List<String> blockedSources = Arrays.asList("parbat", "batmobi", "baidu", "mopub");
    /**
     * Every constant, in declaration order as EnumSet iterates, wrapped so callers cannot change
     * the set.
     */
    public static final Set<AdProvider> allProviders = Collections.unmodifiableSet(EnumSet.allOf(AdProvider.class));

    public final String sourceName;
    public final String supportFlagName;
    public final int timeoutSeconds;
    public final PositionInfo config;
    public final AdProviderScope scope;
    public final int extraFlags;

    /**
     * Defaults to the GENERIC scope; e.g. FACEBOOK gets 60 s, GENERIC and extra flags 0.
     */
    AdProvider(String sourceName, String supportFlagName, int timeoutSeconds, PositionInfo config) {
        this(sourceName, supportFlagName, timeoutSeconds, config, AdProviderScope.GENERIC);
    }

    /**
     * Defaults extra flags to 0; GOOGLE_TAG is the only constant that passes a nonzero value, 21.
     */
    AdProvider(String sourceName, String supportFlagName, int timeoutSeconds, PositionInfo config,
               AdProviderScope scope) {
        this(sourceName, supportFlagName, timeoutSeconds, config, scope, 0);
    }

    AdProvider(String sourceName, String supportFlagName, int timeoutSeconds, PositionInfo config,
               AdProviderScope scope, int extraFlags) {
        this.sourceName = sourceName;
        this.supportFlagName = supportFlagName;
        this.timeoutSeconds = timeoutSeconds;
        this.config = config;
        this.scope = scope;
        this.extraFlags = extraFlags;
    }

    /**
     * Defaults the timeout to 30 seconds, so ADMOB ends up with 30 s, GENERIC scope and extra
     * flags 0.
     */
    AdProvider(String sourceName, String supportFlagName, PositionInfo config) {
        this(sourceName, supportFlagName, 30, config);
    }

    public static AdProvider fromSource(String source) throws IllegalArgumentException {
        // A null source skips this check, then matches no constant in the loop and ends in the
        // IllegalArgumentException below.
        if (source != null && blockedSources.contains(source)) {
            throw new UnknownSourceException(source);
        }
        for (AdProvider provider : values()) {
            if (provider.sourceName.equals(source)) {
                return provider;
            }
        }
        throw new IllegalArgumentException(BuilderUtil.concatStrStr("unknown ad provider sdk source: ", source));
    }

    public enum AdProviderScope {
        GENERIC, LEGACY_ONLY, NON_LEGACY_ONLY
    }
}
