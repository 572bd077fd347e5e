package unnamed;

/**
 * Feed card of an image article.
 */
public class ImageArticleItem extends FeedbackItem {
    public static final int TYPE_ID = AppUtils2.nextRequestId();
    public final ImageArticle article;

    public ImageArticleItem(FeedManager feed, ImageArticle article, TabModeSource session,
                            ListItem.ParentListener parentListener, ArticleOpenListener observer) {
        super(TYPE_ID, feed, article, session, parentListener, observer);
        this.article = article;
    }
}
