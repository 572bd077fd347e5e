/*
 * Decides which ad placements may be shown, in their configured order. It keeps per-placement
 * state keyed by PlacementConfig.key: backoff counters for impressions and for dismissals, plus
 * dismissal cooldown deadlines. recordImpression and onItemDismissed update that state, and
 * getVisibleItems drops expired cooldowns and then filters the ordered list through the
 * eligibility checks. onConfigChanged swaps in new settings, clears the state tied to whichever
 * part changed, and notifies listeners. All times come from the shared MonotonicClock.
 */
package unnamed;

import com.opera.android.ads.config.AdConfigManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdOrderTracker implements AdConfigManager.ConfigListener {
    public interface OrderListener {
        void onItemsChanged();

        void onConfigChanged();
    }

    public final MonotonicClock clock;
    public BackoffPolicy currentKey;

    public List<PlacementConfig> orderedItems;
    public Map<AdProvider, ProviderConfig> configFlags;

    /**
     * Counters built with currentKey. They are cleared whenever the backoff settings change,
     * because each counter keeps the policy it was created with.
     */
    public final Map<String, Cooldown> impressionCounters = new HashMap<>();
    /**
     * Dismissal counters built with each placement's provider backoff. They are cleared when the
     * provider map changes.
     */
    public Map<String, Cooldown> pendingCounters = new HashMap<>();
    public Map<String, Long> cooldownUntil = new HashMap<>();
    public final ObserverList<OrderListener> listeners = new ObserverList<>();


    public AdOrderTracker(MonotonicClock clock, Credentials orderConfig) {
        this.clock = clock;
        this.currentKey = buildKey(orderConfig);
        this.orderedItems = Collections.unmodifiableList(new ArrayList<>(orderConfig.placements));
        this.configFlags = orderConfig.providers;
    }

    public static boolean isAfter(long milliSeconds, Long timeLimit) {
        return timeLimit > milliSeconds;
    }

    /**
     * A placement passes when it has no counter here, or when the counter's clock time has reached
     * its currentDelay().
     */
    public static boolean isUnderLimit(PlacementConfig config, Map<String, Cooldown> counters) {
        Cooldown cooldown = counters.get(config.key);
        return cooldown == null
                || cooldown.clock.monotonicTime() >= cooldown.currentDelay();
    }

    public static BackoffPolicy buildKey(Credentials config) {
        ItemOrder.BackoffSettings settings = config.settings.backoff;
        return new BackoffPolicy(settings.initialDelay, settings.maxDelay, settings.factor);
    }

    public List<PlacementConfig> getVisibleItems() {
        // isEligible only checks whether a key is present in cooldownUntil, not its time. Expired
        // deadlines must therefore be filtered out through isCooldownActive first, or the
        // placement would stay hidden for good.
        cooldownUntil = DeviceUtils.filterMap(cooldownUntil, this::isCooldownActive);
        return DeviceUtils.filterList(orderedItems, this::isEligibleNonRtb);
    }

    public final void recordImpression(PlacementConfig config) {
        recordWith(config, impressionCounters, currentKey);
    }

    /**
     * Only placements in the current list are recorded. An existing counter is incremented,
     * stamped with its own clock time and keeps its original policy; the key argument is used only
     * when a new counter is created.
     */
    public final void recordWith(PlacementConfig config, Map<String, Cooldown> counters, BackoffPolicy key) {
        if (orderedItems.contains(config)) {
            Cooldown cooldown = counters.get(config.key);
            if (cooldown != null) {
                ++cooldown.count;
                cooldown.lastTime = cooldown.clock.monotonicTime();
            } else {
                counters.put(config.key, new Cooldown(clock, key));
            }
        }
    }

    public void onItemDismissed(PlacementConfig config, boolean recordDismissal) {
        long cooldown = config.providerConfig.cooldownMillis;
        if (cooldown > 0) {
            // Example: with the clock at 10000 and cooldownMillis 5000, the stored deadline is
            // 15000, and the placement stays blocked while the clock reads below 15000.
            long when = clock.monotonicTime() + cooldown;
            cooldownUntil.put(config.key, when);
        }

        ProviderConfig providerConfig = config.providerConfig;
        // Without recordDismissal the dismissal backoff is reset; with it, the dismissal counts
        // toward the provider's backoff. The impression counter is reset in both cases.
        if (!recordDismissal) {
            pendingCounters.remove(config.key);
        } else {
            recordWith(config, pendingCounters, providerConfig.backoff);
        }

        impressionCounters.remove(config.key);
    }

    @Override
    public void onConfigChanged(Credentials orderConfig) {
        boolean changed = false;
        BackoffPolicy newKey = buildKey(orderConfig);
        if (!newKey.equals(currentKey)) {
            this.currentKey = newKey;
            this.impressionCounters.clear();
            changed = true;
        }
        // Only placements whose key is missing from the new list lose their counters and cooldown.
        // Kept keys keep their state even if other fields of their config changed.
        if (!orderedItems.equals(orderConfig.placements)) {
            List<PlacementConfig> newItems = orderConfig.placements;
            List<PlacementConfig> removed = DeviceUtils.filterList(
                    new ArrayList<>(orderedItems),
                    item -> !DeviceUtils.containsMatch(newItems, x ->
                            x.key.equals(item.key)));
            for (PlacementConfig item : removed) {
                String id = item.key;
                impressionCounters.remove(id);
                pendingCounters.remove(id);
                cooldownUntil.remove(id);
            }
            orderedItems = Collections.unmodifiableList(new ArrayList<>(newItems));
            changed = true;
        }
        // Cooldowns and dismissal counters come from provider settings, so any provider change
        // resets all of them.
        if (!configFlags.equals(orderConfig.providers)) {
            Map<AdProvider, ProviderConfig> newFlags = orderConfig.providers;
            this.cooldownUntil.clear();
            this.pendingCounters.clear();
            this.configFlags = newFlags;
            changed = true;
        }
        // Each listener gets both callbacks exactly once, however many of the three parts changed.
        if (changed) {
            for (OrderListener l : listeners) {
                l.onItemsChanged();
                l.onConfigChanged();
            }
        }
    }

    public boolean isCooldownActive(Map.Entry entry) {
        return (Long) entry.getValue() > clock.monotonicTime();
    }

    public final boolean isEligible(PlacementConfig config) {
        return isUnderLimit(config, impressionCounters)
                && isUnderLimit(config, pendingCounters)
                && !cooldownUntil.containsKey(config.key);
    }

    public final boolean isEligibleNonRtb(PlacementConfig config) {
        return isEligible(config) && config.type != PlacementConfig.PlacementSource.RTB;
    }

    public final boolean isEligibleRtb(PlacementConfig config) {
        return isEligible(config) && config.type == PlacementConfig.PlacementSource.RTB;
    }
}
