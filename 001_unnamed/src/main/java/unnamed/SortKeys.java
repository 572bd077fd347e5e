package unnamed;

import com.opera.android.ads.config.AdConfigManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A cache of ad items kept between a minimum and a maximum size, ordered by the key the extractor
 * gives and then by the order the provider gives. Each config sets new limits.
 */
public class SortKeys implements AdConfigManager.ConfigListener {

    public interface KeyExtractor {
        int getValue(ItemOrder.OrderItem item);
    }

    public interface SortKeyProvider {
        int getOrder(ItemOrder.OrderItem item);
    }

    public final List<ItemOrder.OrderItem> items = new ArrayList<>();
    /** The ids of the ads loaded so far. */
    public final List<String> loadedIds = new ArrayList<>();
    public final MonotonicClock clock;
    public final KeyExtractor keyExtractor;
    public final SortKeyProvider orderProvider;
    public final boolean shown;
    public int min;
    public int max;

    public SortKeys(int min, int max, MonotonicClock clock, KeyExtractor keyExtractor,
                    SortKeyProvider orderProvider) {
        this.min = min;
        this.max = max;
        this.clock = clock;
        this.keyExtractor = keyExtractor;
        this.orderProvider = orderProvider;
        this.shown = keyExtractor == ItemCountProvider.INSTANCE;
    }

    @Override
    public void onConfigChanged(Credentials config) {
        final ItemOrder.CacheLimits limits = config.settings.cacheLimits;
        if (limits == null) {
            return;
        }
        min = shown ? limits.shownMin : limits.cacheMin;
        max = shown ? limits.shownMax : limits.cacheMax;
        trim();
    }

    public void add(ItemOrder.OrderItem item) {
        items.add(item);
        Collections.sort(items, (a, b) -> {
            int byKey = Integer.compare(keyExtractor.getValue(b), keyExtractor.getValue(a));
            return byKey != 0 ? byKey : Integer.compare(orderProvider.getOrder(a), orderProvider.getOrder(b));
        });
        trim();
    }

    public boolean needsMore() {
        return items.size() < min;
    }

    /**
     * Whether an ad of the same id came from an earlier request.
     */
    public boolean isDuplicate(AdData ad) {
        return ad.adId != null && loadedIds.contains(ad.adId);
    }

    public boolean hasDuplicates(List<AdData> ads) {
        for (AdData ad : ads) {
            if (isDuplicate(ad)) {
                return true;
            }
        }
        return false;
    }

    public void registerAll(List<AdData> ads) {
        for (AdData ad : ads) {
            loadedIds.add(ad.adId);
        }
    }

    public final void trim() {
        while (items.size() > max && !items.isEmpty()) {
            items.remove(items.size() - 1);
        }
    }
}
