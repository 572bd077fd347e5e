/*
 * Adds a title and a kept FeedManager reference to a SectionItem. Every TitledItem reports one
 * view type id, taken once from AppUtils2.nextRequestId when the class is initialized.
 */
package unnamed;

public class TitledItem extends SectionItem {
    public String title;
    public FeedManager adapter;

    public TitledItem(FeedManager adapter, ArticleGroup associatedArticleGroup, String trackingID, CarouselSection carousel, String title, int section) {
        super(adapter, associatedArticleGroup, trackingID, carousel, section);
        this.title = title;
        this.adapter = adapter;
    }

    @Override
    public int getViewType() {
        return typeId;
    }

    public static final int typeId = AppUtils2.nextRequestId();

    public String getTitle() {
        return title;
    }
}
