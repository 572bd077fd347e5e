/*
 * Feed card model whose view type is one value from AppUtils2.nextRequestId(), taken once at class
 * initialization and shared by all instances.
 */
package unnamed;

public class VideoCardModel extends TitledItem {

    public static final int viewType = AppUtils2.nextRequestId();

    public VideoCardModel(FeedManager presenter, ArticleGroup group, String id,
            CarouselSection parent, String title, int barPos) {
        super(presenter, group, id, parent, title, barPos);
    }

    @Override
    public int getViewType() {
        return viewType;
    }
}
