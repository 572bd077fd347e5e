package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.opera.mini.nativc.R;

/**
 * Holders of a related-publishers list: a publisher card for the list's publisher items, and the
 * fallback factory, when given, for every other view type.
 */
public class RelatedViewHolderFactory implements ViewHolderFactory {
    public final PublisherFollowItem.ViewLocation location;
    public final ViewHolderFactory fallback;

    /**
     * A null location takes the publisher items of every location.
     */
    public RelatedViewHolderFactory(PublisherFollowItem.ViewLocation location, ViewHolderFactory fallback) {
        this.location = location;
        this.fallback = fallback;
    }

    @Override
    public SectionItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
        for (PublisherFollowItem.ViewLocation type : PublisherFollowItem.ViewLocation.values()) {
            if (type.viewType == viewType && (location == null || location == type)) {
                View v = BuilderUtil.inflateLayout(parent, R.layout.publisher_carousel_item, parent, false);
                return new PublisherViewHolder(v);
            }
        }
        return fallback != null ? fallback.createViewHolder(parent, viewType) : null;
    }
}
