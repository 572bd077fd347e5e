package unnamed;

/**
 * The recommendation ids of one feed article, sent back with its feedback.
 */
public class ArticleData {
    public final String articleId;
    public final String aggregatorId;
    public final String categoryCode;
    public final String publisherId;
    public final int contentSourceId;
    public final String admarvelDistributorId;

    public ArticleData(String articleId, String aggregatorId, String categoryCode,
                       String publisherId, int contentSourceId, String admarvelDistributorId) {
        this.articleId = articleId;
        this.aggregatorId = aggregatorId;
        this.categoryCode = categoryCode;
        this.publisherId = publisherId;
        this.contentSourceId = contentSourceId;
        this.admarvelDistributorId = admarvelDistributorId;
    }
}
