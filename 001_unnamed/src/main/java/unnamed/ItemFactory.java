/*
 * Feed item creator that builds a RecsysFeedPager for each NewsData item from one shared FeedSpec
 * and page loader; updateItem only reports whether an existing pager already shows that item.
 */
package unnamed;

public class ItemFactory implements FeedPager.ItemCreator {
    public final FeedSpec dataProvider;
    public final RecsysPageLoader callbacks;

    public ItemFactory(FeedSpec feedSpec, RecsysPageLoader categoryApi) {
        this.dataProvider = feedSpec;
        this.callbacks = categoryApi;
    }

    @Override
    public ArticleListView createItem(Object item) {
        return new RecsysFeedPager((NewsData) item, this.dataProvider, this.callbacks);
    }

    @Override
    public boolean updateItem(ArticleListView view, Object item) {
        return ((RecsysFeedPager) view).isForFeed((NewsData) item);
    }
}
