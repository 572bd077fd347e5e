package unnamed;

import java.util.List;

public abstract class BaseAdItem extends AdData {
    public final String title;
    public final String body;
    public final String sourceName;
    public final String imageUrl;
    public final String landingUrl;
    public final String id;
    public final String trackingInfo;
    public final String category;
    // Nothing disables an item yet.
    public boolean disabled;

    public BaseAdItem(String title, String body, String sourceName, String imageUrl, String landingUrl, String id, String trackingInfo, String category, CachedRequest request) {
        super(new ActionListener(true, true), request.policy, 0, request);
        this.title = title;
        this.body = body;
        this.sourceName = sourceName;
        this.imageUrl = imageUrl;
        this.landingUrl = landingUrl;
        this.id = id;
        this.trackingInfo = trackingInfo;
        this.category = category;
    }

    public boolean isDisabled() {
        return this.disabled;
    }

    public abstract List<String> getTags();

    public abstract String getName();

    public abstract List<String> getLabels();

    public abstract AdTypeMapper getType();

    public abstract AdFormat getFormat();

    public abstract int getMaxSize();

    public abstract boolean isStored();
}
