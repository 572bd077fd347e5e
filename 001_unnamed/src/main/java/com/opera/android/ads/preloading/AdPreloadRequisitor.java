/*
 * Computes how many ads to preload for each ad placement and tells registered AdModule listeners
 * when those counts change. The map is rebuilt when the config's maxCachedAdCount or its set of
 * sources changes, and the interstitial entry is switched in place when preloading is allowed or
 * disallowed. Both paths notify only while started. Lifecycle start and stop always notify,
 * because getLimits returns an empty map while stopped.
 */
package com.opera.android.ads.preloading;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.opera.android.ads.config.AdConfigManager;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import unnamed.AdModule;
import unnamed.AdPlacement;
import unnamed.Checks;
import unnamed.Credentials;
import unnamed.InterstitialGate;
import unnamed.MusicPlaybackManager;
import unnamed.ObserverList;
import unnamed.ProviderUtils;

/**
 * Notifies to {@link AdModule} how much ads to prefetch for every feed. Determines ads
 * preloading limit per feed based on the current config.
 */
public class AdPreloadRequisitor implements LifecycleObserver, AdConfigManager.ConfigListener,
        InterstitialGate.Listener {
    public final ObserverList<Listener> listeners = new ObserverList<>();
    public Credentials config;
    public final MusicPlaybackManager preferences;
    /**
     * Built by computeLimits and edited in place by onInterstitialPreloadChanged; getLimits hands
     * out this same map while started.
     */
    public Map<AdPlacement, Integer> limits;
    public boolean started;

    public AdPreloadRequisitor(Credentials config, boolean interstitialPreload,
            MusicPlaybackManager preferences) {
        this.config = config;
        this.preferences = preferences;
        int admobLimit = config.settings.maxCachedAdCount;
        // maxCachedAdCount is the count given to every placement without a special rule below.
        this.limits = computeLimits(config.getSources(), admobLimit, interstitialPreload);
    }

    public Map<AdPlacement, Integer> getLimits() {
        return started ? limits : Collections.emptyMap();
    }

    public final Map<AdPlacement, Integer> computeLimits(Set<AdPlacement> sources,
            int admobLimit, boolean interstitialAllowed) {
        Map<AdPlacement, Integer> limits = ProviderUtils.newCountMap();
        for (AdPlacement source : sources) {
            int limit;
            // Switches on the enum position, not on named constants, so reordering the AdPlacement
            // constants changes which placements get these rules.
            switch (source.ordinal()) {
                case 0:
                    limit = 1;
                    break;
                case 5:
                    // The position-5 placement gets 1 or 0, depending only on whether interstitial
                    // preloading is allowed.
                    limit = interstitialAllowed ? 1 : 0;
                    break;
                case 7: {
                    // The position-7 placement follows a boolean setting read afresh on every
                    // recompute; a null value fails requireNonNull. Example: sources at positions
                    // 0, 3 and 7, maxCachedAdCount 4 and the setting false give 1, 4 and 0.
                    Object enabled = preferences.setting.get();
                    Checks.requireNonNull(enabled, "setting");
                    limit = (Boolean) enabled ? admobLimit : 0;
                    break;
                }
                default:
                    limit = admobLimit;
            }
            limits.put(source, limit);
        }
        return limits;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onConfigChanged(Credentials credentials) {
        // The old count and interstitial state are read back from the current map, not from the
        // old config; both entries are unboxed, so MAIN_FEED and INTERSTITIAL must be present.
        int oldAdmobLimit = limits.get(AdPlacement.MAIN_FEED);
        boolean oldInterstitial = limits.get(AdPlacement.INTERSTITIAL) > 0;

        int newAdmobLimit = credentials.settings.maxCachedAdCount;
        Set<AdPlacement> oldSources = config.getSources();
        Set<AdPlacement> newSources = credentials.getSources();
        if (oldAdmobLimit != newAdmobLimit || !oldSources.equals(newSources)) {
            // The config carries no interstitial flag, so the current interstitial state carries
            // over into the rebuilt map.
            limits = computeLimits(newSources, newAdmobLimit, oldInterstitial);
            if (started) notifyListeners();
        }
        // Stored even when nothing changed, so the next comparison starts from the latest sources.
        config = credentials;
    }

    @Override
    public void onInterstitialPreloadChanged(boolean interstitialAllowed) {
        boolean oldInterstitial = limits.get(AdPlacement.INTERSTITIAL) > 0;
        if (oldInterstitial != interstitialAllowed) {
            // Only the interstitial entry changes; the other counts stay as they are.
            limits.put(AdPlacement.INTERSTITIAL, interstitialAllowed ? 1 : 0);
            if (started) notifyListeners();
        }
    }

    public final void notifyListeners() {
        // Listeners are assumed to be AdModule instances; any other type throws
        // ClassCastException.
        for (AdModule worker : (ObserverList<AdModule>) (ObserverList) listeners) worker.onLimitsChanged();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        started = true;
        // Listeners must re-read getLimits here, since it has just switched from the empty map to
        // the real one.
        notifyListeners();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        started = false;
        // After this, getLimits returns an empty map, which tells listeners to preload nothing.
        notifyListeners();
    }

    public interface Listener {}
}
