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

    /**
     * This controller's config is of the older form, so no config of the social feed's form is
     * streamed.
     */
    @Override
    public ValueSource<Credentials> getStream() {
        return () -> null;
    }
}
