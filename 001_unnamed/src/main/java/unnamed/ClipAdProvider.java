package unnamed;

/**
 * The ad source of the clip feed stream: the ads of its section, served while a config is loaded.
 */
public class ClipAdProvider extends FeedStreamAdProvider {
    public final CardListLoader section;
    public final ArticleFactory adCache;

    public ClipAdProvider(CardListLoader section, ArticleFactory adCache) {
        super(null, null, null);
        this.section = section;
        this.adCache = adCache;
    }

    @Override
    public boolean isEnabled() {
        return section.data != null;
    }
}
