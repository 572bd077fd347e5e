/*
 * List item for a titled carousel section at a given position, optionally tied to an ad unit that
 * is reported on release.
 */
package unnamed;

public class SectionItem extends FeedListItem {
    /**
     * Taken once when the class loads, so all section items share one view type.
     */
    public static final int VIEW_TYPE = AppUtils2.nextRequestId();
    public final ArticleOpenTypes adUnit;
    public final int position;

    public final String key;
    public final CarouselSection data;
    public final CookieBasedStore reporter;

    public SectionItem(CookieBasedStore reporter, ArticleOpenTypes adUnit, String title, CarouselSection articleSection, int position) {
        // The parent receives whether an ad unit is present.
        super(adUnit != null);
        this.position = position;
        this.key = title;
        this.data = articleSection;
        this.reporter = reporter;
        this.adUnit = adUnit;
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }

    @Override
    public int getItemCount() {
        return getViewType();
    }

    @Override
    public boolean equals(Object o) {
        boolean equal = false;
        if (o != null && o.getClass() == this.getClass()) {
            SectionItem section = (SectionItem)o;
            // Equality needs the same class, position and title key; hashCode uses position alone,
            // which equal items always share.
            if (section.position == this.position && section.key.equals(this.key)) {
                equal = true;
            }
        }

        return equal;
    }

    @Override
    public int hashCode() {
        return this.position;
    }

    @Override
    public void release() {
        if (this.adUnit != null) {
            reporter.onUpdate(this.adUnit);
        }

    }
}
