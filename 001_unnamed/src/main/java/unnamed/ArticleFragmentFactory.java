package unnamed;

/**
 * Makes the page that shows a downloaded offline article: its stored content in a web page
 * fragment, read through the offline files provider.
 */
public final class ArticleFragmentFactory {
    private ArticleFragmentFactory() {
    }

    public static WebPageFragment create(OfflineArticle article) {
        return WebPageFragment.newInstance(UrlUtils.getLocalFileUrl(article.contentPath));
    }
}
