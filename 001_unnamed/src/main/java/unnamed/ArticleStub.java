package unnamed;

/**
 * An article known only by its id, type and request id, before its content is loaded.
 */
public class ArticleStub extends Article {
    public final String articleId;
    public final String type;
    public final String requestId;

    public ArticleStub(String articleId, String type, String requestId, NewsTabFeedSpec source) {
        super(articleId, type, source);
        this.articleId = articleId;
        this.type = type;
        this.requestId = requestId;
    }
}
