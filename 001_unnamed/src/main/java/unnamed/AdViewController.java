package unnamed;

import android.util.AttributeSet;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the Google Mobile Ads banner view's internal manager: it keeps the view's ad unit,
 * sizes and listeners. Like the rest of the stand-in SDK it loads no ad, so no listener is called
 * unless a test calls it.
 */
public final class AdViewController {

    /** The listeners of the view's ad, in the order added. */
    public static final class Listeners {
        public final List<AdListener> items = new ArrayList<>();

        public void addListener(AdListener listener) {
            items.add(listener);
        }
    }

    public final ViewGroup view;
    public final AdConfigs configs;
    public final Listeners listeners = new Listeners();
    public String adUnitId;
    public AdSize[] adSizes;
    public AdRequestData lastRequest;

    public AdViewController(ViewGroup view, AttributeSet attrs, boolean fromXml, AdConfigs configs, int flags) {
        this.view = view;
        this.configs = configs;
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    /** The first of the sizes set, or null before any is set. */
    public AdSize getAdDimensions() {
        return adSizes != null && adSizes.length > 0 ? adSizes[0] : null;
    }

    /** Replaces every listener with this one. */
    public void setAdListener(AdListener listener) {
        listeners.items.clear();
        listeners.addListener(listener);
    }

    public void loadAd(AdRequestData request) {
        this.lastRequest = request;
    }

    public void refresh() {
        this.lastRequest = null;
    }
}
