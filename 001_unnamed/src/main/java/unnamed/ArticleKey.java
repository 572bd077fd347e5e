package unnamed;

/**
 * What identifies a news article to the server: the request that brought it, its entry id, and
 * the recommendation data that is sent back with the article's events.
 */
public class ArticleKey {
    public final String requestId;
    public final String newsEntryId;
    public final String moreId;
    public final String hotTopicId;
    public final String category;
    public final String recommendType;
    public final String infraFeedback;
    public final String relatedOriginalNewsEntryId;
    // The article's type, where it was shown, and extra stats data: set after the key is built,
    // when the source gives them.
    public String type;
    public String origin;
    public MetadataEntry extra;

    public ArticleKey(String requestId, String newsEntryId, String moreId, String hotTopicId, String category,
            String recommendType, String infraFeedback, String relatedOriginalNewsEntryId) {
        this.requestId = requestId;
        this.newsEntryId = newsEntryId;
        this.moreId = moreId;
        this.hotTopicId = hotTopicId;
        this.category = category;
        this.recommendType = recommendType;
        this.infraFeedback = infraFeedback;
        this.relatedOriginalNewsEntryId = relatedOriginalNewsEntryId;
    }
}
