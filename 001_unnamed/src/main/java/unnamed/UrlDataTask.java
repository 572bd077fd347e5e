/*
 * Section item that carries a URL, always reports itself as preloadable, and uses one view type
 * shared by every instance.
 */
package unnamed;

public class UrlDataTask extends SectionItem
    implements UrlItem {

    /**
     * Allocated once, when the class loads.
     */
    public static final int VIEW_TYPE2 = AppUtils2.nextRequestId();

    public final String url;

    public UrlDataTask(CookieBasedStore extractor,
                       String placeholder, CarouselSection baseData,
                       int itemId, String url) {
        super(extractor, null, placeholder, baseData,
            itemId);
        this.url = url;
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE2;
    }

    @Override
    public boolean isPreloadable() {
        return true;
    }
}
