package unnamed;

/**
 * How a news article came to be opened in a tab: from where, under which title, and in which of
 * its two forms.
 */
public class TransitionData {
    public final String referrer;
    public final String title;
    public final String transcodedUrl;
    public final String sourceUrl;
    public final String articleId;
    public final ArticleOpenTypes.OpenType openType;

    public TransitionData(String referrer, String title, String transcodedUrl, String sourceUrl,
            String articleId, ArticleOpenTypes.OpenType openType) {
        this.referrer = referrer;
        this.title = title;
        this.transcodedUrl = transcodedUrl;
        this.sourceUrl = sourceUrl;
        this.articleId = articleId;
        this.openType = openType;
    }
}
